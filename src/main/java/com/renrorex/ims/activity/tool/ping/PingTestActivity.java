/*
 * Lets the user choose an address to ping and then opens the result screen with it. The address
 * list shows three built-in rows (gateway, DNS, default address) followed by saved ping records
 * read from Realm, and checkedPosition tracks the chosen row across rebuilds and removals. The
 * next button turns the checked row into a concrete address, stores a connect record with the
 * current time, and passes the address in a Bundle to PingResultActivity. A tappable phrase in the
 * tip text opens a bottom dialog of past connect records, which are reloaded on each resume. From
 * that dialog one tap pings an address, or the whole history can be cleared. An input dialog adds
 * or edits saved addresses after checking that the text is a valid domain or IP.
 */
package com.renrorex.ims.activity.tool.ping;

import ping.ConnectRecord;
import ping.PingRecord;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.db.RealmManager;
import app.util.CommonUtils;
import app.util.WifiUtil;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.base.BasePresenter;
import com.renrorex.ims.utils.DetectedDataValidation;
import com.renrorex.ims.widget.InputDialog;
import com.renrorex.ims.widget.ToastUtils2;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import log.Logger;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * onChange rebuilds the address list from a fresh set of ping records. initActivity passes this
 * activity to queryPingRecords together with the query.
 */
public class PingTestActivity extends BaseActivity implements RealmChangeListener<RealmResults<PingRecord>> {
    // Address entry kinds: built-in (gateway, DNS, default) and user-added history
    private static final int TYPE_DEFAULT = 1;
    /**
     * Only TYPE_HISTORY rows can be edited, and only they are deleted from Realm when their delete
     * icon is tapped.
     */
    private static final int TYPE_HISTORY = 0;

    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.address)
    RecyclerView rvDomain;
    @BindView(R.id.btn_next)
    Button btnNext;
    @BindView(R.id.tv_tip)
    TextView tvTip;

    /**
     * Bundle key under which openPingResult passes the selected address to the result screen.
     */
    private final String addressKey = "address";
    /**
     * Address pinged when row 2 is checked. ConnectAdapter also compares records against it to
     * show the default label.
     */
    private String defaultAddress = "www.baidu.com";
    /**
     * Index of the checked row: 0 is the gateway, 1 is DNS, 2 is the default address, and anything
     * above 2 is a saved record. It starts at 2, and removeData and showHistory fall back to 2
     * when the checked row disappears.
     */
    private int checkedPosition = 2;
    private PingAddressAdapter addressAdapter;
    /**
     * Holds the three built-in rows that are shown first. showHistory then replaces the adapter
     * data with a list of its own.
     */
    private List<PingAddressItem> defaultAddresses = new ArrayList<>();
    /**
     * Copy of the stored connect records made by loadConnectHistory. The connect dialog shows it,
     * and its item clicks index into it by position.
     */
    private List<ConnectRecord> connectHistory = new ArrayList<>();
    private List<PingRecord> pingHistory = new ArrayList<>();
    /**
     * Set just before openPingResult, which reads it to build the Bundle.
     */
    private String selectedAddress;
    /**
     * Kept in a field so that an item click inside the dialog's own list can dismiss the dialog.
     */
    DialogPlus popupDialog;

    @Override
    public int getContentViewResId() {
        return R.layout.activity_ping_test;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        setColor(R.color.color_data);
        defaultAddress = "www.baidu.com";

        textTitle.setText(R.string.tools_ping_test);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setText(R.string.history);
        tvMenu.setEnabled(true);
        btnNext.setEnabled(true);

        String text = this.getString(R.string.connect_history_tip);
        String text2 = this.getString(R.string.connect_history);
        // text2 must occur inside text, because setClickableSpan finds the link range with
        // indexOf.
        setClickableSpan(tvTip, text, text2);

        addressAdapter = new PingAddressAdapter();
        rvDomain.setAdapter(addressAdapter);
        rvDomain.setLayoutManager(new LinearLayoutManager(mContext));

        setListAdapterListener();
        setListenerToRootView();
        // The order of these rows fixes the meaning of positions 0, 1 and 2 used by onClick and
        // the adapter listeners.
        defaultAddresses.add(new PingAddressItem(getString(R.string.gateway), TYPE_DEFAULT, 0));
        defaultAddresses.add(new PingAddressItem(getString(R.string.dns), TYPE_DEFAULT, 0));
        defaultAddresses.add(new PingAddressItem(getString(R.string.default_address), TYPE_DEFAULT, 0));
        addressAdapter.setNewData(defaultAddresses);
        // The saved records loaded here are appended after the built-in rows by showHistory.
        pingHistory = RealmManager.getInstance().queryPingRecords(this);
        showHistory();
    }

    /**
     * Displays text with the text2 part turned into an unstyled, primary-coloured link that opens
     * the connect dialog. For example, text "abc history" with text2 "history" gives start 4 and
     * end 11.
     */
    private void setClickableSpan(TextView tv, String text, String text2) {

        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        spanBuilder.append(text);
        int start = text.indexOf(text2);
        int end = start + text2.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                showConnectDialog();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.color_primary));
                ds.setUnderlineText(false);
            }
        };

        spanBuilder.setSpan(clickableSpan, start, end, 0);
        // ClickableSpan only receives taps when LinkMovementMethod is set. The transparent
        // highlight hides the pressed-state background on the link.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setText(spanBuilder, TextView.BufferType.SPANNABLE);
        tv.setHighlightColor(ContextCompat.getColor(mContext, R.color.transparent));
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @OnClick({R.id.back, R.id.tv_menu, R.id.btn_next, R.id.tv_edit, R.id.tv_add_domain})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                toNextActivity(PingHistoryActivity.class);
                break;
            case R.id.btn_next:
                // Resolves the checked row into an address. Rows 0 and 1 read the current gateway
                // and DNS server each time. Row 2 and any saved record first require a Wi-Fi or
                // mobile connection.
                switch (checkedPosition) {
                    case 0:
                        selectedAddress = WifiUtil.getGatewayIp();
                        // An empty gateway or DNS value stops here with a warning. In that case no
                        // connect record is stored and no screen opens.
                        if (TextUtils.isEmpty(selectedAddress)) {
                            ToastUtils2.showWarning(R.string.ping_cannot_null);
                            return;
                        }
                        break;
                    case 1:
                        selectedAddress = WifiUtil.getDnsServer();
                        if (TextUtils.isEmpty(selectedAddress)) {
                            ToastUtils2.showWarning(R.string.ping_dns_cannot_null);
                            return;
                        }
                        break;
                    case 2:
                        if (!WifiUtil.isWifiConnected() && !WifiUtil.isMobileNetwork()) {
                            ToastUtils2.showWarning(R.string.ping_wifi);
                            return;
                        }
                        selectedAddress = defaultAddress;
                        break;
                    default:
                        if (!WifiUtil.isWifiConnected() && !WifiUtil.isMobileNetwork()) {
                            ToastUtils2.showWarning(R.string.ping_wifi);
                            return;
                        }
                        // Reads the address from the adapter's current data at the checked index,
                        // so checkedPosition must still be in range.
                        selectedAddress = addressAdapter.getCheckPosition(checkedPosition);
                        break;
                }
                // Every path that gets past the checks records the address with the current time
                // before opening the result screen.
                ConnectRecord connectRecord = new ConnectRecord(selectedAddress, System.currentTimeMillis());
                RealmManager.getInstance().upsertAccessRecordAsync(connectRecord);
                openPingResult();
                break;
            case R.id.tv_edit:
            case R.id.tv_add_domain:
                // Both views open the dialog in add mode with no item, so nothing is prefilled.
                showAddressDialog(false, null);
                break;
        }
    }

    private void openPingResult() {
        Bundle bundle = new Bundle();
        bundle.putString(addressKey, selectedAddress);
        toNextActivity(PingResultActivity.class, bundle);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The connect history is read again on each resume, so the tip's visibility matches the
        // stored records every time the screen returns.
        loadConnectHistory();
    }

    /**
     * isEdit true requires a non-null item, whose address is prefilled into the dialog. isEdit
     * false adds a new record.
     */
    private void showAddressDialog(boolean isEdit, PingAddressItem item) {
        InputDialog dialog = new InputDialog(mContext);
        dialog.setTitleText(isEdit ? R.string.edit_domain : R.string.add_domain);
        if (isEdit) {
            dialog.setText(item.address);
        }
        dialog.setOnYesClickListener(new InputDialog.OnYesClickListener() {
            @Override
            public void onYesClick(String text) {
                // Empty input, or text that is neither a valid domain nor a valid IP, keeps the
                // dialog open with an error. Nothing is saved in that case.
                if (TextUtils.isEmpty(text)) {
                    ToastUtils2.showError(R.string.pls_input_domain);
                    dialog.showError();
                    return;
                }
                if (!DetectedDataValidation.isValidDomain(text) && !DetectedDataValidation.isValidIp(text)) {
                    ToastUtils2.showError(R.string.domain_format_error);
                    dialog.showError();
                    return;
                }
                // The record is keyed by the entered text. In edit mode it keeps the item's
                // testTime. The visible list is not changed here.
                PingRecord pingDomain = new PingRecord(text);
                if (isEdit) {
                    pingDomain.setTestTime(item.testTime);
                }
                RealmManager.getInstance().upsertPingRecordAsync(pingDomain);
                CommonUtils.hideKeyboard(PingTestActivity.this);
                dialog.dismiss();
            }
        });
        dialog.setOnNoClickListener(new InputDialog.OnNoClickListener() {
            @Override
            public void onNoClick() {
                CommonUtils.hideKeyboard(PingTestActivity.this);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showConnectDialog() {
        // A new adapter and dialog are built on each call, both showing the current connectHistory
        // list.
        ConnectAdapter connectAdapter = new ConnectAdapter();
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view, null);
        RecyclerView rvTip = view.findViewById(R.id.rv_tip);
        rvTip.setLayoutManager(new LinearLayoutManager(this));
        rvTip.setAdapter(connectAdapter);
        connectAdapter.setNewData(connectHistory);
        connectAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //设置选中状态
                selectedAddress = connectHistory.get(position).getIp();
                // Records and opens the tapped address the same way the next button does, but
                // without the connectivity check.
                ConnectRecord connectRecord = new ConnectRecord(selectedAddress, System.currentTimeMillis());
                RealmManager.getInstance().upsertAccessRecordAsync(connectRecord);
                openPingResult();
                if (popupDialog != null) {
                    popupDialog.dismiss();
                }
            }
        });

        popupDialog = DialogPlus.newDialog(mContext)
                .setContentHolder(new ViewHolder(view))
                .setGravity(Gravity.BOTTOM)
                .setCancelable(true)
                .setContentBackgroundResource(R.drawable.bottom_dialog_bg)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View clickView) {
                        int id = clickView.getId();
                        // Either the delete icon or the clear-history view wipes all connect
                        // records. It clears them in Realm asynchronously, hides the tip, and
                        // empties the local list.
                        if (id == R.id.iv_delete_domain || id == R.id.tv_clear_history) {
                            RealmManager.getInstance().deleteAllAccessRecordsAsync();
                            tvTip.setVisibility(View.GONE);
                            connectHistory.clear();
                            ToastUtils2.showSuccess(R.string.connect_history_msg);
                            dialog.dismiss();
                        }
                    }
                })
                .create();
        popupDialog.show();
    }

    @Override
    public void onChange(RealmResults<PingRecord> domains) {
        // Replaces the held records with the new results and rebuilds the whole list from them.
        pingHistory = domains;
        showHistory();
    }

    /**
     * Rebuilds the list from scratch: the three built-in rows first, then one TYPE_HISTORY row per
     * saved record with its test time.
     */
    private void showHistory() {
        List<PingAddressItem> pingAddressItems = new ArrayList<>();
        pingAddressItems.add(new PingAddressItem(getString(R.string.gateway), TYPE_DEFAULT, 0L));
        pingAddressItems.add(new PingAddressItem(getString(R.string.dns), TYPE_DEFAULT, 0L));
        pingAddressItems.add(new PingAddressItem(getString(R.string.default_address), TYPE_DEFAULT, 0L));
        if (pingHistory.size() > 0) {
            for (int i = 0; i < pingHistory.size(); i++) {
                String ip = pingHistory.get(i).getIp();
                pingAddressItems.add(new PingAddressItem(ip, TYPE_HISTORY, pingHistory.get(i).getTestTime()));
            }
        }
        // For example, with two saved records there are 5 rows, and say row 4 is checked. If one
        // record is then removed, only 4 rows remain, 4 >= 4, and the check falls back to the
        // default row. Rows 0 to 2 are never reset.
        if (checkedPosition > 2 && checkedPosition >= pingAddressItems.size()) {
            checkedPosition = 2;
        }
        addressAdapter.addCustomAddressDatas(pingAddressItems);
    }

    /**
     * Treats the keyboard as open when the visible frame ends more than 100 dp above the root's
     * bottom. For example, at density 3 the threshold is 300 px; a root bottom of 2000 with a
     * frame bottom of 1200 gives 800, so the result is true.
     */
    private boolean isKeyboardShown(View rootView) {
        Rect r = new Rect();

        rootView.getWindowVisibleDisplayFrame(r);
        DisplayMetrics dm = rootView.getResources().getDisplayMetrics();
        /* heightDiff = rootView bottom - visible frame bottom */
        int heightDiff = rootView.getBottom() - r.bottom;
        /* Threshold size: dp to pixels, multiply with display density */
        boolean isKeyboardShown = heightDiff > 100 * dm.density;

        return isKeyboardShown;
    }

    /**
     * Last keyboard state seen by the layout listener. It is only flipped when the measured state
     * changes.
     */
    boolean keyboardShown = false;

    private void setListenerToRootView() {
        // Listens on the content root, so the check runs on every layout pass of the screen.
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);

        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        boolean isShown = isKeyboardShown(activityRootView);
                        if (isShown && !keyboardShown) {
                            keyboardShown = true;
                            //keyBoard show
                        } else if (!isShown && keyboardShown) {
                            keyboardShown = false;
                            //keyBoard hidden
                        }
                    }
                });
    }

    private void setListAdapterListener() {
        addressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int id = view.getId();
                if (id==R.id.cb_select) {
                    // Tapping the already-checked row leaves the index as it is. The full redraw
                    // afterwards is what makes only the row at checkedPosition appear checked.
                    if (checkedPosition != position) {
                        btnNext.setEnabled(true);
                        checkedPosition = position;
                    }
                    addressAdapter.notifyDataSetChanged();
                }else if (id==R.id.tv_domain) {
                    // The three built-in rows cannot be edited.
                    if (position <= 2) {
                        return;
                    }
                    PingAddressItem pingAddressItem = (PingAddressItem)adapter.getData().get(position);
                    if (pingAddressItem.type == TYPE_HISTORY) {
                        showAddressDialog(true, pingAddressItem);
                    }
                }else if (id==R.id.iv_delete_domain) {
                    // The row is removed from the adapter first, which also adjusts
                    // checkedPosition. Realm is touched only when the row is a saved record.
                    PingAddressItem pingAddressItem = (PingAddressItem)adapter.getData().get(position);
                    addressAdapter.removeData(position);
                    if (pingAddressItem.type == TYPE_HISTORY) {
                        RealmManager.getInstance().deleteRecordByIpAsync(pingAddressItem.address);
                    }
                }
            }
        });
    }

    protected class PingAddressAdapter extends BaseQuickAdapter<PingAddressItem, BaseViewHolder> {
        public PingAddressAdapter() {
            super(R.layout.recyclerview_address_item);
        }

        /**
         * Removes a row and shifts the checked index to keep pointing at the same item. For
         * example, checked 5 and removing row 3 gives 4. Removing the checked row itself resets
         * the index to 2 and returns true.
         */
        public boolean removeData(int position) {
            boolean isCheckedRemove = false;
            remove(position);
            if (checkedPosition == position) {
                isCheckedRemove = true;
                checkedPosition = 2;
            } else if (checkedPosition > position) {
                checkedPosition -= 1;
            }
            return isCheckedRemove;
        }

        public void addCustomAddressDatas(List<PingAddressItem> datas) {
            this.setNewData(datas);
        }

        /**
         * Returns the address at the given index, not a position.
         */
        public String getCheckPosition(int position) {
            return mData.get(position).address;
        }

        @Override
        protected void convert(BaseViewHolder helper, PingAddressItem item) {
            Logger.debug("aaaaaaa" + checkedPosition);
            CheckBox cbSelect = helper.getView(R.id.cb_select);
            // The checkbox state comes only from the row's position at bind time. For this reason,
            // any change to checkedPosition needs a rebind of the list.
            cbSelect.setChecked((helper.getBindingAdapterPosition()== checkedPosition));
            // Whether the delete icon shows is tied to the row being past the three built-in ones.
            // All three child views report their clicks to the listener set in
            // setListAdapterListener.
            helper.setText(R.id.tv_domain, item.address)
                    .setGone(R.id.iv_delete_domain, helper.getBindingAdapterPosition() > 2)
                    .addOnClickListener(R.id.cb_select)
                    .addOnClickListener(R.id.tv_domain)
                    .addOnClickListener(R.id.iv_delete_domain);
        }
    }

    /**
     * One list row: the address text, its kind (TYPE_DEFAULT or TYPE_HISTORY), and the saved test
     * time, which is 0 for built-in rows.
     */
    static class PingAddressItem {
        String address;
        int type;
        long testTime;

        public PingAddressItem(String address, int type, long testTime) {
            this.address = address;
            this.type = type;
            this.testTime = testTime;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj instanceof PingAddressItem) {
                PingAddressItem compare = (PingAddressItem) obj;
                return TextUtils.equals(compare.address, this.address) && compare.type == this.type;
            }
            return false;
        }
    }

    /**
     * Rows for the connect history dialog, showing each record's address.
     */
    protected class ConnectAdapter extends BaseQuickAdapter<ConnectRecord, BaseViewHolder> {
        public ConnectAdapter() {
            super(R.layout.recyclerview_tip_item);
        }

        @Override
        protected void convert(BaseViewHolder helper, ConnectRecord item) {
            String ipAddress = item.getIp();
            // A raw IP is replaced by a label when it equals the current gateway, then the DNS
            // server, then the default address. The first match wins, and the gateway and DNS
            // values are read again for every row.
            if (item.getIp().equals(WifiUtil.getGatewayIp())) {
                ipAddress = mContext.getString(R.string.gateway);
            }else if (item.getIp().equals(WifiUtil.getDnsServer())) {
                ipAddress = mContext.getString(R.string.dns);
            }else if (item.getIp().equals(defaultAddress)) {
                ipAddress = mContext.getString(R.string.default_address);
            }
            helper.setText(R.id.tv_address, ipAddress);
        }
    }

    public void loadConnectHistory() {
        // This local variable shadows the field. The records are copied one by one into the
        // field's list, so the field keeps the same list object.
        RealmResults<ConnectRecord> connectHistory = RealmManager.getInstance().queryAccessRecords();
        this.connectHistory.clear();
        if (!connectHistory.isEmpty()) {
            for (int i = 0; i < connectHistory.size(); i++) {
                this.connectHistory.add(connectHistory.get(i));
            }
            // The tip is shown only when at least one connect record exists.
            tvTip.setVisibility(View.VISIBLE);
        }else {
            tvTip.setVisibility(View.GONE);
        }
    }
}
