/*
 * Screen for renaming one project. It reads the project id and current name from the launching
 * intent, keeps projectName in step with the trimmed edit text, and passes that name to the
 * presenter on save. On success the new name is pushed to the application object and the screen
 * closes after a delay. hideProgress only dismisses the dialog.
 */
package com.renrorex.ims.activity.homepage.project.modify;

import modifyname.ModifyProjectNamePresenter;
import modifyname.ModifyProjectNameView;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

public class ModifyProjectNameActivity extends BaseActivity<ModifyProjectNamePresenter> implements ModifyProjectNameView {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_save)
    TextView tvSave;
    @BindView(R.id.et_project_name)
    ClearEditText etProjectName;

    /**
     * Runs after every edit. Save stays disabled while the trimmed name is empty, for example when
     * the field holds three spaces.
     */
    @OnTextChanged(value = R.id.et_project_name, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        projectName = etProjectName.getText().toString().trim();
        tvSave.setEnabled(!TextUtils.isEmpty(projectName));
    }

    private int projectId;
    private String projectName;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_modify_project_name;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // projectId is -1 when the intent does not carry it.
        projectId = getIntent().getIntExtra("projectId", -1);
        projectName = getIntent().getStringExtra("projectName");
        tvTitle.setText(R.string.project_name);
        tvSave.setText(R.string.save);
        tvSave.setVisibility(View.VISIBLE);
        tvSave.setEnabled(false);

        // Setting the text fires the bound watcher. As a result, save becomes enabled when the
        // passed name is not blank, and projectName holds its trimmed form.
        etProjectName.setText(projectName);
    }

    @OnClick({R.id.tv_save, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;

            case R.id.tv_save:
                showSavingDialog();
                // Sends the trimmed name kept by the watcher, not the raw field text.
                presenter.modifyProjectName(projectId, projectName);
                break;
        }
    }

    @Override
    public void onModifySuccess() {
        hideDialog();
        ToastUtils2.showSuccessToast(R.string.modify_succeeded);
        mApp.updateProjectName(projectName);
        // The screen finishes after 1000 ms, so the success toast stays visible until then.
        delayFinish(1000L);
    }

    @Override
    public void hideProgress() {
        hideDialog();
    }

    @Override
    public ModifyProjectNamePresenter createPresenter() {
        return new ModifyProjectNamePresenter(this);
    }
}
