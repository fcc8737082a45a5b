/*
 * Runs a live roaming test on an RxJava timer and folds each ping into a running
 * ProfessionModelBean and a list of visited access points. Each tick runs the system ping and
 * reads the current BSSID and SSID. It then updates the totals and appends a history row. If the
 * view is still attached, it hands the view the model and a copy of the AP list. startRoaming must
 * come first, because pingOnce uses the model it creates. finishRoaming or detachView disposes the
 * timer.
 */
package com.renrorex.ims.activity.tool.roaming;

import android.net.wifi.WifiInfo;
import android.text.TextUtils;

import com.renrorex.ims.base.BasePresenter;

import app.util.WifiUtil;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Runs the roaming test: pings the address once a second with the system ping and reads the
 * connected AP each time. A new BSSID opens a new AP entry (image mode) and marks the row as a
 * roam (profession mode). Each update goes to the view on the worker thread.
 */
public class WiFiRoamingResultPresenter extends BasePresenter<IWiFiRoamingView> {

    private final List<GraphicsModelItemBean> apList = new ArrayList<>();
    private ProfessionModelBean model;
    private Disposable pingTimer;
    /**
     * TTL of the last answered ping, used as the old AP's TTL in a roam row.
     */
    private int lastTtl;
    /** Pings lost in a row so far; counted as the roaming loss of the next AP. */
    private int lostInRow;

    public WiFiRoamingResultPresenter(IWiFiRoamingView view) {
        attachView(view);
    }

    public void startRoaming(String address) {
        model = new ProfessionModelBean(address, WifiUtil.getIpAddress(), 0, 0, 0, 0, 0, 0L, "", 0, "");
        // The first tick comes after 100 ms, then one every 1000 ms; observeOn delivers ticks one
        // at a time on an io worker, so pingOnce never overlaps itself.
        pingTimer = Observable.interval(100, 1000, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(tick -> pingOnce(address), Logger::printException);
    }

    public void finishRoaming() {
        if (pingTimer != null) {
            pingTimer.dispose();
        }
    }

    @Override
    public void detachView() {
        finishRoaming();
        super.detachView();
    }

    private void pingOnce(String address) {
        String result = runPing(address);
        WifiInfo wifiInfo = WifiUtil.getConnectionInfo(mApp);
        String bssid = wifiInfo == null ? null : wifiInfo.getBSSID();
        String ssid = wifiInfo == null || wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID().replace("\"", "");
        int time = 0;
        int ttl = 0;
        if (result != null && result.contains("bytes from ")) {
            // A reply ending in "ttl=64 time=3.21 ms" gives ttl 64, and the time is rounded up to
            // 4 ms; 0.05 ms becomes 1, so a time of 0 always means a lost ping.
            ttl = Integer.parseInt(result.substring(result.indexOf("ttl=") + 4, result.indexOf(" time=")).trim());
            time = Math.max(1, (int) Math.ceil(Double.parseDouble(result.substring(result.indexOf(" time=") + 6, result.indexOf(" ms")))));
            model.receiverPackNum++;
            model.allPingTime += time;
            // delayTimeMin starts at 0, so 0 reads as unset and the first reply becomes the
            // minimum.
            model.delayTimeMin = model.delayTimeMin == 0 ? time : Math.min(model.delayTimeMin, time);
            model.delayTimeMax = Math.max(model.delayTimeMax, time);
        }
        // Losses are counted before the AP check, so a loss on the tick that first sees a new
        // BSSID is included in that AP's roaming loss.
        lostInRow = time == 0 ? lostInRow + 1 : lostInRow;
        ProfessionModelBean.ItemInfo item = new ProfessionModelBean.ItemInfo();
        item.itemIndex = model.sendPackNum++;
        item.pingTime = time;
        item.bssid = bssid;
        item.ttl = ttl;
        GraphicsModelItemBean last = apList.isEmpty() ? null : apList.get(apList.size() - 1);
        // TextUtils.equals treats two nulls as equal, so a change to or from a null BSSID also
        // opens a new entry.
        if (last == null || !TextUtils.equals(last.getBssid(), bssid)) {
            if (last != null) {
                item.isRoaming = true;
                item.bssid = last.getBssid();
                item.ttl = lastTtl;
                item.newBssid = bssid;
                item.newTTL = ttl;
                last.setNeedAnimator(false);
            }
            GraphicsModelItemBean ap = new GraphicsModelItemBean("", apList.size(), time, ssid, bssid, true);
            // Example: two pings lost on the old AP and the next one answered on the new AP give
            // roamingLost 2; the first AP always gets 0.
            ap.setRoamingLost(last == null ? 0 : lostInRow);
            apList.add(ap);
        } else {
            last.setDelay(time);
            if (time == 0) {
                last.addLostPack();
            }
        }
        if (time != 0) {
            lostInRow = 0;
            lastTtl = ttl;
        }
        if (TextUtils.isEmpty(model.ssid)) {
            model.ssid = ssid;
        }
        model.addHistoryItem(item);
        if (isAttachView()) {
            view.refreshView(model, new ArrayList<>(apList));
        }
    }

    /** One echo, waiting at most a second; the whole output, or null on failure. */
    private String runPing(String address) {
        // A leading dash is rejected so the address cannot be read as a ping option; the command
        // runs as an argument array, with no shell.
        if (TextUtils.isEmpty(address) || address.startsWith("-")) {
            return null;
        }
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", "-W", "1", address});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            reader.close();
            return sb.toString();
        } catch (Exception e) {
            Logger.printException(e);
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
