/*
 * Shows a screen in the mesh setup guide that tells the user there is no internet connection. It
 * offers a back button and a confirm button. Confirm shows a loading dialog and calls
 * setGuideDone2 on the shared RequestManager with 0. On success it opens MeshMainActivity and
 * finishes this screen; on failure it only hides the dialog, so the user stays here and can press
 * confirm again. The presenter is made in createPresenter and can send the user to
 * GuideCheckingWanActivity through toCheckingWan.
 */
package com.renrorex.ims.activity.mesh.guide.nowan;

import nowan.NoWanPresenter;
import nowan.NoWanView;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.guide.GuideCheckingWan.GuideCheckingWanActivity;
import com.renrorex.ims.activity.mesh.projectmanage.MeshMainActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.retrofit.RequestManager;

import network.ApiCallback;

/**
 * @Description:没有外网
 */
public class NoWanActivity extends BaseActivity<NoWanPresenter> implements NoWanView {

    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_anim)
    TextView tvAnim;
    @BindView(R.id.tv_sn)
    TextView tvSn;

    private final int wanState = 0;
    private String defaultText = "N/A";
    private String defaultSn = "0000000";


    @Override
    public int getContentViewResId() {
        return R.layout.activity_guide_no_wan;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.mesh_no_internet);
    }

    /**
     * Both buttons share one handler, and the switch picks the action by the clicked view's id;
     * any other id does nothing.
     */
    @OnClick({R.id.btn_back, R.id.btn_confirm})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_confirm:
                submitGuide();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void toCheckingWan() {
        toNextActivity(GuideCheckingWanActivity.class);
    }

    @Override
    public NoWanPresenter createPresenter() {
        return new NoWanPresenter(this);
    }

    private void submitGuide() {
        showLoadingDialog();
        RequestManager.getInstance().setGuideDone2(0,new ApiCallback<BaseResponse>() {
            @Override
            public void onFailure(int code) {
                dismissLoadingDialog();
            }

            @Override
            public void onSuccess(BaseResponse baseResponse) {
                dismissLoadingDialog();
                toNextActivity(MeshMainActivity.class);
                // finish takes this screen off the back stack, so pressing back from the main
                // screen does not return here.
                finish();
            }
        });
    }


}
