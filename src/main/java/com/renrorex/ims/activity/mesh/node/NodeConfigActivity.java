/*
 * Shows one mesh node's name, model, online time and icon from the values passed in the launching
 * Intent, and sends the user on to further node screens. initActivity reads every extra into
 * fields once, and the click handler forwards those same fields to the radio and wireless screens.
 * Renaming runs through a round trip: openNodeNameSet starts the name screen for a result, and
 * onActivityResult writes the returned name back into deviceName and both name labels. Because of
 * that, a rename is seen by any later radio or wireless screen opened from here.
 */
package com.renrorex.ims.activity.mesh.node;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.renrorex.ims.R;
import com.renrorex.ims.activity.mesh.node.setname.MeshNodeNameSetActivity;
import com.renrorex.ims.activity.mesh.node.wirelesscfg.NodeWirelessActivity;
import com.renrorex.ims.activity.radiocfg.RadioConfigActivity;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;

import app.util.CommonUtils;
import app.util.TextFormat;

public class NodeConfigActivity extends BaseActivity {
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_dev_nick)
    TextView textDevNick;
    @BindView(R.id.text_dev_mode)
    TextView textDevMode;
    @BindView(R.id.text_dev_status)
    TextView textDevStatus;
    @BindView(R.id.text_online_time)
    TextView textOnlineTime;
    @BindView(R.id.image_dev_icon)
    ImageView imageDevIcon;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.radio_config_layout)
    TextView radioConfigLayout;
    @BindView(R.id.wireless_list_layout)
    TextView wirelessListLayout;

    private String deviceName;
    private String deviceSn;
    private String meshId;
    private String devMode;
    private long devTime;

    private boolean nodeType;   //设备附属状态
    private boolean local;      //是否是本地设备
    /**
     * When true, the online-time label shows the un_online string instead of a duration built from
     * devTime.
     */
    private boolean localLink;

    /**
     * Read only so it can be passed on to the wireless list screen; nothing on this screen
     * displays it.
     */
    private String mainSn;

    /**
     * Pairs the request made in openNodeNameSet with the check in onActivityResult; the method
     * parameter of the same name shadows it, so that check must use this.requestCode.
     */
    private final int requestCode = 0x23;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_node_config;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        textTitle.setText(R.string.title_node_config);
        deviceName = getIntent().getStringExtra("name");
        deviceSn = getIntent().getStringExtra("sn");
        mainSn = getIntent().getStringExtra("mainSn");
        meshId = getIntent().getStringExtra("meshid");

        nodeType = getIntent().getBooleanExtra("node_type", false);
        local = getIntent().getBooleanExtra("local", false);
        localLink = getIntent().getBooleanExtra("local_link", false);
        devMode = getIntent().getStringExtra("devMode");
        // A missing extra gives 0, which is then formatted as a zero-length duration unless
        // localLink replaces it.
        devTime = getIntent().getLongExtra("devTime", 0);
        tvName.setText(deviceName);
        textDevNick.setText(deviceName);
        textDevMode.setText(devMode);
        if (localLink) {
            textOnlineTime.setText(R.string.un_online);
        } else {
            textOnlineTime.setText(TextFormat.formatDurationShort(devTime));
        }
        // The icon URL depends on the model string; the local drawable for the same model serves
        // both while loading and if the load fails, so the image view is never left empty.
        Glide.with(mContext)
                .load(mApp.getDevIconUrl(devMode))
                .placeholder(CommonUtils.getDevIconRes(devMode, "mesh"))
                .error(CommonUtils.getDevIconRes(devMode, "mesh"))
                .into(imageDevIcon);

    }

    @Override
    public BasePresenter createPresenter() {
        // This screen makes no requests of its own, so it has no presenter.
        return null;
    }


    /**
     * The name screen receives the current name and serial under devName and devSn, and must
     * return the new name under devName with RESULT_OK.
     */
    private void openNodeNameSet() {
        Bundle b = new Bundle();
        b.putString("devName", deviceName);
        b.putString("devSn", deviceSn);
        toNextActivityForResult(MeshNodeNameSetActivity.class, b, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.requestCode) {
            // A cancelled or failed rename leaves the old name in the field and on screen.
            if (resultCode == RESULT_OK) {
                // Updating the field, not just the labels, makes later radio and wireless screens
                // receive the new name.
                deviceName = data.getStringExtra("devName");
                textDevNick.setText(deviceName);
                tvName.setText(deviceName);
            }
        }
    }

    @OnClick({R.id.back, R.id.radio_config_layout, R.id.wireless_list_layout,
            R.id.name_set})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.name_set:
                openNodeNameSet();
                break;
            // The radio screen gets the node-type flag but not mainSn or the model.
            case R.id.radio_config_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("name", deviceName);
                bundle.putString("sn", deviceSn);
                bundle.putString("meshid", meshId);
                bundle.putBoolean("local", local);
                bundle.putBoolean("node_type", nodeType);
                toNextActivity(RadioConfigActivity.class, bundle);
                break;
            }
            // The wireless screen gets mainSn and the model instead of the node-type flag.
            case R.id.wireless_list_layout: {
                Bundle bundle = new Bundle();
                bundle.putString("name", deviceName);
                bundle.putString("sn", deviceSn);
                bundle.putString("mainSn", mainSn);
                bundle.putString("meshid", meshId);
                bundle.putBoolean("local", local);
                bundle.putString("devMode", devMode);
                toNextActivity(NodeWirelessActivity.class, bundle);
                break;
            }
        }
    }
}
