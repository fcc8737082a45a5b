/*
 * Tip screen shown before adding a device. It sets its title, opens the mesh QR scanner from the
 * scan button, and goes back from the back button.
 */
package com.renrorex.ims.activity.mesh.adddevice;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.scan.MeshQRScanActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

public class AddDevTipsActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_add_dev_tips;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        tvTitle.setText(R.string.ap_scan_tips);
    }

    @OnClick({R.id.btn_scan, R.id.iv_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_scan:
                // Passes this activity and false to MeshQRScanActivity.start.
                MeshQRScanActivity.start(this,false);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public BasePresenter createPresenter() {
        // Returns null because this screen makes no presenter calls.
        return null;
    }
}
