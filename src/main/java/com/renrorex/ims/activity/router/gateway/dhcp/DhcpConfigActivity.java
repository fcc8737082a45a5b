/*
 * Lists a router gateway's DHCP address pools and lets the user switch each pool's service on or
 * off, delete pools, and open an editor to add or change one. initActivity reads the LAN ports and
 * flags from the intent, sets up the row adapter and shows a skeleton placeholder; the presenter
 * later calls onConfigLoaded, which fills dhcpList and shows either the list or an empty view.
 * Toggle and delete go through a confirmation dialog that builds a DhcpModifyBody for
 * presenter.modifyDhcp. A toggle first saves the bean's old values in the pending fields so that
 * onDeleteResult or onRequestError can restore them on failure. In non-strategy mode each row
 * nests a LanAdapter that marks the ports the pool is bound to.
 */
package com.renrorex.ims.activity.router.gateway.dhcp;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.DhcpBean;
import com.renrorex.ims.network.bean.router.DhcpConfigBean;
import com.renrorex.ims.network.bean.router.DhcpModifyBody;
import com.renrorex.ims.network.bean.router.IfStatus;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.widget.ToastUtils2;
import com.renrorex.ims.widget.ViewFilter;
import com.renrorex.ims.widget.SkeletonBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import callback.BindResult;

import contract.DhcpConfigView;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnDismissListener;
import com.orhanobut.dialogplus.ViewHolder;

import app.util.CommonUtils;

import screen.DpUtil;

/**
 * Implements DhcpConfigView so that the presenter built in createPresenter can report the loaded
 * config, modify results and request errors back to this screen.
 */
public class DhcpConfigActivity extends BaseActivity<DhcpConfigPresenter> implements DhcpConfigView {
    @BindView(R.id.dhcp_config_list)
    RecyclerView dhcpConfigList;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.ll_add)
    LinearLayout llAdd;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Device serial taken from the loaded config; it stays null until onConfigLoaded runs, so
     * bundles built before then carry null.
     */
    private String sn;
    private ConfigAdapter adapter;

    /**
     * Null until the first onConfigLoaded; after that, the same list object is cleared and
     * refilled on each load rather than replaced.
     */
    private List<DhcpBean> dhcpList;
    /**
     * Holds only ports whose name contains "LAN", filtered in initActivity; every row's LanAdapter
     * and getPortName read this one list.
     */
    private List<IfStatus.DevicePort> portList = new ArrayList<>();

    /**
     * Starts from the "local" extra and is overwritten on each load with manageMode == 2; when
     * true, convert disables every row's switch.
     */
    private boolean localMode;
    /**
     * When true, convert disables the enable switch on every row, just as localMode does.
     */
    private boolean restricted;
    private String devMode;

    /**
     * Cap on the number of non-br0 pools checked before adding; if the server reports 0 or less,
     * 15 is used, and a reported 8 gives 8.
     */
    private final int defaultMaxVlan = 15;
    private int maxVlan = 15;

    /**
     * Set when a confirmation dialog opens and cleared on dismiss; dispatchTouchEvent reads it so
     * taps inside the dialog do not end delete mode.
     */
    private boolean dialogShowing = false;

    /**
     * Chooses between the two row layouts in convert and decides whether a toggle also rewrites
     * the pool's dhcp_type.
     */
    private boolean strategyEnabled = false;

    private SkeletonBuilder skeleton;

    /**
     * Snapshot for an in-flight toggle: the bean is changed in place before the request, so its
     * old type and service flag are kept here for restoring on failure.
     */
    private DhcpBean pendingBean;
    private String pendingOldType;
    private int pendingOldSrv;

    @Override
    public int getContentViewResId() {
        return R.layout.act_router_gateway_dhcp_config;
    }

    @Override
    public DhcpConfigPresenter createPresenter() {
        return new DhcpConfigPresenter(this);
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setColor(R.color.public_white_color);
        textTitle.setText(R.string.router_gateway_routerinfo_dhcpcntalloc);

        Bundle bundle = getIntent().getExtras();
        // The unchecked cast expects a non-null list, because the loop below iterates it directly.
        List<IfStatus.DevicePort> portData = (List<IfStatus.DevicePort>) bundle.getSerializable("portData");

        strategyEnabled = getIntent().getBooleanExtra("strategyName", false);

        // Only LAN ports are kept, so "LAN1" stays and a port whose name lacks "LAN" is dropped.
        for (IfStatus.DevicePort str : portData) {
            if (str.portName.contains("LAN"))
                portList.add(str);
        }

        localMode = getIntent().getBooleanExtra("local", false);
        devMode = getIntent().getStringExtra("devMode");

        // At this point dhcpList is still null; the rows only get data when onConfigLoaded calls
        // setNewData.
        adapter = new ConfigAdapter(dhcpList);
        dhcpConfigList.setAdapter(adapter);
        adapter.bindToRecyclerView(dhcpConfigList);

        dhcpConfigList.setLayoutManager(new LinearLayoutManager(mContext));

        restricted = NetworkHelper.getInstance().isRouter();

        bindItemListeners();
        // The skeleton stays up, and adding stays disabled, until onConfigLoaded hides it.
        showSkeletonView();
    }

    /**
     * 绑定条目上的一些事件
     */
    private void bindItemListeners() {
        // Long clicks only reach this listener from type-0 rows, because convert registers
        // long-click views only for those rows.
        adapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                // Only type 0 entries can enter delete mode. Their long press is consumed, so no
                // click is delivered on release.
                if (dhcpList.get(position).getType() == 0) {
                    ((ConfigAdapter) adapter).setDelete(position);
                    return true;
                }
                return false;
            }
        });
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.tb_enable:
                        // The switch has already flipped when the click arrives, so isChecked is
                        // the requested new state. It is passed to the dialog, and the switch is
                        // then flipped back so it keeps showing the stored state.
                        ToggleButton button = (ToggleButton) ((ConfigAdapter) adapter).getViewByPosition(position, R.id.tb_enable);
                        showItemDialog(position, false, button.isChecked());
                        button.setChecked(!button.isChecked());
                        break;
                    case R.id.text_delete:
                        showItemDialog(position, true, true);
                        break;
                    // Opens the editor in step 1 for this row index, passing along the whole pool
                    // list, the LAN ports and the mode flags.
                    case R.id.tv_subdhcperver:
                    case R.id.ll_config:
                        Bundle bundle = new Bundle();
                        bundle.putString("sn", sn);
                        bundle.putInt("step", 1);
                        bundle.putInt("index", position);
                        bundle.putSerializable("configAll", (Serializable) dhcpList);
                        bundle.putSerializable("portData", (Serializable) portList);
                        bundle.putString("devMode", devMode);
                        bundle.putBoolean("local", localMode);
                        bundle.putBoolean("strategyName", strategyEnabled);
                        toNextActivity(DhcpEditActivity.class, bundle);
                        break;
                }
            }
        });
    }

    /**
     * 显示删除或开关DHCP服务的确认弹窗
     */
    private void showItemDialog(int position, boolean isDelete, boolean isDhcpSrv) {
        // isDelete selects the delete texts; otherwise isDhcpSrv picks one of the two toggle text
        // sets, and on confirm it becomes the new dhcpSrv value.
        dialogShowing = true;
        View content = LayoutInflater.from(mContext).inflate(R.layout.dialog_router_dhcp_item, null);
        TextView tvTitle = (TextView) content.findViewById(R.id.tv_title);
        TextView tvContent = (TextView) content.findViewById(R.id.tv_content);
        Button btnConfirm = (Button) content.findViewById(R.id.btn_confirm);
        if (isDelete) {
            tvTitle.setText(R.string.router_gateway_routerinfo_dhcpcntdeltitle);
            tvContent.setText(R.string.router_gateway_routerinfo_dhcpcntdeltip);
            btnConfirm.setText(R.string.public_delete);
        } else if (isDhcpSrv) {
            tvTitle.setText(R.string.router_gateway_routerinfo_dhcpcntonoffofftitle);
            tvContent.setText(R.string.router_gateway_routerinfo_dhcpcntonofftip);
            btnConfirm.setText(R.string.home_dialog_btn_left_continue);
        } else {
            tvTitle.setText(R.string.router_gateway_routerinfo_dhcpcntontitle);
            tvContent.setText(R.string.router_gateway_routerinfo_dhcpcnttip);
            btnConfirm.setText(R.string.home_dialog_btn_right_ok);
        }
        DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(content))
                .setCancelable(true)
                .setGravity(Gravity.CENTER)
                .setMargin(CommonUtils.dp2px(mContext, 24), 0, CommonUtils.dp2px(mContext, 24), 0)
                .setContentBackgroundResource(R.drawable.bg_white_8)
                .setOnDismissListener(new OnDismissListener() {
                    @Override
                    public void onDismiss(DialogPlus builder) {
                        dialogShowing = false;
                    }
                })
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus builder, View clickView) {
                        switch (clickView.getId()) {
                            case R.id.btn_cancel:
                                builder.dismiss();
                                break;
                            // On confirm, op 2 is sent for a delete and op 3 for a toggle, each
                            // with a one-element pool array.
                            case R.id.btn_confirm:
                                builder.dismiss();
                                DhcpModifyBody body = new DhcpModifyBody();
                                List<DhcpBean> list = new ArrayList<>();
                                body.setSn(sn);
                                if (isDelete) {
                                    body.setOp(2);
                                    // A delete sends the row's bean unchanged and sets no pending
                                    // snapshot.
                                    list.add(dhcpList.get(position));
                                } else {
                                    body.setOp(3);
                                    DhcpBean bean = dhcpList.get(position);
                                    // The bean inside dhcpList is edited directly, so its old
                                    // values are saved first for revertPendingToggle.
                                    pendingBean = bean;
                                    pendingOldType = bean.getDhcp_type();
                                    pendingOldSrv = bean.getDhcpSrv();
                                    // Outside strategy mode a toggle also forces the type to
                                    // "user"; inside it, the type is kept.
                                    if(!strategyEnabled)
                                        bean.setDhcp_type("user");
                                    bean.setDhcpSrv(isDhcpSrv ? 1 : 0);
                                    list.add(bean);
                                }
                                body.setDhcpArr(list);

                                // The saving dialog stays up until onDeleteResult or
                                // onRequestError hides it.
                                presenter.modifyDhcp(body);
                                showSavingConfigDialog();
                                break;
                        }
                    }
                }).create().show();
    }

    @Override
    public void onConfigLoaded(DhcpConfigBean datas) {
        // The config has arrived, so the placeholder goes away and the add control works again.
        hideSkeleton();
        llAdd.setEnabled(true);
        if (datas != null) {
            List<DhcpBean> list = datas.getDhcp();
            // On the first load the list is created; on later loads it is cleared and refilled in
            // place, so the adapter keeps the same list object.
            if (null == dhcpList) {
                dhcpList = new ArrayList<>();
            } else {
                dhcpList.clear();
            }
            dhcpList.addAll(list);
            sn = datas.getSn();
            // Replaces the intent's "local" flag with the server's manage mode.
            localMode = datas.getManageMode() == 2;
            maxVlan = datas.getMaxVlanConfig() > 0 ? datas.getMaxVlanConfig() : defaultMaxVlan;
            // An empty pool list shows the empty view and hides both the list and the bottom bar.
            if (null == dhcpList || dhcpList.size() == 0) {
                llEmpty.setVisibility(View.VISIBLE);
                llBottom.setVisibility(View.GONE);
                dhcpConfigList.setVisibility(View.GONE);
            } else {
                llEmpty.setVisibility(View.GONE);
                llBottom.setVisibility(View.VISIBLE);
                dhcpConfigList.setVisibility(View.VISIBLE);
                // Hands dhcpList to the adapter and redraws all rows.
                adapter.setNewData(dhcpList);
            }
        } else {
            // A null response is shown the same way as an empty pool list.
            llEmpty.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.GONE);
            dhcpConfigList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDeleteResult(boolean result) {
        // Restoring must happen before pendingBean is cleared, because revertPendingToggle does
        // nothing once it is null.
        hideConfigDialog();
        if (!result) revertPendingToggle();
        pendingBean = null;
        if (result) {
            // On success, setDelete(-1) leaves delete mode and redraws the rows.
            adapter.setDelete(-1);
        }
        ToastUtils2.showToast(result ? R.string.ipc_device_set_success : R.string.public_err_reboot_fail);
    }

    @Override
    public void onRequestError(int errorCode) {
        hideConfigDialog();
        revertPendingToggle();
    }

    /**
     * Does nothing when no toggle is pending, for example after a delete.
     */
    private void revertPendingToggle() {
        if (pendingBean != null) {
            pendingBean.setDhcp_type(pendingOldType);
            pendingBean.setDhcpSrv(pendingOldSrv);
            pendingBean = null;
        }
    }

    /**
     * 返回和添加按钮的响应事件
     */
    @OnClick({R.id.img_back, R.id.text_add, R.id.ll_add})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.text_add:
            case R.id.ll_add:
                // Only pools with isBr0 == 0 count toward the cap; with maxVlan 15 and 15 such
                // pools, the warning is shown instead of the editor.
                int size = 0;
                if (!CommonUtils.isEmpty(dhcpList)) {
                    for (DhcpBean bean : dhcpList) {
                        if (bean.getIsBr0() == 0) {
                            size += 1;
                        }
                    }
                }
                if (size >= maxVlan) {
                    ToastUtils2.showWarning(R.string.router_gateway_routerinfo_morevlancntalloc);
                } else {
                    // Unlike the edit path, this bundle has no "step", "index" or "local" key, and
                    // it adds "max".
                    Bundle bundle = new Bundle();
                    bundle.putString("sn", sn);
                    bundle.putInt("max", maxVlan);
                    bundle.putBoolean("strategyName", strategyEnabled);
                    bundle.putString("devMode", devMode);
                    bundle.putSerializable("configAll", (Serializable) dhcpList);
                    bundle.putSerializable("portData", (Serializable) portList);
                    toNextActivity(DhcpEditActivity.class, bundle);
                }
                break;
        }
    }

    /**
     * 拦截Touch事件，用来给删除RadioBtn布局作点击判断使用
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Intercepts only ACTION_DOWN, and only while a row is in delete mode.
        if (event.getAction() == MotionEvent.ACTION_DOWN &&
                adapter.getDelete() != -1) {
            View delete = adapter.getViewByPosition(adapter.getDelete(), R.id.text_delete);
            boolean isSkip = dialogShowing;//弹窗时不再拦截点击事件
            // A press outside the delete button ends delete mode and returns false without
            // dispatching, so that press reaches no view. Presses inside the button, or any press
            // while a dialog is showing, go through normally.
            if (!isSkip && CommonUtils.isTouchOutside(delete, event)) {
                adapter.setDelete(-1);
                return false;
            } else {
                return super.dispatchTouchEvent(event);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Row adapter for the pools; deletePosition is the index of the row currently showing its
     * delete button, or -1 for none.
     */
    protected class ConfigAdapter extends BaseQuickAdapter<DhcpBean, BaseViewHolder> {

        int deletePosition = -1;

        public ConfigAdapter(List<DhcpBean> list) {
            super(R.layout.item_router_gateway_dhcp_config, list);
        }

        @Override
        protected void convert(BaseViewHolder helper, DhcpBean bean) {
            // Type 0 rows can enter delete mode. The switch is enabled only when isDelete is not
            // 1, type is not 2, and neither localMode nor restricted is set.
            boolean lanIsEdit = bean.getType() == 0;
            boolean enableIsEdit = bean.getIsDelete() != 1 && bean.getType() != 2 &&
                    !localMode &&
                    !restricted;

            // Long-click views and the delete button are registered only for type 0 rows, so other
            // rows never trigger delete mode.
            if (lanIsEdit) {
                helper.addOnLongClickListener(R.id.tv_subdhcperver)
                        .addOnLongClickListener(R.id.ll_config)
                        .addOnClickListener(R.id.text_delete);
            }

            String ipLeft = getString(R.string.router_gateway_routerinfo_ipallocrange, bean.getStartIp(), bean.getEndIp());
            // A vlan of -1 is shown as "--" after the label.
            String vlanLeft = bean.getVlan() == -1 ? getString(R.string.router_gateway_routerinfo_tagvlanid) + "--"
                    : getString(R.string.router_gateway_routerinfo_tagvlanid) + String.valueOf(bean.getVlan());
            helper.getView(R.id.tb_enable).setEnabled(enableIsEdit);
            // The switch is checked when dhcpSrv is 1. ll_delete is visible only on the row whose
            // indexOf position equals deletePosition.
            helper.setChecked(R.id.tb_enable, bean.getDhcpSrv() == 1)
                    .addOnClickListener(R.id.tv_subdhcperver)
                    .addOnClickListener(R.id.tb_enable)
                    .setVisible(R.id.ll_delete, (deletePosition == mData.indexOf(bean)));

            if (strategyEnabled) {
                String lan = getString(R.string.dhcp_config_item_bind_port);
                List<Integer> list = bean.getLan();
                // Sorts the bean's own lan list ascending in place before building the text.
                Collections.sort(list, (i1, i2) -> i1 - i2);
                // The first port is appended after ": " and later ones after "、" only if their
                // name is not yet in the text, so ports sharing one aggregation group appear once.
                // For lan [3,1,2], with ports 1 and 2 in group G and port 3 ungrouped, the text
                // becomes the label followed by ": G、LAN3".
                for (int portNum : list) {
                    if (lan.equals(getString(R.string.dhcp_config_item_bind_port))) {
                        lan += (": " + getPortName(portNum));
                    } else {
                        String portName = getPortName(portNum);
                        if (!lan.contains(portName))
                            lan += ("、" + portName);
                    }
                }
                // If no port was appended, the text is still the bare label, so the no-bound-port
                // text is added after it.
                if (lan.equals(getString(R.string.dhcp_config_item_bind_port)))
                    lan += ("：" + getString(R.string.dhcp_config_item_no_bind_port));

                // A dhcp_type of "user" selects one type label and anything else selects the
                // other; an empty DNS value is shown as "--".
                helper.setText(R.id.tv_dhcp_name, bean.getDhcp_name())
                        .setText(R.id.tv_dhcp_strategy_types, getString(bean.getDhcp_type().equals("user") ? R.string.router_gateway_led_casamgmtpoolactive : R.string.router_gateway_helper_news_opfucpedft))
                        .setText(R.id.tv_subip, ipLeft)
                        .setText(R.id.tv_subvlan, vlanLeft)
                        .setText(R.id.tv_bind_port, lan)
                        .setText(R.id.tv_dns2, getString(R.string.router_gateway_routerinfo_dnsprimary) + (TextUtils.isEmpty(bean.getDns1()) ? "--" : bean.getDns1()))
                        .setText(R.id.tv_dns3, getString(R.string.router_gateway_routerinfo_dnssecondary) + (TextUtils.isEmpty(bean.getDns2()) ? "--" : bean.getDns2()))
                        .setGone(R.id.ll_dns, false)
                        .setGone(R.id.ll_dhcp_strategy, true) ;
            } else {
                // An empty name is shown as "Default". The ll_config click is registered only in
                // this layout.
                helper.setText(R.id.tv_dhcpname, TextUtils.isEmpty(bean.getName()) ? "Default" : bean.getName())
                        .setText(R.id.tv_vlan, vlanLeft)
                        .setText(R.id.tv_ip, ipLeft)
                        .setGone(R.id.ll_dns, true)
                        .setGone(R.id.ll_dhcp_strategy, false)
                        .addOnClickListener(R.id.ll_config);
                helper.getView(R.id.divider_mask).setSelected(true);


                //获取对应的控件
                View divider = helper.getView(R.id.divider_current);
                //设置接口选中区域
                View divider1 = helper.getView(R.id.divider_mask);
                //选中的口列表
                List<String> list = new ArrayList<>();
                // Numbers become "LAN<n>" so they match DevicePort.portName in updateSelection.
                for (int lan : bean.getLan()) {
                    list.add("LAN" + lan);
                }
                //判断是否为默认的br0配置（全部端口选中）
                boolean isAllPort = bean.getVlan() == -1 && bean.getName().equals("br0");

                //端口列表
                RecyclerView portList = helper.getView(R.id.dhcp_config_list);
                // A horizontal row of ports with scrolling turned off.
                portList.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false) {
                    @Override
                    public boolean canScrollHorizontally() {
                        return false;
                    }
                });//禁止滚动
                // A fresh LanAdapter is built on every bind, over the activity's shared filtered
                // port list.
                LanAdapter adapter = new LanAdapter(DhcpConfigActivity.this.portList);
                portList.setAdapter(adapter);
                adapter.bindToRecyclerView(portList);

                //初始化
                adapter.updateSelection(DhcpConfigActivity.this.portList, list, isAllPort);
                // Port presses are forwarded to the row's tv_subdhcperver, so long-pressing or
                // tapping a port acts like pressing the row.
                adapter.setOnItemLongClickListener(new OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                        return helper.getView(R.id.tv_subdhcperver).performLongClick();
                    }
                });
                adapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        helper.getView(R.id.tv_subdhcperver).performClick();
                    }
                });

                // BaseViewHolder.setGone takes a visible flag, so both dividers show only when
                // some port is selected; the lines below set the same visibility directly.
                helper.setGone(R.id.divider_current, adapter.getStartPosition() != -1)
                        .setGone(R.id.divider_mask, adapter.getStartPosition() != -1);
                if (adapter.getStartPosition() == -1) {
                    divider.setVisibility(View.GONE);
                    divider1.setVisibility(View.GONE);
                } else {
                    divider.setVisibility(View.VISIBLE);
                    divider1.setVisibility(View.VISIBLE);
                    // Posted so the selected icon's screen position is read after the port row has
                    // been laid out.
                    portList.post(new Runnable() {
                        @Override
                        public void run() {
                            ImageView imageView = (ImageView) adapter.getViewByPosition(adapter.getStartPosition(), R.id.img_port_select);
                            int[] location = new int[2];
                            imageView.getLocationOnScreen(location);
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) divider.getLayoutParams();
                            // Left margin is dp2px(width − 25.15) plus the first selected icon's
                            // x. A selection from index 1 to 3 gives a width of 60, so the offset
                            // is dp2px(34.85); divider_mask uses dp2px(33).
                            params.setMargins(DpUtil.dp2px(adapter.getSelectionWidth() * 1.0f - 25.15f) + location[0], 0, 0, 0);
                            divider.setLayoutParams(params);
                            params = (ViewGroup.MarginLayoutParams) divider1.getLayoutParams();
                            params.setMargins(DpUtil.dp2px(adapter.getSelectionWidth() - 27) + location[0], 0, 0, 0);
                            divider1.setLayoutParams(params);
                        }
                    }); //post到主线程消息队列末尾
                }
            }
        }

        public int getDelete() {
            return deletePosition;
        }

        /**
         * Redraws every row so that only the row at the new deletePosition shows its delete
         * button; -1 hides them all.
         */
        public void setDelete(int position) {
            deletePosition = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the aggregation group of the LAN port with this number, or "LAN<n>" when there is
     * none; for example 2 with no group gives "LAN2". If several ports match, the last one wins.
     */
    private String getPortName(int portNum) {
        String str = "";
        if (!CommonUtils.isEmpty(portList)) {
            for (IfStatus.DevicePort port : portList) {
                if (port.portName.replace("LAN", "").equals(String.valueOf(portNum)) && !TextUtils.isEmpty(port.aggGroup)) {
                    str = port.aggGroup;
                }
            }
        }
        return TextUtils.isEmpty(str) ? "LAN" + portNum : str;
    }

    private void showSkeletonView() {
        // Builds the placeholder over the pool list and disables adding until data arrives.
        skeleton = skeletonAttach(dhcpConfigList, this::configureSkeleton);
        skeleton.show();
        llAdd.setEnabled(false);
    }

    /**
     * Three placeholder rows using the real item layout; the listed ids are registered with the
     * IGNORE_SELF filter type.
     */
    private void configureSkeleton(SkeletonBuilder builder) {
        builder.setItemLayoutRes(R.layout.item_router_gateway_dhcp_config);
        builder.setRowCount(3);
        builder.setOnChildListener(this::onSkeletonBind);
        builder.addIdFilter(ViewFilter.FilterType.IGNORE_SELF, R.id.head_text, R.id.ll_config, R.id.tv_subdhcperver, R.id.dhcp_config_list, R.id.ll_bind_port, R.id.ll_lan, R.id.ll_rate);
    }

    /**
     * For each placeholder row's port list, builds a nested horizontal skeleton of three port
     * items; returns null in every case.
     */
    private BindResult onSkeletonBind(View child) {
        if (child.getId() == R.id.dhcp_config_list) {
            SkeletonBuilder builder = new SkeletonBuilder(mContext, child);
            builder.setItemLayoutRes(R.layout.item_layout_dhcp_lan_list);
            builder.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
            builder.setRowCount(3);
            builder.setLayoutRes(R.layout.item_router_gateway_dhcp_config);
            builder.show();
        }
        return null;
    }

    /**
     * 端口列表项目适配器
     */
    protected class LanAdapter extends BaseQuickAdapter<IfStatus.DevicePort, BaseViewHolder> {
        /**
         * Indices into the port list that are selected, plus the first and last of them; -1 means
         * nothing is selected.
         */
        private List<Integer> selectedPositions = new ArrayList<>();
        private int startPosition = -1;
        private int endPosition = -1;

        public LanAdapter(List<IfStatus.DevicePort> data) {
            super(R.layout.item_layout_dhcp_lan_list, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, IfStatus.DevicePort bean) {
            // isSelected covers positions in (start, end] and isSelected2 covers [start, end); a
            // single selected port sets neither. With start 1 and end 3, the right marker shows on
            // 2 and 3, and the "not" marker on 1 and 2.
            boolean isSelected = (startPosition != -1 && startPosition != endPosition && helper.getLayoutPosition() > startPosition && helper.getLayoutPosition() <= endPosition);
            boolean isSelected2 = (startPosition != -1 && startPosition != endPosition && helper.getLayoutPosition() >= startPosition && helper.getLayoutPosition() < endPosition);
            // The group name is lowercased with "agg" removed and shown only when aggGroup is not
            // empty.
            helper.setText(R.id.text_port_lan_name, bean.portName)
                    .setText(R.id.text_port_agg_name, TextUtils.isEmpty(bean.aggGroup) ? "" : bean.aggGroup.toLowerCase().replace("agg",""))
                    .setVisible(R.id.img_port_selected_left, selectedPositions.contains(helper.getLayoutPosition()))
                    .setVisible(R.id.img_port_selected_right, isSelected)
                    .setVisible(R.id.img_port_selected_right_not, isSelected2)
                    .setImageResource(R.id.img_port_select, selectedPositions.contains(helper.getLayoutPosition()) ? R.mipmap.router_gateway_lan_arrows : R.mipmap.router_gateway_lan_no_arrows)
                    .setGone(R.id.text_port_agg_name, !TextUtils.isEmpty(bean.aggGroup));
        }

        public int getStartPosition() {
            return startPosition;
        }

        public int getSelectionWidth() {
            // Spans every position from start to end at 20 each, selected or not, so indices 1 to
            // 3 give 60.
            return (endPosition - startPosition + 1) * 20;
        }

        public void updateSelection(List<IfStatus.DevicePort> data, List<String> list, boolean isAll) {

            // Resetting first means a list with no matches leaves start at -1, which hides the
            // dividers in convert.
            startPosition = endPosition = -1;//重置起始和结束位置

            selectedPositions.clear();

            if (data != null && data.size() > 0) {
                for (int i = 0; i < data.size(); i++) {
                    // With isAll every port is selected; otherwise a port is selected when its
                    // name is in the list. Since i rises, the first and last entries are the
                    // span's ends.
                    if (list.contains(data.get(i).portName) || isAll) {
                        selectedPositions.add(i);
                    }
                }
                if (selectedPositions.size() > 0) {
                    startPosition = selectedPositions.get(0);
                    endPosition = selectedPositions.get(selectedPositions.size() - 1);
                }
            }

            // Replaces the data and redraws the ports so convert sees the new selection.
            setNewData(data);
        }
    }
}
