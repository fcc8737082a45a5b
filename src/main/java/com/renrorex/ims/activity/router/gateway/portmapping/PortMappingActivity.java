/*
 * Shows a gateway's port-forwarding rules in a sliding list and lets the user open, add or delete
 * them. The presenter hands a GatewayConfigBean to showPortConfigs, which replaces the rule list,
 * the management mode, the serial number and the rule limit; onRequestComplete then stops the
 * list's loading state and hides any dialog. Tapping a row or the add menu sends the serial
 * number, the device ports and the whole rule list to PortMappingEditActivity. The delete icon
 * asks for confirmation and sends a DELETE request through the presenter. Until showPortConfigs
 * has received data, serialNumber and portConfigs stay null.
 */
package com.renrorex.ims.activity.router.gateway.portmapping;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.GatewayConfigBean;
import com.renrorex.ims.network.bean.router.GatewayConfigBody;
import com.renrorex.ims.network.bean.router.IfStatus;
import com.renrorex.ims.network.bean.router.PortConfig;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.SlideRecyclerView;

import app.db.AppPreferences;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import java.io.Serializable;
import java.util.List;

import app.util.CommonUtils;

/**
 * 端口映射
 */
public class PortMappingActivity extends BaseActivity<PortMappingPresenter> implements PortMappingView {

    @BindView(R.id.portMapList)
    SlideRecyclerView portMapList;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.text_title)
    TextView textTitle;

    private MappingAdapter adapter;
    private List<PortConfig> portConfigs;
    private List<IfStatus.DevicePort> devicePorts;

    /**
     * True when the intent's "local" extra is set or when the server reports manage_mode 2; rows
     * then hide their delete icon.
     */
    private boolean localMode;
    private String serialNumber;
    /**
     * PortMappingEditActivity reads its extras under these same strings, so a key changed here
     * must change there too.
     */
    private final String keyPortData = "portData";
    private final String keyConfigAll = "configAll";
    private final String keyMax = "max";
    private final String keyIndex = "index";

    /**
     * Used until the server reports a positive max_port_config.
     */
    private int maxPortConfig = 20;

    protected class MappingAdapter extends BaseQuickAdapter<PortConfig, BaseViewHolder> {

        public MappingAdapter(@Nullable List<PortConfig> data) {
            super(R.layout.item_mapping, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, PortConfig item) {
            String name;
            // A blank name is shown as "Default", the same label the edit screen uses for it.
            if (TextUtils.isEmpty(item.getName())) {
                name = "Default";
            } else {
                name = item.getName();
            }
            // The WAN label followed by the formatted WAN title for this rule's wan number.
            String inface = getString(R.string.polysetting_wan) + getString(R.string.netowrksetting_wan_title, item.getWan());
            String outport = getString(R.string.port_mapping_outport) + item.getOut_port();
            // A status of 0 greys the row: interface and port use color_disabled and the name uses
            // color_active; any other status keeps the normal colours.
            boolean disabled = item.getStatus() == 0;
            // With setGone, the delete icon is visible only when localMode is false; the bottom
            // divider is always shown.
            helper.setGone(R.id.image_delete, !localMode)
                    .setGone(R.id.view_bottom, true)
                    .setText(R.id.text_name, name)
                    .setText(R.id.text_interface, inface)
                    .setTextColor(R.id.text_interface, getResources().getColor(disabled ? R.color.color_disabled : R.color.color_text_secondary))
                    .setTextColor(R.id.text_port, getResources().getColor(disabled ? R.color.color_disabled : R.color.color_text_secondary))
                    .setTextColor(R.id.text_name, getResources().getColor(disabled ? R.color.color_active : R.color.color_main));

            // Registering the delete icon routes its taps to the child-click listener set up in
            // initItemListeners.
            helper.setText(R.id.text_port, outport).addOnClickListener(R.id.image_delete);
        }
    }

    @Override
    public void showPortConfigs(GatewayConfigBean data) {
        portMapList.setVisibility(View.VISIBLE);
        // A null bean leaves the previous list and settings as they were, though the list is still
        // made visible.
        if (data != null) {
            portConfigs = data.getPort_config();
            localMode = data.getManage_mode() == 2;
            serialNumber = data.getSn();
            // For example, a reported max of 32 gives 32, while 0 or a negative value falls back
            // to 20.
            maxPortConfig = data.getMax_port_config() > 0 ? data.getMax_port_config() : 20;
            adapter.setNewData(portConfigs);
        }
    }

    @Override
    public void onRequestComplete() {
        portMapList.stopLoading();
        hideDialog();
    }

    @Override
    public PortMappingPresenter createPresenter() {
        return new PortMappingPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_port_mapping;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {

        textTitle.setText(R.string.port_mapping_title);
        tvMenu.setText(R.string.common_add);
        tvMenu.setEnabled(true);

        // The launching intent must carry extras. The device port list is only passed on, so the
        // edit screen can offer WAN choices.
        devicePorts = (List<IfStatus.DevicePort>) getIntent().getExtras().getSerializable(keyPortData);

        // This is only the starting value; showPortConfigs overwrites it from manage_mode.
        localMode = getIntent().getBooleanExtra("local", false);
        tvMenu.setVisibility(localMode?View.GONE:View.VISIBLE);

        View emptyView = LayoutInflater.from(mContext).inflate(R.layout.item_empty_view, null);
        // portConfigs is still null here, so the list starts with no rows and shows emptyView
        // until showPortConfigs supplies data.
        adapter = new MappingAdapter(portConfigs);
        adapter.setEmptyView(emptyView);
        portMapList.setAdapter(adapter);
        portMapList.setLayoutManager(new LinearLayoutManager(mContext));
        initItemListeners();
    }

    private void initItemListeners() {

        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("sn", serialNumber);
                // Step 1 opens the edit screen in edit mode, and the index tells it which entry of
                // the passed list is being edited.
                bundle.putInt("step", 1);
                bundle.putSerializable(keyIndex, position);
                bundle.putSerializable(keyPortData, (Serializable) devicePorts);
                // The whole list is sent so the edit screen can check the new values against the
                // other rules.
                bundle.putSerializable(keyConfigAll, (Serializable) portConfigs);
                bundle.putBoolean("local", localMode);
                toNextActivity(PortMappingEditActivity.class, bundle);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete icon is registered as a child view in convert.
                switch (view.getId()) {
                    case R.id.image_delete:
                        showDeleteDialog(position);
                        break;
                }
            }
        });
    }

    private void showDeleteDialog(final int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_dialog_subtitle, null);
        TextView textSubTitle = view.findViewById(R.id.text_subtitle);
        textSubTitle.setText(R.string.port_mapping_question_delete);

        // The dialog is not cancelable, so only the OK or cancel button closes it.
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setCancelable(false)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 30.0F),
                        0, CommonUtils.dp2px(mContext, 30.0F),
                        0)
                .setContentBackgroundResource(R.drawable.bg_dialog)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialogBuilder, View button) {
                        switch (button.getId()) {
                            case R.id.button_ok:
                                dialogBuilder.dismiss();
                                // The rule is looked up by the tapped position when the user
                                // confirms, not when the dialog opened.
                                PortConfig portConfig = portConfigs.get(position);
                                GatewayConfigBody body = new GatewayConfigBody();
                                // The delete request names the rule by conf_id and also carries
                                // the full rule under Old.
                                body.setReq(GatewayConfigBody.Option.DELETE);
                                body.setMode(GatewayConfigBody.CONFIG.PORT);
                                body.setConf_id(portConfig.getConf_id());
                                body.setSn(serialNumber);
                                body.setProject_id(AppPreferences.getCurManageProjectId());
                                GatewayConfigBody.Old old = new GatewayConfigBody.Old();
                                old.setPort_fwd(portConfig);
                                body.setOld(old);
                                presenter.deletePortConfig(body);
                                // The saving dialog stays open until onRequestComplete hides it.
                                showSavingDialog();
                                break;
                            case R.id.button_cancel:
                                dialogBuilder.dismiss();
                                break;
                        }
                    }
                }).create().show();
    }


    @OnClick({R.id.tv_menu, R.id.image_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                onBackPressed();
                break;
            case R.id.tv_menu:

                // A null or empty list skips the limit check. With a limit of 20, 20 existing
                // rules give the limit toast, while 19 let the add screen open.
                if (!CommonUtils.isListEmpty(portConfigs)) {
                    if (portConfigs.size() >= maxPortConfig) {
                        ToastUtils2.showToast(R.string.port_mapping_toast_reach_limit);
                        return;
                    }
                }

                // No "step" or index is put here, so the edit screen falls back to step 0 and
                // opens in add mode; "max" passes on the rule limit.
                Bundle bundle = new Bundle();
                bundle.putString("sn", serialNumber);
                bundle.putInt("max", maxPortConfig);
                bundle.putSerializable(keyPortData, (Serializable) devicePorts);
                bundle.putSerializable(keyConfigAll, (Serializable) portConfigs);
                toNextActivity(PortMappingEditActivity.class, bundle);

                break;
        }
    }
}
