/*
 * Shows and edits the signed-in account's profile. initActivity fills the screen from the stored
 * account row at once, then asks the server and, on a good reply, swaps in its copy. showInfo
 * redraws every field from the single info field. Each row click goes through edit, which hands
 * the current value and limit to an edit screen; onActivityResult writes the returned value into
 * info and the stored row, then redraws. A picked picture goes to uploadAvatar instead, which
 * uploads it and records its path as the icon.
 */
package com.renrorex.ims.activity.account.personal;

import android.content.Intent;
import android.os.Bundle;

import com.bumptech.glide.Glide;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.constant.ErrorCode;
import com.renrorex.ims.network.bean.account.AccountInfoBean;
import com.renrorex.ims.network.bean.account.UploadUserIconResponse;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.AppPreferences;
import app.db.RealmManager;
import app.util.FileUtils;

import databinding.ActivityPersonalCenterBinding;

import network.ApiCallback;
import network.GenericObserver;

/**
 * The account's profile: picture (picked and uploaded), nickname, e-mail, company name and location, each opening its
 * edit screen, and the cloud code. The stored account row shows at once and the server's copy replaces it when it arrives. Each edit comes back
 * under "modifyAccountInfo" (and "modifyLimitTime", the changes left) and is written to the stored row.
 */
public class PersonalCenterActivity extends BaseActivity<BasePresenter<?>> {

    /**
     * Request codes keep each edit screen's result apart in onActivityResult; they only need to
     * differ from each other.
     */
    private static final int REQUEST_NICK = 1;
    private static final int REQUEST_EMAIL = 2;
    private static final int REQUEST_COMPANY = 3;
    private static final int REQUEST_LOCATION = 4;
    private static final int REQUEST_AVATAR = 5;
    /**
     * Extra keys used both ways: edit puts the current value and limit under them, and the edit
     * screens' results are read back under the same keys.
     */
    private static final String EXTRA_INFO = "modifyAccountInfo";
    private static final String EXTRA_LIMIT = "modifyLimitTime";

    private ActivityPersonalCenterBinding binding;
    /** A detached copy; never null after initActivity. */
    private AccountInfoBean info;

    @Override
    public BasePresenter<?> createPresenter() {
        return null;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        binding = ActivityPersonalCenterBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.textTitle.setText(R.string.personal_center_title);
        binding.titleBar.btnBack.setOnClickListener(v -> onBackPressed());
        // The listeners read info when clicked, not when set, so they pass whatever the last
        // showInfo drew, including the server's copy once it has arrived.
        binding.layoutNick.setOnClickListener(v -> edit(ModifyNickActivity.class, REQUEST_NICK, info.getNick(), 0));
        binding.layoutEmail.setOnClickListener(v -> edit(ModifyEmilyActivity.class, REQUEST_EMAIL, info.getMail(), 0));
        binding.layoutCompany.setOnClickListener(v -> edit(ModifyCompanyNameActivity.class, REQUEST_COMPANY,
                info.getCompany_name(), info.getName_upd_flag()));
        binding.layoutLocation.setOnClickListener(v -> edit(ModifyCompanyLocationActivity.class, REQUEST_LOCATION,
                info.getAddress(), info.getLoc_upd_flag()));
        binding.layoutCloudCode.setOnClickListener(v -> toNextActivity(CloudCodeActivity.class));
        binding.layoutAvatar.setOnClickListener(v -> startActivityForResult(
                new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_AVATAR));

        // Only the copy is used: this screen updates it itself after each edit.
        info = RealmManager.getInstance().getAccountInfoAsync(bean -> {
        });
        // stored records whether a local row existed; when one did, the server reply only
        // refreshes the screen and the stored row is left as it was.
        boolean stored = info != null;
        if (!stored) {
            // An empty bean keeps info non-null, so showInfo and the click listeners can run
            // before the server answers.
            info = new AccountInfoBean();
        }
        showInfo();
        RequestManager.getInstance().getAccountInfo(new GenericObserver<AccountInfoBean>() {
            @Override
            public void onBody(AccountInfoBean body) {
                // A null body, a non-zero resp_code or a closing screen leaves the current copy in
                // place; isFinishing keeps a late reply from touching a screen being torn down.
                if (body == null || body.getResp_code() != 0 || isFinishing()) {
                    return;
                }
                info = body;
                // The other screens read the stored row; a first copy is stored here.
                if (!stored) {
                    RealmManager.getInstance().insertAccountInfoAsync(body);
                }
                showInfo();
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    private void showInfo() {
        Glide.with(this).load(info.getIcon()).placeholder(R.drawable.ic_head_logo).into(binding.ivAvatar);
        binding.tvNick.setText(info.getNick());
        // The account name comes from preferences, not from info, so it shows even when neither a
        // row nor a reply exists.
        binding.tvAccount.setText(AppPreferences.getAccount());
        binding.tvEmail.setText(info.getMail());
        binding.tvCompanyName.setText(info.getCompany_name());
        binding.tvCompanyLocation.setText(info.getAddress());
    }

    /** The picture goes to the cloud; its path is the account's icon, which the Me tab shows. */
    private void uploadAvatar(String path) {
        // A null path, as when the Uri could not be turned into a file path, ends here before any
        // dialog opens.
        if (path == null) {
            return;
        }
        showLoadDialog();
        RequestManager.getInstance().uploadUserIcon2(path, new ApiCallback<UploadUserIconResponse>() {
            @Override
            public void onSuccess(UploadUserIconResponse response) {
                hideDialog();
                // The local file path becomes the icon in both info and the stored row, and
                // showInfo then has Glide load that path.
                info.setIcon(path);
                RealmManager.getInstance().updateAccountIconAsync(path);
                showInfo();
            }

            @Override
            public void onFailure(int code) {
                hideDialog();
                // Codes that ErrorCode reports as handled show nothing more here; any other code
                // gets the upload-failed toast.
                if (!ErrorCode.isHandled(code)) {
                    ToastUtils2.showError(R.string.personal_avatar_failed);
                }
            }
        });
    }

    /**
     * limit travels with the value; for nick and e-mail it is 0, and for company name and location
     * it is that row's update flag.
     */
    private void edit(Class<?> cls, int requestCode, String value, int limit) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INFO, value);
        bundle.putInt(EXTRA_LIMIT, limit);
        toNextActivityForResult(cls, bundle, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen or a missing Intent changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // An avatar result without a Uri falls through to the switch and ends at its default
        // branch.
        if (requestCode == REQUEST_AVATAR && data.getData() != null) {
            uploadAvatar(FileUtils.INSTANCE.getFilePathFromUri(this, data.getData()));
            return;
        }
        String value = data.getStringExtra(EXTRA_INFO);
        // limit is 0 when the extra is missing; only the company and location branches use it.
        int limit = data.getIntExtra(EXTRA_LIMIT, 0);
        RealmManager realm = RealmManager.getInstance();
        switch (requestCode) {
            case REQUEST_NICK:
                info.setNick(value);
                realm.updateAccountNickAsync(value);
                break;
            case REQUEST_EMAIL:
                info.setMail(value);
                realm.updateAccountMailAsync(value);
                break;
            case REQUEST_COMPANY:
                info.setCompany_name(value);
                // The returned limit replaces the stored flag, so the next edit screen opens with
                // the count it left.
                info.setName_upd_flag(limit);
                realm.updateAccountCompanyAsync(value, limit);
                break;
            case REQUEST_LOCATION:
                info.setAddress(value);
                info.setLoc_upd_flag(limit);
                realm.updateAccountAddressAsync(value, limit);
                break;
            default:
                // Unknown request codes return before showInfo, so nothing is redrawn.
                return;
        }
        showInfo();
    }
}
