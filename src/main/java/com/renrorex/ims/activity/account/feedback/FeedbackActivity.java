/*
 * Collects feedback text, a contact and pictures, then hands them to FeedbackPresenter. The
 * contact field starts with the saved account, and the add button opens a gallery pick. Each
 * picked image is copied into the cache directory, shown as a 64dp thumbnail, and its path is kept
 * in picturePaths. Tapping a thumbnail removes both the view and the path, and the add button
 * hides while three pictures are held. Submit needs non-empty trimmed text and shows the load
 * dialog; the FeedbackView callbacks close it and either finish the screen or show an error.
 */
package com.renrorex.ims.activity.account.feedback;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.widget.ToastUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import app.db.AppPreferences;
import app.util.CommonUtils;
import databinding.ActivityFeedbackBinding;
import log.Logger;

/**
 * Feedback: a description, up to three pictures (picked from the gallery and copied into the
 * cache, tap one to drop it) and a contact, sent through FeedbackPresenter.
 */
public class FeedbackActivity extends BaseActivity<FeedbackPresenter> implements FeedbackView {

    /**
     * Request code that onActivityResult uses to recognise the gallery result.
     */
    private static final int REQUEST_PICK_PICTURE = 1;
    private static final int MAX_PICTURES = 3;

    private ActivityFeedbackBinding binding;
    /**
     * Absolute paths of the copied pictures, in thumbnail order. The same list object is passed to
     * the presenter on submit.
     */
    private final ArrayList<String> picturePaths = new ArrayList<>();

    @Override
    public FeedbackPresenter createPresenter() {
        return new FeedbackPresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        binding = ActivityFeedbackBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.feedback);
        binding.titleBar.back.setOnClickListener(v -> onBackPressed());
        binding.etContact.setText(AppPreferences.getAccount());
        binding.ivAddPicture.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PICK_PICTURE));
        binding.btnSubmit.setOnClickListener(v -> submit());
    }

    private void submit() {
        String content = binding.etContent.getText().toString().trim();
        // Text of only spaces counts as empty. The contact and the picture list may both be empty.
        if (TextUtils.isEmpty(content)) {
            ToastUtils2.show(R.string.feedback_content_empty);
            return;
        }
        // The dialog stays up until onFeedbackSent or onFeedbackFailed hides it.
        showLoadDialog();
        presenter.uploadFeedback(content, binding.etContact.getText().toString().trim(), picturePaths);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without a data URI, is ignored.
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            File file = copyPicture(data.getData());
            if (file != null) {
                addPicture(file);
            }
        }
    }

    /** Copies the picked picture into the cache, so the upload can read it as a file. */
    private File copyPicture(Uri uri) {
        // The current time in milliseconds keeps successive picks in separate files. The .jpg
        // suffix is fixed whatever the source format.
        File file = new File(getCacheDir(), "feedback_" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            // A provider can return a null stream. Then null is returned and no picture is added.
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns no more bytes (-1 at the end of the
            // stream).
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file;
        } catch (IOException e) {
            Logger.error(e);
            return null;
        }
    }

    private void addPicture(File file) {
        String path = file.getAbsolutePath();
        picturePaths.add(path);
        // Thumbnails are 64dp square with an 8dp gap after each, converted to pixels for the
        // screen's density.
        int size = CommonUtils.dp2px(this, 64);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
        params.setMarginEnd(CommonUtils.dp2px(this, 8));
        ImageView picture = new ImageView(this);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        picture.setImageURI(Uri.fromFile(file));
        // The listener captures this picture's path, so a tap removes exactly its own entry.
        // List.remove(Object) drops the first equal string.
        picture.setOnClickListener(v -> {
            binding.llPictures.removeView(v);
            picturePaths.remove(path);
            updateAddButton();
        });
        // Pictures go before the add button, which stays last.
        binding.llPictures.addView(picture, binding.llPictures.getChildCount() - 1, params);
        // Called after every add and every removal, so the button always reflects the current
        // count.
        updateAddButton();
    }

    private void updateAddButton() {
        // Two pictures leave the button VISIBLE and three make it GONE, so no fourth pick can
        // start until one is removed.
        binding.ivAddPicture.setVisibility(picturePaths.size() < MAX_PICTURES ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onFeedbackSent() {
        hideDialog();
        ToastUtils2.showSuccess(R.string.feedback_sent);
        finish();
    }

    @Override
    public void onFeedbackFailed(int code) {
        hideDialog();
        // The failure toast appears only when ErrorCode.isHandled returns false for the code. The
        // dialog is closed either way, and the screen stays open for another try.
        if (!ErrorCode.isHandled(code)) {
            ToastUtils2.showError(R.string.feedback_failed);
        }
    }
}
