/*
 * Reads Wi-Fi and connectivity state from Android system services and converts raw values (width
 * codes, frequencies, packed IPv4 integers, capability strings, RSSI) into display forms. Most
 * static helpers reach the services through the application instance rather than a passed context.
 * The single instance from getInstance owns at most one StateReceiver for network state
 * broadcasts. register must run before addListener, which otherwise does nothing. unregister
 * discards the receiver along with its listeners, so listeners must be added again after the next
 * register.
 */
package app.util;

import log.Logger;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;

import com.renrorex.ims.R;
import com.renrorex.ims.cons.RenrorexApplication;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class WifiUtil {

    /**
     * Null until register and again after unregister; addListener and removeListener do nothing
     * while it is null.
     */
    private StateReceiver stateReceiver;

    /**
     * Written by StateReceiver: cleared on disconnect and set from getCurrentSsid on connect.
     */
    private String currentSsid = "";

    /**
     * Creates the instance on the first call and returns the same one afterwards, so the receiver
     * and listeners it holds are shared by all callers.
     */
    public static WifiUtil getInstance() {
        if(instance == null){
            synchronized (WifiUtil.class){
                instance = new WifiUtil();
            }
        }
        return instance;

    }
    private WifiUtil() {
    }



    /**
     * 信道宽度
     */
    public static String channelWidthName (int type) {
        // Codes outside 0 to 5 fall to default and read as 20MHz. Code 4 gives a combined label,
        // while bandwidthMhz maps the same code to 160.
        String width = "20MHz";
        switch (type){
            case 0:
            default:
                width = "20MHz";
                break;
            case 1:
                width = "40MHz";
                break;
            case 2:
                width = "80MHz";
                break;
            case 3:
                width =  "160MHz";
                break;
            case 4:
                width =  "80,160MHz";
                break;
            case 5:
                width =  "320MHz";
                break;
        }
        return width;
    }
    public static int bandwidthMhz (int type) {
        int width = 20;
        switch (type){
            case 0:
            default:
                width = 20;
                break;
            case 1:
                width = 40;
                break;
            case 2:
                width = 80;
                break;
            case 3:
            case 4:
                width = 160;
                break;
            case 5:
                width = 320;
                break;
        }
        return width;
    }

    /**
     * 信道转换
     */
    public static int channelFromFrequency (int frequency) {
        switch (frequency) {
            case 5745:
                return 149;
            case 5765:
                return 153;
            case 5785:
                return 157;
            case 5805:
                return 161;
            case 5825:
                return 165;

            case 5320:
                return 64;
            case 5300:
                return 60;
            case 5280:
                return 56;
            case 5260:
                return 52;

            case 5240:
                return 48;
            case 5220:
                return 44;
            case 5200:
                return 40;
            case 5180:
                return 36;


            case 2484:
                return 14;
            case 2472:
                return 13;
            case 2467:
                return 12;
            case 2462:
                return 11;
            case 2457:
                return 10;
            case 2452:
                return 9;
            case 2447:
                return 8;
            case 2442:
                return 7;
            case 2437:
                return 6;
            case 2432:
                return 5;
            case 2427:
                return 4;
            case 2422:
                return 3;
            case 2417:
                return 2;
            case 2412:
                return 1;
            default:
                // Unlisted frequencies from 5000 to 5900 are divided into 5 MHz steps above 5000,
                // so 5500 gives 100. Any other unlisted value, such as 2400, gives -1.
                if (frequency >= 5000 && frequency <= 5900) {
                    return (frequency - 5000) / 5;
                }
                return -1;
        }
    }

    /**
     * 获取连接状态网络信息
     */
    public static WifiInfo getConnectionInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = null;
        // The result stays null when the Wi-Fi service is unavailable, so callers must check it.
        if (wifi != null){
            info = wifi.getConnectionInfo();
        }
        Logger.dump(info);
        return info;
    }



    /**
     * DNS地址
     */
    public static String getDnsServer() {

        WifiManager wm = (WifiManager) RenrorexApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null || !wm.isWifiEnabled()) {
            return "";
        } else {
            DhcpInfo dhcpInfo = wm.getDhcpInfo();
            String dnsIp = formatIp(dhcpInfo.dns1);
            if (!TextUtils.equals("0.0.0.0", dnsIp)) {
                return dnsIp;
            } else {
                return "";
            }
        }
    }

    /**
     * 过滤加密方式
     */
    public static String getSecurityType(String cap, Context context) {

        // Capability text is lowercased and matched by substring. The protocol is chosen first and
        // the cipher appended after it, so "[WPA-PSK-TKIP+CCMP][WPA2-PSK-TKIP+CCMP]" gives
        // "WPA/WPA2(AES/TKIP)" and "[WPA2-PSK-CCMP][ESS]" gives "WPA2(AES)".
        if (!TextUtils.isEmpty(cap)) {
            String lowerCase = cap.toLowerCase();
            String type;

            // When a WPA entry is present, WPA3 and SAE markers are not considered.
            if (lowerCase.contains("wpa-")) {

                if (lowerCase.contains("wpa2-")) {
                    type = "WPA/WPA2";
                } else {
                    type = "WPA";
                }

            } else if (lowerCase.contains("wpa2-")){

                if (lowerCase.contains("wpa3-") || lowerCase.contains("sae")) {
                    type = "WPA2/WPA3";
                } else {
                    type = "WPA2";
                }

            } else if (lowerCase.contains("wpa3-") || lowerCase.contains("sae")){
                type = "WPA3";
            } else if (lowerCase.contains("wep")) {
                type = "WEP";
            } else {
                // A non-empty string without known markers gets the localized none text, while an
                // empty or null one returns the literal "NONE" below.
                type = context.getString(R.string.text_none);
            }

            if (lowerCase.contains("tkip")) {
                if (lowerCase.contains("ccmp") || lowerCase.contains("aes")) {
                    type += "(AES/TKIP)";
                } else {
                    type += "(TKIP)";
                }
            } else if (lowerCase.contains("ccmp") || lowerCase.contains("aes")) {
                type += "(AES)";
            }
            return type;
        } else {
            return "NONE";
        }
    }

    /**
     * 获取网关IP地址
     */
    @TargetApi(Build.VERSION_CODES.CUPCAKE)
    public static String getGatewayIp() {
        WifiManager wm = (WifiManager) RenrorexApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns null when DHCP info is missing, and an empty string when Wi-Fi is off or the
        // gateway is 0.0.0.0. Callers therefore see two different empty results.
        if (wm.isWifiEnabled()) {
            DhcpInfo dhcpInfo = wm.getDhcpInfo();
            if (dhcpInfo == null) {
                return null;
            }

            String stringIp = Formatter.formatIpAddress(dhcpInfo.gateway);
            if (!TextUtils.equals("0.0.0.0", stringIp)) {
                return stringIp;
            } else {
                return "";
            }
        }
        return "";
    }

    /**
     * 当前连接WifiSSID
     */
    public static String getCurrentSsid(Context context) {
        String ssid = "";
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null){
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            // Any supplicant state other than COMPLETED leaves the result empty.
            if (wifiInfo.getSupplicantState().equals(SupplicantState.COMPLETED)) {
                // When the connection reports no SSID, it is looked up among the configured
                // networks by network id. A null configured list returns an empty string.
                if (TextUtils.isEmpty(wifiInfo.getSSID())) {
                    int netId = wifiInfo.getNetworkId();
                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                    if (configuredNetworks == null) {
                        return "";
                    }
                    for (WifiConfiguration wifiConfiguration : configuredNetworks) {
                        if (wifiConfiguration.networkId == netId) {
                            ssid = wifiConfiguration.SSID;
                            break;
                        }
                    }
                } else {
                    ssid = wifiInfo.getSSID();
                    Logger.debug("dev -------> wifi bssid: " + wifiInfo.getBSSID());
                }
            }

        }
        // The leading and trailing double quotes are removed separately, so a quoted value like
        // "\"Home\"" becomes Home, and a single stray quote at either end is also dropped.
        if (ssid != null && ssid.startsWith("\"")) {
            ssid = ssid.substring(1);
        }

        if (ssid != null && ssid.endsWith("\"")) {
            ssid = ssid.substring(0, ssid.length() - 1);
        }

        Logger.debug("dev -------> wifi ssid: " + ssid);

        return ssid;
    }

    /**
     * 获取当前WIFI的IP地址
     */
    public static String getIpAddress(){
        WifiManager wifiManager = (WifiManager) RenrorexApplication.getInstance().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if(null!=wifiManager){
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
            Log.i("getWifiMacAddress", "dhcpInfo=" + dhcpInfo);
            int ipAddress = dhcpInfo.ipAddress;
            // An address of 0 returns an empty string instead of 0.0.0.0.
            if(0!=ipAddress){
                String ip  = intToIp(ipAddress);
                Log.i("getPhoneIpByWiFiManager", "ip=" + ip);
                return ip;
            }
        }
        return "";
    }

    /**
     * 将整形转为ip地址
     */
    private static String intToIp(int ipInt){
        byte[] ipByte = new byte[4];
        for (int i = 0; i < 4; i++){
            // Operator precedence reads this as (ipInt >> (8 * i)) & 0xff, taking the lowest byte
            // first, the same order as formatIp.
            ipByte[i] = (byte) (ipInt >> 8 * i & 0xff);
        }

        try {
            InetAddress address = InetAddress.getByAddress(ipByte);
            return address.getHostAddress();
        }catch (UnknownHostException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static String formatIp (int ip) {
        // The low byte becomes the first octet, so 0x0100A8C0 gives 192.168.0.1. Each >>>= shifts
        // the local copy before the next octet is read, which relies on Java's left-to-right
        // evaluation.
        return (ip & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF) + "." + ((ip >>>= 8) & 0xFF);
    }

    /**
     * 判断是否使用移动网络
     */
    public static boolean isMobileNetwork() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RenrorexApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Only the active default network counts, and no active network yields false.
        return activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 判断wifi 连接状态
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RenrorexApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Also true when Wi-Fi is up but is not the active default network, because
        // hasWifiTransport checks every network.
        return (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) || hasWifiTransport();
    }

    /**
     * 判断是否使用WIFI
     */
    public static boolean hasWifiTransport() {
        ConnectivityManager connectivityManager = (ConnectivityManager) RenrorexApplication.getInstance().getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        for (Network network : connectivityManager.getAllNetworks()) {
            NetworkCapabilities nc = connectivityManager.getNetworkCapabilities(network);
            if (nc != null && nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                return true;
            }
        }
        return false;
    }


    /**
     * 获取rssi映射的信号质量
     */
    public static int getSignalQuality(int rssi) {

        // Maps -100 to 0 and -20 to 100 linearly, with integer division: -60 gives 40 * 100 / 80 =
        // 50, and -61 gives 3900 / 80 = 48. Values above -20 clamp to 100 and values below -100 to
        // 0.
        if (rssi <= -20) {

            if (rssi < -100) {
                return 0;
            } else {
                return (rssi + 100) * 100 / 80;
            }

        } else {
            return 100;
        }
    }

    /**
     * 根据前三个字节查询mac所属厂商
     */
    public static String getVendorByMac(String mac, Context context) {
        // The first eight characters, uppercased, form a key into the wifiMac preferences; for
        // example, aa:bb:cc:dd:ee:ff gives AA:BB:CC. Strings shorter than nine characters and
        // prefixes with no entry both give the unknown-vendor text.
        if (mac == null || mac.length() < 9) {
            return context.getString(R.string.unknow_device_vendor);
        }
        String substring = mac.toUpperCase().substring(0, 8);
        return RenrorexApplication.getInstance().getSharedPreferences("wifiMac", Context.MODE_PRIVATE).getString(substring, context.getString(R.string.unknow_device_vendor));
    }

    private static WifiUtil instance;

    /**
     * Inner rather than static so that onReceive can write the outer currentSsid. Listeners are
     * kept and called in the order they were added.
     */
    class StateReceiver extends BroadcastReceiver {
        private List<StateListener> listeners = new ArrayList<>();

        /**
         * After this the list is null and the receiver cannot take listeners. unregister drops the
         * receiver right after, and register builds a new one with an empty list.
         */
        public void clearListeners() {
            listeners.clear();
            listeners = null;
        }

        /**
         * Removes the most recently added listener, not a chosen one, so callers must remove
         * listeners in reverse order of adding.
         */
        public void removeLastListener() {
            if (listeners.size() > 0)
                listeners.remove(listeners.size() - 1);
        }

        public void addListener(StateListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // States other than DISCONNECTED and CONNECTED, such as CONNECTING, are ignored.
            // currentSsid is updated before listeners are notified. Registered without a handler,
            // this runs on the main thread.
            if (intent.getAction() == WifiManager.NETWORK_STATE_CHANGED_ACTION) {
                NetworkInfo.State state = ((NetworkInfo) intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO)).getState();
                if (state.equals(NetworkInfo.State.DISCONNECTED)) {
                    currentSsid = "";
                    Logger.debug("dev -------------> wifi disconnected");

                    for (StateListener listener : listeners) {
                        listener.onStateChanged(false);
                    }
                } else if (state.equals(NetworkInfo.State.CONNECTED)) {
                    currentSsid = getCurrentSsid(context);
                    for (StateListener listener : listeners) {
                        listener.onStateChanged(true);
                    }
                }
            }
        }
    }

    public void register(Context context) {
        // Calling register again while a receiver exists does nothing, so each broadcast reaches
        // the listeners only once.
        if (stateReceiver == null) {
            stateReceiver = new StateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.registerReceiver(stateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(stateReceiver, filter);
            }
        }
    }

    /**
     * Removes whichever listener was added last, regardless of which caller added it.
     */
    public void removeListener() {
        if (stateReceiver != null) {
            stateReceiver.removeLastListener();
        }
    }

    public void addListener(StateListener listener) {
        if (stateReceiver != null) {
            stateReceiver.addListener(listener);
        }
    }

    /**
     * Pass the same context that was used in register; unregistering a receiver that is not
     * registered on that context throws IllegalArgumentException.
     */
    public void unregister(Context context) {
        if (stateReceiver != null) {
            stateReceiver.clearListeners();
            context.unregisterReceiver(stateReceiver);
            stateReceiver = null;
        }
    }

    /**
     * Receives true on CONNECTED broadcasts and false on DISCONNECTED ones.
     */
    public interface StateListener {
        void onStateChanged(boolean isConnected);
    }


}
