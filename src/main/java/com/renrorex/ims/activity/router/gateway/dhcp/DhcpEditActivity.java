/*
 * Edit mode is chosen only when "index" falls inside "configAll"; otherwise the screen starts
 * empty for adding. Save requires the VLAN, start IP and end IP. It fills either the edited bean
 * or a new one, wraps it as a one-item list in a DhcpModifyBody for serial "sn", and sends op 3 or
 * 1. A saving dialog stays up until the reply: success shows a toast and closes the screen, while
 * failure only hides the dialog.
 */
package com.renrorex.ims.activity.router.gateway.dhcp;

import android.os.Bundle;
import android.text.TextUtils;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.router.DhcpBean;
import com.renrorex.ims.network.bean.router.DhcpModifyBody;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

import databinding.ActivityDhcpEditBinding;
import network.ApiCallback;

/**
 * Adds a DHCP server to the gateway ("sn"), or edits entry "index" of "configAll": name, VLAN,
 * address pool and DNS servers.
 */
public class DhcpEditActivity extends BaseActivity<BasePresenter> {
    /**
     * Set in initActivity and read again by save.
     */
    private ActivityDhcpEditBinding binding;
    /**
     * Non-null only in edit mode. It decides between op 3 and op 1, and it is changed in place and
     * sent, so the bean taken from configAll carries the new values.
     */
    private DhcpBean editing;

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void initActivity(Bundle savedInstanceState) {
        binding = ActivityDhcpEditBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.titleBar.titleText.setText(R.string.router_gateway_routerinfo_dhcpcntalloc);
        binding.titleBar.backButton.setOnClickListener(v -> finish());
        // The default -1 means add. An index past the end also means add: for example, index 2
        // with a list of size 2 fails index < all.size().
        int index = getIntent().getIntExtra("index", -1);
        List<DhcpBean> all = (List<DhcpBean>) getIntent().getSerializableExtra("configAll");
        if (index >= 0 && all != null && index < all.size()) {
            editing = all.get(index);
            binding.etName.setText(editing.getName());
            // The VLAN is an int in the bean, so it is shown as its decimal text.
            binding.etVlan.setText(String.valueOf(editing.getVlan()));
            binding.etStartIp.setText(editing.getStartIp());
            binding.etEndIp.setText(editing.getEndIp());
            binding.etDns1.setText(editing.getDns1());
            binding.etDns2.setText(editing.getDns2());
        }
        binding.btnSave.setOnClickListener(v -> save());
    }

    private void save() {
        String vlan = binding.etVlan.getText().toString().trim();
        String start = binding.etStartIp.getText().toString().trim();
        String end = binding.etEndIp.getText().toString().trim();
        // Only these three fields are required; an empty name or DNS is sent as an empty string.
        if (TextUtils.isEmpty(vlan) || TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            ToastUtils2.showTip(R.string.common_empty_tip);
            return;
        }
        // In edit mode the existing LAN list and any other fields of the bean are kept; only the
        // fields set below are overwritten.
        DhcpBean bean = editing != null ? editing : new DhcpBean();
        if (bean.getLan() == null) {
            // a new server is bound to no LAN port yet; the list shows it so
            bean.setLan(new ArrayList<>());
        }
        bean.setName(binding.etName.getText().toString().trim());
        bean.setVlan(Integer.parseInt(vlan));
        bean.setStartIp(start);
        bean.setEndIp(end);
        bean.setDns1(binding.etDns1.getText().toString().trim());
        bean.setDns2(binding.etDns2.getText().toString().trim());
        // Only this one server goes into the body, not the whole configAll list.
        List<DhcpBean> list = new ArrayList<>();
        list.add(bean);
        DhcpModifyBody body = new DhcpModifyBody();
        // The serial comes from the intent extra in both add and edit mode.
        body.setSn(getIntent().getStringExtra("sn"));
        // 1 adds, 3 changes an existing server (2 deletes, on the list screen).
        body.setOp(editing != null ? 3 : 1);
        body.setDhcpArr(list);
        // The dialog is shown before the request and hidden in both callbacks.
        showSavingConfigDialog();
        RequestManager.getInstance().setDhcp2(body, new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse data) {
                hideConfigDialog();
                ToastUtils2.showSuccess(R.string.common_success);
                finish();
            }

            @Override
            public void onFailure(int code) {
                // On failure the screen stays open with the entered values, so Save can be pressed
                // again.
                hideConfigDialog();
            }
        });
    }
}
