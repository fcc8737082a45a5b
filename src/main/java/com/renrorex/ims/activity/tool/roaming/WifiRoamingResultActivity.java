/*
 * Shows the result of a WiFi roaming test in one of two switchable views: a picture list in
 * rvImage or a detailed table in rvProfession. The test can be live, with the presenter pinging an
 * address, or replayed from a saved history record. In a live run, initActivity calls
 * presenter.startRoaming, and the presenter pushes snapshots through refreshView until the menu
 * button stops it. Stopping sets isComplete and calls saveHistory, which stores a Realm row and a
 * file of JSON lines. History mode reads that file back through getHistory. Once isComplete is
 * true, the same menu button opens a share sheet that exports either a screenshot bitmap or a
 * plain-text report.
 */
package com.renrorex.ims.activity.tool.roaming;

import android.Manifest;
import android.Manifest.permission;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.renrorex.ims.R;
import com.renrorex.ims.base.BaseActivity;
import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.utils.pemission.PermissionRequestUtils;
import com.renrorex.ims.widget.DotPollingView;
import com.renrorex.ims.widget.RoundImageView;
import com.renrorex.ims.widget.ToastUtils2;

import app.db.RealmManager;

import app.util.CommonUtils;
import app.util.ConfirmDialog;
import app.util.LocationUtil;
import app.util.ScreenshotUtil;
import app.util.FileUtils;

import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import io.reactivex.schedulers.Schedulers;

import log.Logger;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import share.ClipboardManager2;
import share.ShareHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class WifiRoamingResultActivity extends BaseActivity<WiFiRoamingResultPresenter> implements IWiFiRoamingView {
    /**
     * Moved between llTopView and llFixedView by the scroll listener, together with tvInfo, so it
     * stays visible while the table scrolls.
     */
    @BindView(R.id.ll_child)
    LinearLayout llChild;
    @BindView(R.id.header_img)
    LinearLayout headerImg;
    @BindView(R.id.text_title)
    TextView textTitle;
    @BindView(R.id.tv_menu)
    TextView tvMenu;
    @BindView(R.id.rv_image)
    RecyclerView rvImage;
    @BindView(R.id.ping_address)
    TextView pingAddress;
    @BindView(R.id.dot_view)
    DotPollingView dotView;
    @BindView(R.id.tv_total_send_num)
    TextView tvTotalSendNum;
    @BindView(R.id.tv_total_receiver_num)
    TextView tvTotalReceiverNum;
    @BindView(R.id.tv_lost_rate)
    TextView tvLostRate;
    @BindView(R.id.tv_min)
    TextView tvMin;
    @BindView(R.id.tv_max)
    TextView tvMax;
    @BindView(R.id.tv_time_avg)
    TextView tvTimeAvg;
    @BindView(R.id.tv_phone_ip)
    TextView tvPhoneIp;
    @BindView(R.id.ll_head)
    LinearLayout llHead;
    @BindView(R.id.rv_profession)
    RecyclerView rvProfession;
    @BindView(R.id.ll_parent)
    LinearLayout llParent;
    @BindView(R.id.btn_type_change)
    TextView btnTypeChange;
    @BindView(R.id.ll_professional)
    LinearLayout llProfessional;
    @BindView(R.id.ll_img)
    LinearLayout llImg;
    @BindView(R.id.ll_top_view)
    LinearLayout llTopView;
    /**
     * Container that holds tvInfo and llChild while headerLayout is scrolled out of sight in
     * profession mode.
     */
    @BindView(R.id.ll_fixed_view)
    LinearLayout llFixedView;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    /**
     * Its height is the scroll distance at which tvInfo and llChild get pinned. It is also the
     * first view captured in the profession-mode screenshot.
     */
    @BindView(R.id.header_layout)
    LinearLayout headerLayout;
    /**
     * Created only when the share-sheet face button is tapped. onActivityResult forwards results
     * to it while it is non-null.
     */
    private CallbackManager callback;

    private ImageRoamingAdapter mImageRoamingAdapter;
    private RoamingResultAdapter mResultAdapter;
    /**
     * Current test snapshot. In a live run it is replaced on each refreshView and stays null until
     * the first one arrives. In history mode it comes from the intent and then gets its items from
     * getHistory.
     */
    private ProfessionModelBean mProfessionModelBean;
    /**
     * Rows for the picture view. It is swapped wholesale by refreshView in a live run; in history
     * mode it starts empty and is filled by getHistory.
     */
    private List<GraphicsModelItemBean> mGraphicsModelItemBeanList;
    /**
     * True starts in picture mode. Any of the four toggle buttons flips it, and it decides which
     * refresh method runs, what getBitmap captures and what the share sheet preselects.
     */
    private boolean isModeImage = true;
    /**
     * Latitude, longitude and country joined with no separator. It stays empty until the location
     * callback fires, in which case saveHistory substitutes a no-location string.
     */
    private String location = "";
    private boolean isHistory = false;
    /**
     * Row count at the last picture refresh. The auto-scroll fires only when the count has changed
     * since then.
     */
    private int lastRoamingNum = 0;
    /**
     * Directory under the app's external files area where saveHistory writes, and getHistory
     * reads, the per-test history files.
     */
    private String path = "";
    /**
     * Taken once, from the first row of the first non-empty list refreshView receives. It is then
     * stored with the Realm history row.
     */
    private String ssid = "";
    /**
     * Running sum of the dy values rvProfession reports, used as its total vertical scroll offset.
     */
    private int mScrollY = 0;

    @Override
    public WiFiRoamingResultPresenter createPresenter() {
        // Passes this activity as the IWiFiRoamingView, so the presenter can call refreshView
        // back.
        return new WiFiRoamingResultPresenter(this);
    }

    @Override
    public int getContentViewResId() {
        return R.layout.activity_wifi_roaming_result;
    }

    @Override
    public void initActivity(Bundle savedInstanceState) {
        // Both adapters and the header move are set up before the history or live branch, because
        // the refresh methods called in those branches write into the adapters.
        setColor(R.color.color_title_bg_roam);
        path = RenrorexApplication.getInstance().getExternalFilesDir("roaminghistory").getAbsolutePath();
        isHistory = getIntent().getBooleanExtra("isHistory", false);
        textTitle.setText(R.string.detail);
        tvMenu.setText(R.string.overrun_hint_share);
        tvMenu.setVisibility(View.VISIBLE);
        tvMenu.setEnabled(true);
        mResultAdapter = new RoamingResultAdapter();
        mImageRoamingAdapter = new ImageRoamingAdapter();
        mImageRoamingAdapter.setIsHistory(isHistory);
        rvImage.setAdapter(mImageRoamingAdapter);
        rvImage.setLayoutManager(new LinearLayoutManager(mContext));
        rvProfession.setAdapter(mResultAdapter);
        // A view can only have one parent, so llHead must leave llParent before it can become the
        // adapter header; adding it while it is still attached would throw. As a header, it
        // scrolls away with the table rows.
        llParent.removeView(llHead);
        mResultAdapter.addHeaderView(llHead);
        rvProfession.setLayoutManager(new LinearLayoutManager(this));
        rvProfession.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The offset is never reset, so it keeps tracking scrolls made in either mode.
                mScrollY += dy;
                // In profession mode, pin the info views once the header has scrolled out of sight
                if (!isModeImage) {
                    // Example: with headerLayout 300 px tall, scrolling to 320 px moves tvInfo and
                    // llChild into llFixedView, and scrolling back to 280 px returns them. The
                    // parent checks stop a view from being added again while it already has a
                    // parent, which would throw on every further scroll event.
                    if (mScrollY >= headerLayout.getHeight()) {
                        if (tvInfo.getParent() != llFixedView) {
                            llTopView.removeView(tvInfo);
                            llFixedView.addView(tvInfo);
                        }
                        if (llChild.getParent() != llFixedView) {
                            llTopView.removeView(llChild);
                            llFixedView.addView(llChild);
                        }
                    } else {
                        if (tvInfo.getParent() != llTopView) {
                            llFixedView.removeView(tvInfo);
                            llTopView.addView(tvInfo);
                        }
                        if (llChild.getParent() != llTopView) {
                            llFixedView.removeView(llChild);
                            llTopView.addView(llChild);
                        }
                    }
                }
            }
        });
        // History branch: isComplete is set first, so any refreshView call is ignored and a tap on
        // the menu opens the share sheet instead of stopping a test.
        if (isHistory) {
            tvMenu.setText(R.string.str_start_roaming);
            // The caller must supply the saved snapshot under "RoamingBean". Its testTime selects
            // the history file, and the title shows its saved location.
            mProfessionModelBean = (ProfessionModelBean) getIntent().getSerializableExtra("RoamingBean");
            mGraphicsModelItemBeanList = new ArrayList<>();
            isComplete = true;
            dotView.stopPolling();
            textTitle.setText(mProfessionModelBean.location);
            // Fills both the table items and mGraphicsModelItemBeanList before either view is
            // refreshed.
            getHistory(path);
            if (!isModeImage) {
                refreshProfessionModelView();
            } else {
                refreshImageModelView();
                int curSize = mGraphicsModelItemBeanList.size();

                // Jumps toward the newest rows once there are more than 4. Example: 6 rows at
                // density 2 scroll by 200 px × 6 = 1200 px.
                if (curSize > 4 && lastRoamingNum != curSize) {
                    rvImage.scrollBy(0, CommonUtils.dp2px(mContext, 100) * curSize);
                }
                lastRoamingNum = curSize;
            }
            pingAddress.setText(mProfessionModelBean.pingIpAddress);
            tvPhoneIp.setText(mProfessionModelBean.phoneIpAddress);
        } else {
            // Live branch: the "address" extra is both shown and handed to the presenter as the
            // target to test.
            String address = getIntent().getStringExtra("address");
            pingAddress.setText(address);
            presenter.startRoaming(address);

        }
        // On grant, location is requested one second later on the main thread. If permission is
        // denied, location stays empty and saveHistory falls back to the no-location string.
        PermissionRequestUtils.create(mApp, this, Manifest.permission_group.LOCATION)
                .setCallback(new PermissionRequestUtils.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        Observable.timer(1000, TimeUnit.MILLISECONDS)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Consumer<Long>() {
                                    @Override
                                    public void accept(Long aLong) throws Exception {
                                        LocationUtil.getInstance().requestLocation(mContext, 2000, 50, new LocationUtil.LocationCallback() {
                                            @Override
                                            public void onLocationChanged(String latitude, String longitude, String country) {
                                                location = latitude + longitude + country;
                                            }
                                        });
                                    }
                                });


                    }

                    @Override
                    public void onDenied() {

                    }
                }).request();
    }

    /**
     * Reads the file named after mProfessionModelBean.testTime, one JSON object per line. A line
     * containing the text isNeedAnimator is parsed as a picture row; any other line becomes a
     * table item added with addHistoryItem. So it is the line's content, not its position, that
     * decides its type. A missing file, or a directory at that path, loads nothing. An exception
     * ends the read, and the rows parsed so far are kept.
     */
    private void getHistory(String path) {
        String fileName = mProfessionModelBean.testTime + ".txt";
        File file = new File(path + File.separator + fileName);
        if (file.exists() && !file.isDirectory()) {
            try {
                FileInputStream inputStream = new FileInputStream(file);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                String line = null;
                Gson gson = new Gson();
                while ((line = bufferedReader.readLine()) != null) {
                    if (line.contains("isNeedAnimator")) {
                        GraphicsModelItemBean bean = gson.fromJson(line, GraphicsModelItemBean.class);
                        mGraphicsModelItemBeanList.add(bean);
                    } else {
                        ProfessionModelBean.ItemInfo itemInfo = gson.fromJson(line, ProfessionModelBean.ItemInfo.class);
                        mProfessionModelBean.addHistoryItem(itemInfo);
                    }
                }
                bufferedReader.close();
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The menu button has two roles. Before completion it stops the live test; afterwards it opens
     * the share sheet.
     */
    @OnClick({R.id.btn_back, R.id.tv_menu, R.id.btn_type_change, R.id.btn_type_change_img, R.id.btn_type_change_p, R.id.btn_type_change_img_p})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.tv_menu:
                if (isComplete) {
                    showShareLayout();
                } else {
                    // Stop sequence: end the presenter run, stop the dots and row animation, then
                    // set isComplete before saveHistory. Any later refreshView is then dropped, so
                    // the saved data matches what is on screen.
                    presenter.finishRoaming();
                    dotView.stopPolling();
                    mImageRoamingAdapter.stopRoamingAnimate();
                    tvMenu.setText(R.string.str_start_roaming);
                    isComplete = true;
                    saveHistory();
                }
                break;
            case R.id.btn_type_change:
            case R.id.btn_type_change_img:
            case R.id.btn_type_change_p:
            case R.id.btn_type_change_img_p:
                // All four toggle buttons share this branch, so each tap just flips the mode. Each
                // visibility pair is swapped, and only the now-visible view is reloaded, because
                // refreshView refreshes only the active mode.
                isModeImage = !isModeImage;
                btnTypeChange.setText(isModeImage ? R.string.str_image_model : R.string.str_professtion_model);
                rvImage.setVisibility(isModeImage ? View.VISIBLE : View.GONE);
                rvProfession.setVisibility(isModeImage ? View.GONE : View.VISIBLE);
                llProfessional.setVisibility(isModeImage ? View.GONE : View.VISIBLE);
                llImg.setVisibility(isModeImage ? View.VISIBLE : View.GONE);
                if (!isModeImage) {
                    refreshProfessionModelView();
                } else {
                    refreshImageModelView();
                }

                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the location request so its callback no longer writes into this finished screen.
        LocationUtil.getInstance().stop();
    }

    /**
     * Presenter callback with the latest snapshot. The fields are assigned on the calling thread,
     * and the view work is posted to the UI thread. Calls are dropped once the activity is
     * finishing or the test is complete.
     */
    @Override
    public void refreshView(ProfessionModelBean modelBean, List<GraphicsModelItemBean> beanList) {
        if (isFinishing()) {
            return;
        }
        if (isComplete) {
            return;
        }

        mProfessionModelBean = modelBean;
        mGraphicsModelItemBeanList = beanList;
        if (ssid.isEmpty() && !mGraphicsModelItemBeanList.isEmpty()) {
            ssid = mGraphicsModelItemBeanList.get(0).getSsid();
        }
        runOnUiThread(() -> {
            if (!isModeImage) {
                refreshProfessionModelView();
            } else {
                refreshImageModelView();
                int curSize = mGraphicsModelItemBeanList.size();

                if (curSize > 4 && lastRoamingNum != curSize) {
                    rvImage.scrollBy(0, CommonUtils.dp2px(mContext, 100) * curSize);
                }
                lastRoamingNum = curSize;

            }
        });

    }

    /**
     * Hides the list while it is empty. Otherwise it passes the itemIndex of the first and last
     * rows as start and end: rows with indexes 3 to 9 give start 3 and end 9. The emptiness check
     * avoids reading index -1.
     */
    private void refreshImageModelView() {
        rvImage.setVisibility(isModeImage&&!CommonUtils.isEmpty(mGraphicsModelItemBeanList)?View.VISIBLE:View.GONE);
        mImageRoamingAdapter.setNewData(mGraphicsModelItemBeanList);
        if (!CommonUtils.isEmpty(mGraphicsModelItemBeanList)) {
            mImageRoamingAdapter.setEndIndex(mGraphicsModelItemBeanList.get(mGraphicsModelItemBeanList.size() - 1).getItemIndex());
            mImageRoamingAdapter.setStartIndex(mGraphicsModelItemBeanList.get(0).getItemIndex());

        }
    }

    /**
     * Does nothing until a snapshot exists. The summary TextViews filled here are later read back
     * by the text exports. The table shows getItemInfoList, while the exports use
     * getAllItemInfoList.
     */
    private void refreshProfessionModelView() {
        if (mProfessionModelBean != null) {
            tvTotalSendNum.setText(String.valueOf(mProfessionModelBean.sendPackNum));
            tvTotalReceiverNum.setText(String.valueOf(mProfessionModelBean.receiverPackNum));
            tvLostRate.setText(mProfessionModelBean.getLostPackRate());
            tvMin.setText(mProfessionModelBean.delayTimeMin + "ms");
            tvMax.setText(mProfessionModelBean.delayTimeMax + "ms");
            tvTimeAvg.setText(mProfessionModelBean.getDelayTimeAvg() + "ms");
            tvPhoneIp.setText(mProfessionModelBean.phoneIpAddress);
            mResultAdapter.setNewData(mProfessionModelBean.getItemInfoList());
        }
    }

    /**
     * False only while a live test runs. It gates the menu's role, the dot polling in onResume,
     * and whether refreshView accepts data.
     */
    private boolean isComplete;

    @Override
    protected void onPause() {
        super.onPause();
        // The dots stop whenever the screen is paused, and onResume restarts them only for a live
        // test.
        dotView.stopPolling();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!isComplete) {
            dotView.startPolling();
        }
    }

    /**
     * Writes the text report to f, and is used for Downloads before Android Q. It returns true
     * once the report is flushed and the path tip is scheduled, and false if FileUtils cannot
     * create the file or any write throws. The stream is closed in every case.
     */
    private boolean save(File f) {
        if (!FileUtils.instance.createFile(f, true)) {
            return false;
        }
        FileOutputStream outStream = null;
        try {
            outStream = new FileOutputStream(f);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.str_roaming_history)).append("\n")
                    .append(getString(R.string.str_roaming_kd_address, mProfessionModelBean.pingIpAddress)).append("\n");
            NumberFormat format = new DecimalFormat("##0.0");
            // Lost-packet percentage, shown with one decimal by ##0.0. Example: 200 sent and 190
            // received gives 10 / 200 × 100 = 5.0, written as 5.0%.
            float lostPackRate = (float) (mProfessionModelBean.sendPackNum - mProfessionModelBean.receiverPackNum) / (float) mProfessionModelBean.sendPackNum * 100f;

            stringBuilder.append(getString(R.string.str_roaming_table, tvTotalSendNum.getText(), tvTotalReceiverNum.getText(), mProfessionModelBean.sendPackNum - mProfessionModelBean.receiverPackNum + "", format.format(lostPackRate) + "%")).append("\n");
            // Min, max and average are taken from the TextViews, so they hold whatever
            // refreshProfessionModelView last wrote there.
            stringBuilder.append(getString(R.string.str_roaming_table_time_avg, tvMin.getText(), tvMax.getText(), tvTimeAvg.getText())).append("\n\n");
            stringBuilder.append(getString(R.string.str_roaming_table_detail)).append("\n");
            outStream.write(stringBuilder.toString().getBytes());
            for (ProfessionModelBean.ItemInfo item : mProfessionModelBean.getAllItemInfoList()) {

                if (item.isRoaming) {
                    // itemIndex is zero-based. Example: itemIndex 4, ttl 64 and pingTime 12 give
                    // "#5 <bssid> TTL:64 12ms". Roaming rows add ">+" with the new BSSID and the
                    // roaming label.
                    outStream.write(("#" + (item.itemIndex + 1) + " " + item.bssid + ">+" + item.newBssid + " TTL:" + item.ttl + " " + item.pingTime + "ms " + getString(R.string.str_roaming) + "\n").getBytes());
                } else {
                    outStream.write(("#" + (item.itemIndex + 1) + " " + item.bssid + " TTL:" + item.ttl + " " + item.pingTime + "ms\n").getBytes());
                }
            }
            outStream.flush();
            showTip(f.getAbsolutePath());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
        return false;
    }

    /**
     * The share sheet built by showShareLayout. Each export path dismisses it before working.
     */
    DialogPlus dialogPlus;

    /**
     * Shows the saved path in a confirm dialog after 500 ms, observed on the main thread, so it
     * can be called from any thread. btn_destroy closes the dialog.
     */
    private void showTip(String pathName) {
        Observable.timer(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    String tip = getString(R.string.str_img_succ_tip) + pathName;
                    View view1 = LayoutInflater.from(this).inflate(R.layout.dialog_clone_tip, null);
                    TextView textView = view1.findViewById(R.id.tv_tip);
                    textView.setText(tip);

                    DialogPlus dialogPlus1 = ConfirmDialog.newBuilder(this, view1).setContentHeight(CommonUtils.dp2px(this, 178)).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(@NonNull DialogPlus dialog, @NonNull View view) {
                            switch (view.getId()) {
                                case R.id.btn_destroy:
                                    dialog.dismiss();
                                    break;

                            }
                        }
                    }).create();
                    dialogPlus1.show();
                });


    }

    /**
     * Runs after storage permission request 101. It shows a progress dialog, captures the
     * screenshot on a worker thread, then hides the dialog and saves the bitmap to the gallery
     * back on the UI thread.
     */
    private void shareBitmapToLocalMedia() {
        if (dialogPlus != null) {
            dialogPlus.dismiss();
        }
        showCustomMsgDialog(R.string.str_img_now);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = getBitmap();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideDialog();
                        ScreenshotUtil.saveBitmapToGallery(mContext, bitmap);
                    }
                });
            }
        }).start();

    }

    /**
     * Screenshot taken when the share sheet opens with the picture option preselected. faceShare
     * shares this field.
     */
    Bitmap shareBitmap;

    /**
     * Builds the share sheet for the current snapshot, and does nothing before the first one
     * exists. The text option is preselected only in table mode with more than 200 packets sent.
     * Example: 201 packets in table mode shows the text layouts and hides the preview; anything
     * else preselects the picture and builds the preview from a fresh screenshot.
     */
    private void showShareLayout() {
        if (mProfessionModelBean == null) {
            return;
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_share, null);
        RelativeLayout rlTxt = view.findViewById(R.id.rl_txt);
        RelativeLayout rlPic = view.findViewById(R.id.rl_pic);
        RoundImageView ivPreview = view.findViewById(R.id.iv_preview);
        LinearLayout imgLayout = view.findViewById(R.id.share_img_layout);
        LinearLayout txtLayout = view.findViewById(R.id.share_txt_layout);
        LinearLayout stopTips = view.findViewById(R.id.stop_share_txt);
        TextView tvFace = view.findViewById(R.id.tv_face);
        boolean selectTxt = !isModeImage && mProfessionModelBean.sendPackNum > 200;
        imgLayout.setVisibility(selectTxt ? View.VISIBLE : View.GONE);
        txtLayout.setVisibility(selectTxt ? View.VISIBLE : View.GONE);
        stopTips.setVisibility(selectTxt ? View.VISIBLE : View.GONE);
        ivPreview.setVisibility(selectTxt ? View.GONE : View.VISIBLE);
        rlTxt.setSelected(selectTxt);
        rlPic.setSelected(!selectTxt);
        Drawable drawablePic = getResources().getDrawable(R.drawable.select_bottom_rect);
        Drawable drawableTxt = getResources().getDrawable(R.drawable.select_bottom_circle);
        if (!selectTxt) {
            shareBitmap = getBitmap();
            int screenHeight = getResources().getDisplayMetrics().heightPixels;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            BitmapDrawable drawable = new BitmapDrawable(shareBitmap);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ivPreview.getLayoutParams();
            // Preview height is the screen height minus 321 dp. Example: a 2000 px screen at
            // density 3 gives 2000 − 963 = 1037 px.
            float maxHeight = (int) (screenHeight - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 321, getResources().getDisplayMetrics()));
            layoutParams.height = (int) maxHeight;
            // Width follows the bitmap's aspect ratio. Example: a 1080 × 3000 bitmap gives 0.36,
            // so 1037 px tall makes it 373 px wide. If that would be wider than the screen, the
            // width is capped and FIT_CENTER keeps the whole image visible.
            float imgRate = shareBitmap.getWidth() * 1.0f / shareBitmap.getHeight() * 1.0f;
            int maxWidth = (int) (maxHeight * imgRate);
            if (maxWidth <= screenWidth) {
                layoutParams.width = maxWidth;
            } else {
                layoutParams.width = screenWidth;
                ivPreview.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            ivPreview.setLayoutParams(layoutParams);
            ivPreview.setImageDrawable(drawable);
        }
        // tvFace is hidden but still given the icon matching the preselected format.
        tvFace.setVisibility(View.GONE);
        tvFace.setCompoundDrawablesWithIntrinsicBounds(null, !selectTxt ? drawablePic : drawableTxt, null, null);
        dialogPlus = DialogPlus.newDialog(mContext).setContentHolder(new ViewHolder(view)).setGravity(Gravity.BOTTOM).setCancelable(true).setInAnimation(android.R.anim.fade_in).setOutAnimation(android.R.anim.fade_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(@NonNull DialogPlus dialog, @NonNull View view1) {
                // Whether rlTxt is selected is the single record of the chosen format; the share
                // and download cases below read it at tap time.
                switch (view1.getId()) {
                    case R.id.rl_txt:
                    case R.id.tv_face_txt:
                        rlTxt.setSelected(true);
                        rlPic.setSelected(false);
                        tvFace.setCompoundDrawablesWithIntrinsicBounds(null, drawableTxt, null, null);
                        break;
                    case R.id.rl_pic:
                    case R.id.tv_face_pic:
                        rlTxt.setSelected(false);
                        rlPic.setSelected(true);
                        tvFace.setCompoundDrawablesWithIntrinsicBounds(null, drawablePic, null, null);
                        break;
                    case R.id.tv_weixi:
                        wxShare(0, rlTxt.isSelected());
                        break;

                    case R.id.tv_wechat:
                        wxShare(2, rlTxt.isSelected());
                        break;
                    case R.id.tv_face:
                        // When the sheet opened in text mode and text is still selected, the tap
                        // does nothing. Otherwise a new CallbackManager is kept for
                        // onActivityResult before sharing.
                        if (rlTxt.isSelected()) {
                            if (selectTxt) {
                                return;
                            }
                        }
                        callback = CallbackManager.Factory.create();

                        faceShare(callback);
                        break;
                    case R.id.tv_down:
                        // From Android 13, a text download goes straight to saveRoamText with no
                        // permission request. Every other case asks first, using code 100 for text
                        // and 101 for an image, which permissionSuccess then dispatches.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && rlTxt.isSelected()) {
                            permissionSuccess(100);
                            return;
                        }
                        requestPermission(getPermissions(), rlTxt.isSelected() ? 100 : 101);


                        break;
                    case R.id.btn_cancel:
                        dialog.dismiss();
                        break;

                }
            }
        }).create();
        dialogPlus.show();
    }

    /**
     * From Android 13 only READ_MEDIA_IMAGES is requested; earlier versions request both legacy
     * external-storage permissions.
     */
    public String[] getPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add(permission.READ_MEDIA_IMAGES);

        } else {
            permissions.add(permission.READ_EXTERNAL_STORAGE);
            permissions.add(permission.WRITE_EXTERNAL_STORAGE);
        }
        return permissions.toArray(new String[permissions.size()]);
    }

    @Override
    public void permissionSuccess(int requestCode) {
        super.permissionSuccess(requestCode);
        if (requestCode == 101) {
            shareBitmapToLocalMedia();

        } else if (requestCode == 100) {
            saveRoamText();
        }
    }

    /**
     * From Android Q, it inserts a text/plain row into MediaStore Downloads, named with the
     * current millisecond time. External storage is used when it is mounted, internal otherwise.
     * If the insert returns null, nothing is written. The report has the same layout as save.
     * Earlier versions need writable external storage and delegate to save, with a
     * millisecond-named .txt file in the public Downloads folder.
     */
    private void saveRoamText() {
        if (dialogPlus != null) {
            dialogPlus.dismiss();
        }
        if (mProfessionModelBean == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Uri volumeName;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                volumeName = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            } else {
                volumeName = MediaStore.Downloads.INTERNAL_CONTENT_URI;
            }
            Uri insertUri = null;
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
            contentValues.put(MediaStore.MediaColumns.DATE_TAKEN, System.currentTimeMillis());
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis());

            ContentResolver contentResolver = mContext.getContentResolver();
            insertUri = contentResolver.insert(volumeName, contentValues);
            if (insertUri == null) {
                return;
            }
            OutputStream outputStream = null;
            try {
                outputStream = mContext.getContentResolver().openOutputStream(insertUri);
                if (outputStream != null) {
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(getString(R.string.str_roaming_history)).append("\n")
                            .append(getString(R.string.str_roaming_kd_address, mProfessionModelBean.pingIpAddress)).append("\n");
                    NumberFormat format = new DecimalFormat("##0.0");
                    float lostPackRate = (float) (mProfessionModelBean.sendPackNum - mProfessionModelBean.receiverPackNum) / (float) mProfessionModelBean.sendPackNum * 100f;

                    stringBuilder.append(getString(R.string.str_roaming_table, tvTotalSendNum.getText(), tvTotalReceiverNum.getText(), mProfessionModelBean.sendPackNum - mProfessionModelBean.receiverPackNum + "", format.format(lostPackRate) + "%")).append("\n");
                    stringBuilder.append(getString(R.string.str_roaming_table_time_avg, tvMin.getText(), tvMax.getText(), tvTimeAvg.getText())).append("\n\n");
                    stringBuilder.append(getString(R.string.str_roaming_table_detail)).append("\n");
                    outputStream.write(stringBuilder.toString().getBytes());
                    for (ProfessionModelBean.ItemInfo item : mProfessionModelBean.getAllItemInfoList()) {

                        if (item.isRoaming) {
                            outputStream.write(("#" + (item.itemIndex + 1) + " " + item.bssid + ">+" + item.newBssid + " TTL:" + item.ttl + " " + item.pingTime + "ms " + getString(R.string.str_roaming) + "\n").getBytes());
                        } else {
                            outputStream.write(("#" + (item.itemIndex + 1) + " " + item.bssid + " TTL:" + item.ttl + " " + item.pingTime + "ms\n").getBytes());
                        }
                    }
                    outputStream.flush();
                    showTip(ScreenshotUtil.getFilePathFromUri(mContext, insertUri));

                }
            } catch (Exception e) {
                // The inserted row is removed on failure, so no empty or partial entry is left in
                // Downloads.
                e.printStackTrace();
                //清除之前插入的数据
                mContext.getContentResolver().delete(insertUri, null, null);
            } finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            if (!CommonUtils.canWriteExternalStorage(mContext)) {
                return;
            }
            File file = new File(Environment.getExternalStoragePublicDirectory
                    (Environment.DIRECTORY_DOWNLOADS), System.currentTimeMillis() + ".txt");
            save(file);
        }
    }

    /**
     * Picture mode captures the header plus every rvImage row. Table mode also captures tvInfo and
     * llChild, wherever they are currently attached, plus the rvProfession rows.
     */
    private Bitmap getBitmap() {
        if (isModeImage) {
            return ScreenshotUtil.captureViewAndRecycler(headerImg, rvImage, 65F, 40);
        } else {
            return ScreenshotUtil.captureViewsAndRecycler(headerLayout, tvInfo, llChild, rvProfession, 65F, 30);
        }
    }

    /**
     * Runs on a worker thread. It checks with checkShareAvailable, showing an error toast when
     * that fails, then closes the sheet and shares the shareBitmap captured when the sheet was
     * opened.
     */
    private void faceShare(CallbackManager callbackManager) {
        showCustomMsgDialog(R.string.str_img_now);
        new Thread(new Runnable() {
            @Override
            public void run() {
                getBitmap();
                hideDialog();
                if (!CommonUtils.checkShareAvailable(WifiRoamingResultActivity.this)) {
                    ToastUtils2.showToast(R.string.str_error_3);
                    return;
                }
                dialogPlus.dismiss();
                ShareHelper.shareToFacebook(shareBitmap, callbackManager, WifiRoamingResultActivity.this);

            }
        }).start();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands activity results to the CallbackManager created by faceShare, so the share result
        // reaches it.
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing if the test stopped before any snapshot arrived. The same time value is used
     * for the Realm row and for the file name. The table items are appended first, then the
     * picture rows, one JSON object per line, each block written at the current end of the file.
     * Mode "rwd" writes the content synchronously to storage.
     */
    private void saveHistory() {
        if (mProfessionModelBean == null) {
            return;
        }

        // Location is still empty if permission was denied or no fix arrived before the stop.
        if (location.isEmpty()) {
            location = getString(R.string.str_no_location);
        }
        long time = System.currentTimeMillis();
        RealmManager.getInstance().insertRoamingDbAsync(new RoamingDB(mProfessionModelBean.pingIpAddress, mProfessionModelBean.phoneIpAddress
                , mProfessionModelBean.sendPackNum, mProfessionModelBean.receiverPackNum, mProfessionModelBean.allPingTime, mProfessionModelBean.delayTimeMin, mProfessionModelBean.delayTimeMax,
                location, time, mGraphicsModelItemBeanList.size(), ssid));
        File file = null;
        if (FileUtils.instance.createFolder(path)) {
            // Named after the record's test time so that getHistory can find it again
            String pathName = time + ".txt";

            file = new File(path + File.separator + pathName);

            // The file is created only when missing; an existing file of the same name gets the
            // new lines appended after its content.
            if (!file.exists()) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (file != null && file.exists()) {
            Gson gson = new Gson();
            try {
                StringBuilder stringBuilder = new StringBuilder();
                List<ProfessionModelBean.ItemInfo> infoList = mProfessionModelBean.getAllItemInfoList();
                for (ProfessionModelBean.ItemInfo item : infoList) {
                    stringBuilder.append(gson.toJson(item)).append("\n");
                }

                RandomAccessFile raf = new RandomAccessFile(file, "rwd");
                try {
                    raf.seek(file.length());
                    raf.write(stringBuilder.toString().getBytes());
                } finally {
                    raf.close();
                }
                StringBuilder stringBuilder1 = new StringBuilder();
                for (GraphicsModelItemBean item : mGraphicsModelItemBeanList) {
                    stringBuilder1.append(gson.toJson(item)).append("\n");
                }
                RandomAccessFile raf1 = new RandomAccessFile(file, "rwd");
                try {
                    raf1.seek(file.length());
                    raf1.write(stringBuilder1.toString().getBytes());
                } finally {
                    raf1.close();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows an error toast and stops if ClipboardManager2 reports its target is not installed.
     * Otherwise text mode shares the report file from getTmpFile, and picture mode captures a
     * fresh bitmap behind a progress dialog; both run off the UI thread and log the share result.
     * shareScene is passed through unchanged.
     */
    private void wxShare(int shareScene, boolean txt) {
        if (!ClipboardManager2.getInstance(mContext).isInstalled()) {
            ToastUtils2.showToast(R.string.str_img_err_2);
            return;
        }
        if (dialogPlus != null) {
            dialogPlus.dismiss();
        }
        if (!txt) {
            showCustomMsgDialog(R.string.str_img_now);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (txt) {
                    hideDialog();
                    Logger.log("share_txt_to_wx" + ClipboardManager2.getInstance(mContext).shareFile(getTmpFile(), shareScene));
                } else {
                    Bitmap bitmap = getBitmap();
                    hideDialog();
                    Logger.log("share_img_to_wx" + ClipboardManager2.getInstance(mContext).shareImage(bitmap, shareScene));
                }
            }
        }).start();

    }

    /**
     * Writes the same report as save into a uniquely named roamhistory*.txt file in the cache
     * directory. It returns null if the file cannot be created, and a partly written file if a
     * write fails.
     */
    private File getTmpFile() {
        FileOutputStream outStream = null;
        File tmpFile = null;
        try {
            tmpFile = File.createTempFile("roamhistory", ".txt", getCacheDir());
            outStream = new FileOutputStream(tmpFile);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.str_roaming_history)).append("\n")
                    .append(getString(R.string.str_roaming_kd_address, mProfessionModelBean.pingIpAddress)).append("\n");
            NumberFormat format = new DecimalFormat("##0.0");
            float lostPackRate = (float) (mProfessionModelBean.sendPackNum - mProfessionModelBean.receiverPackNum) / (float) mProfessionModelBean.sendPackNum * 100f;

            stringBuilder.append(getString(R.string.str_roaming_table, tvTotalSendNum.getText(), tvTotalReceiverNum.getText(), mProfessionModelBean.sendPackNum - mProfessionModelBean.receiverPackNum + "", format.format(lostPackRate) + "%")).append("\n");
            stringBuilder.append(getString(R.string.str_roaming_table_time_avg, tvMin.getText(), tvMax.getText(), tvTimeAvg.getText())).append("\n\n");
            stringBuilder.append(getString(R.string.str_roaming_table_detail)).append("\n");
            outStream.write(stringBuilder.toString().getBytes());
            for (ProfessionModelBean.ItemInfo item : mProfessionModelBean.getAllItemInfoList()) {

                if (item.isRoaming) {
                    outStream.write(("#" + (item.itemIndex + 1) + " " + item.bssid + ">+" + item.newBssid + " TTL:" + item.ttl + " " + item.pingTime + "ms " + getString(R.string.str_roaming) + "\n").getBytes());
                } else {
                    outStream.write(("#" + (item.itemIndex + 1) + " " + item.bssid + " TTL:" + item.ttl + " " + item.pingTime + "ms\n").getBytes());
                }
            }
            outStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                }
            }
        }
        return tmpFile;


    }

    /**
     * One table row per ItemInfo. For roaming rows the new AP and TTL are shown as current, and
     * the old AP and TTL views are toggled by isRoaming.
     */
    protected class RoamingResultAdapter extends BaseQuickAdapter<ProfessionModelBean.ItemInfo, BaseViewHolder> {
        private String format_time;

        public RoamingResultAdapter() {
            super(R.layout.item_roaming_result);
            format_time = "%dms";
        }

        @Override
        protected void convert(BaseViewHolder helper, ProfessionModelBean.ItemInfo item) {
            boolean isRoaming = item.isRoaming;
            int pingTime = item.pingTime;
            int errColor = R.color.colorBlue6;
            // A row counts as unanswered when pingTime is 0, or when a roaming row has newTTL 0.
            // It then shows the no-ping text in the default blue.
            boolean noRes = pingTime == 0;
            if (isRoaming && item.newTTL == 0) {
                noRes = true;
            }
            String pingStr = !noRes ? String.format(format_time, pingTime) : getString(R.string.no_ping);

            // Ping colour: up to 100 ms is green, 101–200 ms is yellow, and above 200 ms stays
            // blue. Example: 150 shows "150ms" in yellow.
            if (!noRes) {
                if (pingTime <= 100) {
                    errColor = R.color.color_green;
                } else if (pingTime <= 200) {
                    errColor = R.color.colorYellow;
                }
            }
            LinearLayout llPing = helper.getView(R.id.ll_ping);
            if (isRoaming) {
                llPing.setBackground(getResources().getDrawable(R.drawable.shape_roaming_bg));
            } else {
                llPing.setBackground(getResources().getDrawable(R.drawable.shape_threed_circle));
            }
            // For non-roaming rows the old/new pairs are reversed: ttl is shown as current and
            // newTTL as old.
            helper.setText(R.id.tv_item_index, "#" + (item.itemIndex + 1))
                    .setText(R.id.tv_current_ap, isRoaming ? item.getNewBssid() : item.getBssid())
                    .setText(R.id.tv_old_ttl, (isRoaming ? item.ttl : item.newTTL) + "")
                    .setText(R.id.tv_current_ttl, (isRoaming ? item.newTTL : item.ttl) + "")
                    .setText(R.id.tv_old_ap, isRoaming ? item.getBssid() : item.getNewBssid())
                    .setText(R.id.tv_ping, pingStr)
                    .setTextColor(R.id.tv_ping, getResources().getColor(errColor))
                    .setGone(R.id.tv_old_text, isRoaming)
                    .setGone(R.id.tv_old_ap_text, isRoaming)
                    .setGone(R.id.tv_old_ttl, isRoaming)
                    .setGone(R.id.tv_old_ap, isRoaming);
        }
    }

    private int dp2px(float dpVal) {
        // Rounds to the nearest pixel. Example: 100 dp at density 2.75 gives 275 + 0.5 = 275.5,
        // truncated to 275.
        return (int) (dpVal * getResources().getDisplayMetrics().density + 0.5F);
    }
}
