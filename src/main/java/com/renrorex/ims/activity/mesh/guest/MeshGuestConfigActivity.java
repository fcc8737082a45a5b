/*
 * Screen that edits the project's guest Wi-Fi entries, kept in the guests list as loaded from
 * getWirelessCfg. The first entry fills the shared name, password, on/off and isolation. When
 * three or more entries exist, the second and third fill the per-band fields and the same-name
 * toggle is cleared. On save, guest() writes the form values into the loaded entries by index, or
 * into new ones. The list goes out through addWirelessCfg when nothing was loaded, else through
 * modifyWirelessCfg. showBands keeps the per-band rows and the config block in step with the
 * toggles.
 */
package com.renrorex.ims.activity.mesh.guest;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.BindView;

import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.network.bean.BaseResponse;
import com.renrorex.ims.network.bean.NewWirelessCfg;
import com.renrorex.ims.network.bean.NewWirelessCreate;
import com.renrorex.ims.network.bean.NewWirelessInfo;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.widget.ClearEditText;
import com.renrorex.ims.widget.PasswdEditText;
import com.renrorex.ims.widget.ToastUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.ApiCallback;

/**
 * The mesh guest Wi-Fi: on/off, client isolation, and one name for all bands or separate names
 * for the 2.4 GHz, 5 GHz and 6 GHz radios, read from and saved to the project's guest list (with
 * guest_tag 1); the menu button saves them.
 */
public class MeshGuestConfigActivity extends BaseActivity<BasePresenter> {
    @BindView(R.id.btn_back)
    ImageButton btnBack;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.text_menu)
    TextView tvMenu;
    @BindView(R.id.edit_ssid)
    ClearEditText editSsid;
    @BindView(R.id.edit_passwd)
    PasswdEditText editPasswd;
    @BindView(R.id.btn_client_isolation)
    ToggleButton btnClientIsolation;
    @BindView(R.id.btn_guest_wireless_name_same)
    ToggleButton btnGuestWirelessNameSame;
    @BindView(R.id.btn_status)
    ToggleButton btnStatus;
    @BindView(R.id.text_ssid_5G1)
    TextView textSsid5G1;
    @BindView(R.id.edit_5G1_ssid)
    ClearEditText edit5G1Ssid;
    @BindView(R.id.text_pwd_5G1)
    TextView textPwd5G1;
    @BindView(R.id.edit_5G1_Passwd)
    PasswdEditText edit5G1Passwd;
    @BindView(R.id.text_ssid_5G2)
    TextView textSsid5G2;
    @BindView(R.id.edit_5G2_ssid)
    ClearEditText edit5G2Ssid;
    @BindView(R.id.text_pwd_5G2)
    TextView textPwd5G2;
    @BindView(R.id.edit_5G2_PWD)
    PasswdEditText edit5G2PWD;
    @BindView(R.id.layout_pwd_5G1)
    LinearLayout layoutPwd5G1;
    @BindView(R.id.layout_ssid_5G1)
    LinearLayout layoutSSID5G1;
    @BindView(R.id.layout_pwd_5G2)
    LinearLayout layoutPwd5G2;
    @BindView(R.id.layout_ssid_5G2)
    LinearLayout layoutSSID5G2;
    @BindView(R.id.layout_network_config)
    LinearLayout layoutNetworkConfig;
    @BindView(R.id.layout_net_status)
    LinearLayout layoutNetStatus;

    /** Radio flags per band, in the order the project uses: 5 GHz, 2.4 GHz, 6 GHz. */
    private static final List<Integer> RADIO_24 = Arrays.asList(0, 1, 0);
    private static final List<Integer> RADIO_5 = Arrays.asList(1, 0, 0);
    private static final List<Integer> RADIO_6 = Arrays.asList(0, 0, 1);
    private static final List<Integer> RADIO_ALL = Arrays.asList(1, 1, 1);

    /**
     * Server entries from the load; save reuses these objects by index so their other fields keep
     * the loaded values.
     */
    private final List<NewWirelessInfo> guests = new ArrayList<>();

    @Override
    public int getContentViewResId() {
        return R.layout.activity_mesh_guest_config;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        textTitle.setText(R.string.mesh_guest_title);
        tvMenu.setText(R.string.mesh_save);
        // Starts in the single-name layout, so the per-band rows stay hidden until the load says
        // otherwise.
        btnGuestWirelessNameSame.setChecked(true);
        showBands();
        RequestManager.getInstance().getWirelessCfg(new ApiCallback<NewWirelessCfg>() {
            @Override
            public void onSuccess(NewWirelessCfg cfg) {
                // A null data list leaves guests empty; fill then returns early and the form keeps
                // its blank defaults.
                if (cfg.getData() != null) {
                    guests.addAll(cfg.getData());
                }
                fill();
            }

            @Override
            public void onFailure(int code) {
            }
        });
    }

    private void fill() {
        if (guests.isEmpty()) return;
        NewWirelessInfo first = guests.get(0);
        editSsid.setText(first.getSsid());
        editPasswd.setText(first.getPasswd());
        // A null status or a 1 shows as on, and any other value shows off. Isolation is stricter:
        // only an explicit 1 turns it on.
        btnStatus.setChecked(first.getStatus() == null || first.getStatus() == 1);
        btnClientIsolation.setChecked(first.getGuest_mode() != null && first.getGuest_mode() == 1);
        // Fewer than three entries means one name for all bands. For example, one loaded entry
        // checks the toggle and leaves the per-band fields empty.
        btnGuestWirelessNameSame.setChecked(guests.size() < 3);
        if (guests.size() >= 3) {
            // Entry 1 fills the 5G1 fields and entry 2 the 5G2 fields; save pairs those same
            // indexes with RADIO_5 and RADIO_6.
            edit5G1Ssid.setText(guests.get(1).getSsid());
            edit5G1Passwd.setText(guests.get(1).getPasswd());
            edit5G2Ssid.setText(guests.get(2).getSsid());
            edit5G2PWD.setText(guests.get(2).getPasswd());
        }
        // Called again so visibility follows the toggles just set from the loaded data.
        showBands();
    }

    private void showBands() {
        int bands = btnGuestWirelessNameSame.isChecked() ? View.GONE : View.VISIBLE;
        layoutSSID5G1.setVisibility(bands);
        layoutPwd5G1.setVisibility(bands);
        layoutSSID5G2.setVisibility(bands);
        layoutPwd5G2.setVisibility(bands);
        // The config block is hidden whenever the guest network is switched off.
        layoutNetworkConfig.setVisibility(btnStatus.isChecked() ? View.VISIBLE : View.GONE);
    }

    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            onBackPressed();
        } else if (view.getId() == R.id.text_menu) {
            save();
        }
    }

    public void afterTextChanged(Editable editable) {
        // Only the shared name field gates the save button; the per-band name fields play no part
        // here.
        tvMenu.setEnabled(!TextUtils.isEmpty(editSsid.getText()));
    }

    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        showBands();
    }

    private NewWirelessInfo guest(int index, String ssid, String pwd, List<Integer> radio) {
        // Past the end of guests a fresh NewWirelessInfo is made. Example: with one entry loaded
        // and per-band mode chosen, index 0 is reused and indexes 1 and 2 are new.
        NewWirelessInfo info = index < guests.size() ? guests.get(index) : new NewWirelessInfo();
        info.setSsid(ssid);
        info.setPasswd(pwd);
        info.setRadio(radio);
        // Every saved entry is tagged as a guest and takes the same status and isolation toggles,
        // so all bands share them.
        info.setGuest_tag(1);
        info.setStatus(btnStatus.isChecked() ? 1 : 0);
        info.setGuest_mode(btnClientIsolation.isChecked() ? 1 : 0);
        return info;
    }

    private void save() {
        List<NewWirelessInfo> list = new ArrayList<>();
        if (btnGuestWirelessNameSame.isChecked()) {
            // In single-name mode only one entry, with all radio flags set, is sent; loaded
            // entries past index 0 are not in the body.
            list.add(guest(0, editSsid.getText().toString(), editPasswd.getText().toString(), RADIO_ALL));
        } else {
            list.add(guest(0, editSsid.getText().toString(), editPasswd.getText().toString(), RADIO_24));
            list.add(guest(1, edit5G1Ssid.getText().toString(), edit5G1Passwd.getText().toString(), RADIO_5));
            list.add(guest(2, edit5G2Ssid.getText().toString(), edit5G2PWD.getText().toString(), RADIO_6));
        }
        // The guest entries go in the second argument, with an empty first list.
        NewWirelessCreate body = new NewWirelessCreate(new ArrayList<>(), list, 0);
        showSavingDialog();
        ApiCallback<BaseResponse> callback = new ApiCallback<BaseResponse>() {
            @Override
            public void onSuccess(BaseResponse response) {
                hideDialog();
                ToastUtils2.showSuccessToast(R.string.mesh_saved);
                finish();
            }

            @Override
            public void onFailure(int code) {
                hideDialog();
            }
        };
        // An empty guests list means no load returned data, so the entries are created rather than
        // modified.
        if (guests.isEmpty()) {
            RequestManager.getInstance().addWirelessCfg(body, callback);
        } else {
            RequestManager.getInstance().modifyWirelessCfg(body, callback);
        }
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
