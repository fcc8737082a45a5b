/*
 * Screen that collects new VLAN IDs as typed text and sends them to the switch as an add request.
 * Each text change runs updateMenuState, which rebuilds newVlanIds through parseVlanIds or
 * parseRanges. The confirm menu is enabled only when the whole input parses. Pressing the menu
 * runs submitVlans, which drops IDs already in existingVlanIds, checks the max_count limit and
 * hands a comma-joined string to saveData for the presenter. The existing IDs, limit, settings and
 * device serial arrive as intent extras read in initActivity, and a successful save closes the
 * screen.
 */
package com.renrorex.ims.activity.router.switchconfig.vlan;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.renrorex.ims.R;
import com.renrorex.ims.activity.router.switchconfig.SwitchConfigPresenter;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.network.bean.router.RouterInfoBean;
import com.renrorex.ims.network.bean.router.SwitchConfigBean;
import com.renrorex.ims.network.bean.router.VlanAddDelBody;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import contract.SwitchConfigView;
import app.util.CommonUtils;
import app.util.RegexInputFilter;

public class CreateVlanIdActivity extends BaseActivity<SwitchConfigPresenter> implements SwitchConfigView {

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.et_vlan_id)
    ClearEditText etVlanId;

    /**
     * IDs already configured on the switch, supplied by the caller. initActivity replaces a
     * missing extra with an empty list, so submitVlans can call contains() and size() without a
     * null check.
     */
    private List<Integer> existingVlanIds;
    private String inputVlan;
    /**
     * IDs parsed from the latest accepted input, in typed order and without duplicates. The field
     * stays null until some non-empty input passes the start and end checks in updateMenuState.
     */
    private List<Integer> newVlanIds;
    /**
     * Comma-joined IDs that submitVlans keeps for saveData, for example "3,4,5".
     */
    private String addVlans;
    /**
     * Upper bound on the total VLAN count after adding; -1, the extra's default, means no limit is
     * checked.
     */
    private int maxCount;
    private SwitchConfigBean switchConfig;
    private String deviceSn;

    @OnClick({R.id.back_button, R.id.tv_menu})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                onBackPressed();
                break;
            case R.id.tv_menu:
                submitVlans();
                break;
        }
    }

    /**
     * Called through the TextWatcher installed by the view binding, so the menu state follows
     * every edit.
     */
    @OnTextChanged(value = R.id.et_vlan_id, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        inputVlan = etVlanId.getText().toString().trim();
        updateMenuState();
    }

    /**
     * Only reachable while the menu is enabled, which means newVlanIds holds the result of a
     * complete, successful parse of the current text.
     */
    private void submitVlans() {
        StringBuffer vlans = new StringBuffer();
        if (newVlanIds != null) {
            // The iterator's remove() is used so that IDs the switch already has can be dropped
            // from newVlanIds during the walk. This keeps the size used in the limit check below
            // to genuinely new IDs.
            for (Iterator<Integer> iterator = newVlanIds.iterator(); iterator.hasNext(); ) {
                Integer vlan = iterator.next();
                if (existingVlanIds.contains(vlan)) {
                    iterator.remove();
                } else {
                    vlans.append(vlan).append(",");//先把所有要添加的vlan放到一起
                }
            }
            // Strips the trailing comma left by the loop, so "3,4," becomes "3,4". When every ID
            // already existed nothing was appended, and the string stays empty.
            if (vlans.length() >= 1) {
                vlans.delete(vlans.length() - 1, vlans.length() );
            }
            // Example: with maxCount 8, 6 existing IDs and 3 new ones, the total 9 exceeds 8, so a
            // toast is shown and nothing is sent.
            if (maxCount != -1 && maxCount < existingVlanIds.size() + newVlanIds.size()) {
                ToastUtils2.show(getString(R.string.vlan_max_count, String.valueOf(maxCount)));
            } else {
                addVlans = vlans.toString();
                saveData();
            }
        }
    }

    /**
     * Builds an add-only request in which del_vlan is empty. The saving dialog stays up until
     * onOperationSuccess or onOperationFailed hides it.
     */
    private void saveData() {
        showSavingDialog();
        VlanAddDelBody vlanAddDelBody = new VlanAddDelBody();
        VlanAddDelBody.EditVlan editVlan = new VlanAddDelBody.EditVlan();
        editVlan.setAdd_vlan(addVlans);
        editVlan.setDel_vlan("");
        vlanAddDelBody.setVlan_config(editVlan);
        vlanAddDelBody.setSn(deviceSn);
        presenter.setVlanConfig(vlanAddDelBody);
    }

    @Override
    public void onRouterInfoLoaded(RouterInfoBean routerInfoBean) {

    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_create_vlan_id;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.vlan_configuration);
        tvMenu.setText(R.string.ok);
        tvMenu.setVisibility(View.VISIBLE);
        //限制输入
        RegexInputFilter.appendFilters(etVlanId, CommonUtils.getVlanFilter());
        // The extra keys must match the ones EditVlanIdActivity puts in its bundle; the list cast
        // is unchecked.
        existingVlanIds = (List<Integer>) getIntent().getSerializableExtra("editVlanIdList");
        maxCount = getIntent().getIntExtra("max_count", -1);
        switchConfig = (SwitchConfigBean) getIntent().getSerializableExtra("switchSetting");
        deviceSn = getIntent().getStringExtra("keySn");
        if (existingVlanIds == null) {
            existingVlanIds = new ArrayList<>();
        }
    }

    @Override
    public void onNoData() {

    }

    @Override
    public void onOperationFailed() {
        hideDialog();
    }

    @Override
    public void onSwitchConfigLoaded(SwitchConfigBean switchConfigBean) {

    }

    @Override
    public SwitchConfigPresenter createPresenter() {
        return new SwitchConfigPresenter(this);
    }

    /**
     * Closing here returns to EditVlanIdActivity, whose onResume reloads the VLAN list from the
     * switch.
     */
    @Override
    public void onOperationSuccess() {
        hideDialog();
        finish();
    }


    //校验必填项是否已填  决定保存按钮是否可用
    private void updateMenuState() {
        // The menu stays disabled for empty text and for text that starts or ends with a comma or
        // a dash, such as "5-" while the user is still typing.
        boolean isEnabled = false;

        if (!TextUtils.isEmpty(inputVlan) && !inputVlan.endsWith(",") && !inputVlan.endsWith("-") && !inputVlan.startsWith(",") && !inputVlan.startsWith("-")) {
            // A fresh list is made on each accepted edit so that deleted IDs do not linger. Text
            // that fails the check above leaves the previous list in place, but the menu is
            // disabled.
            newVlanIds = new ArrayList<>();
            // Any dash sends the text to parseRanges, which also handles commas inside segments.
            // Text without a dash is treated as a plain comma list such as "3,7,9".
            isEnabled = inputVlan.contains("-") ? parseRanges(inputVlan.split("-")) : parseVlanIds(inputVlan.split(","));
        }
        tvMenu.setEnabled(isEnabled);
    }

    //解析形如 2-5,7-9 的区间输入，区间内的vlan都加入newVlanIds
    private boolean parseRanges(String[] ranges) {
        // Each adjacent pair of dash segments forms one range. Example: "2-5,7-9" splits into
        // ["2","5,7","9"]. Pair 0 adds 5, 7, 2, then 3 and 4. Pair 1 adds 9, then 8.
        for (int i = 0; i < ranges.length - 1; i++) {
            String currentRange = ranges[i];
            String nextRange = ranges[i + 1];
            // An empty segment comes from "--", and ",-" or "-," leave a dash with no number
            // beside it; any of these rejects the whole input.
            if (TextUtils.isEmpty(currentRange) || TextUtils.isEmpty(nextRange) ||
                    currentRange.endsWith(",") || nextRange.endsWith(",") ||
                    currentRange.startsWith(",") || nextRange.startsWith(",") ||
                    inputVlan.contains(",-") || inputVlan.contains("-,")) {
                return false;
            }
            // In a segment like "5,7", every ID is added, and the last one becomes this range's
            // start.
            if (currentRange.contains(",")) {
                String[] splitRange = currentRange.split(",");
                if (!parseVlanIds(splitRange)) {
                    return false;
                }
                currentRange = splitRange[splitRange.length - 1];
            }
            // In the following segment, every ID is added as well, and the first one becomes this
            // range's end.
            if (nextRange.contains(",")) {
                String[] splitRange = nextRange.split(",");
                if (!parseVlanIds(splitRange)) {
                    return false;
                }
                nextRange = splitRange[0];
            }
            // Validates both endpoints against the VLAN range and adds them, so the loop below
            // only has to fill the gap between them.
            if (!parseVlanIds(currentRange) || !parseVlanIds(nextRange)) {
                return false;
            }

            int startRange = Integer.parseInt(currentRange);
            int endRange = Integer.parseInt(nextRange);

            // A reversed range such as "9-5" is rejected, while an equal pair like "5-5" yields
            // just 5.
            if (startRange > endRange) {
                return false;
            }

            // Both bounds are exclusive because the endpoints were already added above. For
            // example, "2-5" adds 3 and 4 here.
            for (int j = startRange + 1; j < endRange; j++) {
                if (!newVlanIds.contains(j)) {
                    newVlanIds.add(j);
                }
            }
        }

        return true;
    }

    /**
     * Adds each ID to newVlanIds and returns false as soon as one is invalid, leaving any IDs
     * added before it in the list.
     */
    private boolean parseVlanIds(String... vlanIds) {
        for (int i = 0; i < vlanIds.length; i++) {
            // Limiting the text to five characters keeps Integer.parseInt well inside the int
            // range.
            if (TextUtils.isEmpty(vlanIds[i]) || vlanIds[i].length() > 5) {
                return false;
            }
            int vlanId = Integer.parseInt(vlanIds[i]);
            // Only 2 through 4094 are accepted, so VLAN 1 can never be entered here.
            if (vlanId < 2 || vlanId > 4094) {
                return false;
            }
            if (!newVlanIds.contains(vlanId)) {
                newVlanIds.add(vlanId);
            }
        }
        return true;
    }
}
