/*
 * Keeps the app's settings in three private SharedPreferences files, one for each value type:
 * strings, booleans and ints. Every public getter and setter maps a setting to a fixed key and
 * goes through a private put or read helper. Several public methods are aliases that share one
 * key. Readers fall back to "", -1 or false when a key is missing. Registered listeners hear about
 * changes only after registerListeners hooks the shared change listener onto the three files. Two
 * loaders copy key=value asset files into their own preference files, and each skips the copy when
 * its sentinel key already has a value.
 */
package app.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.renrorex.ims.cons.RenrorexApplication;
import com.renrorex.ims.network.retrofit.NetworkHelper;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import log.Logger;

import app.util.CommonUtils;

import network.RetrofitClient;

public final class AppPreferences
{
    /**
     * Shared by addListener and removeListener, which lock on it, and by notifyListeners, which
     * iterates it to deliver callbacks.
     */
    private static final ArrayList<PreferenceChangeListener> listeners
            = new ArrayList<PreferenceChangeListener>();

    /**
     * One lambda instance is kept in a static final field so the same object is registered on all
     * three files. SharedPreferences holds registered listeners only by weak reference, so this
     * field is what keeps the listener alive.
     */
    private static final SharedPreferences.OnSharedPreferenceChangeListener changeListener
            = (sharedPreferences, key) -> notifyListeners(sharedPreferences, key);

    public interface PreferenceChangeListener {
        void onPreferenceChanged(SharedPreferences sharedPreferences, String key);
    }

    /**
     * Adding a listener that is already present (by equals) does nothing, so one listener is never
     * called twice for a single change.
     */
    public static void addListener(PreferenceChangeListener listener) {
        if (!listeners.contains(listener)) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    public static void removeListener(PreferenceChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /**
     * Until this runs, no listener is notified. Only the string, boolean and int files are hooked;
     * the mobilePhoneMac and wifiMac files written by the loaders never trigger callbacks.
     */
    public static void registerListeners() {
        final Context context = RenrorexApplication.getInstance();
        context.getSharedPreferences("stringDataFile", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(changeListener);
        context.getSharedPreferences("booleanDataFile", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(changeListener);
        context.getSharedPreferences("intDataFile", Context.MODE_PRIVATE)
                .registerOnSharedPreferenceChangeListener(changeListener);
    }

    /**
     * Passes on the SharedPreferences object that changed together with the key. A listener can
     * tell which typed file changed by comparing that object. Null entries in the list are
     * skipped.
     */
    private static void notifyListeners(final SharedPreferences sharedPreferences,
                                        final String key) {
        for (PreferenceChangeListener listener : listeners) {
            if (listener != null) {
                listener.onPreferenceChanged(sharedPreferences, key);
            }
        }
    }

    /** Copies the "key=value" lines of the mac.txt asset into preferences once. */
    public static void loadConfig()
    {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("mobilePhoneMac", Context.MODE_PRIVATE);
        // A stored value for this sentinel key means the asset was already copied, so the whole
        // read is skipped. If the asset does not contain the key, the file is read again on every
        // call.
        if(share.getString("006b8e",null) == null)
        {
            SharedPreferences.Editor edit = share.edit();
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new InputStreamReader(
                        RenrorexApplication.getInstance().getAssets()
                                .open("mac.txt")));
                String line;
                while ((line = br.readLine()) != null)
                {
                    // Each line is split at its first '=' only. For example "ab=cd=ef" stores key
                    // "ab" with value "cd=ef". Each line must contain '=': with none, indexOf
                    // returns -1 and substring throws, and these catch blocks do not handle that.
                    int location = line.indexOf("=");
                    edit.putString(line.substring(0, location), line.substring(
                            location+1, line.length()));
                }
                // Nothing is applied until every line has been read. If an IOException stops the
                // loop, the pending edits are never applied and the file stays empty, so the next
                // call tries again.
                edit.apply();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                // Runs whether reading succeeded or failed. br stays null when the asset could not
                // be opened, so the null check avoids a close on nothing.
                try
                {
                    if (br != null)
                    {
                        br.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Copies the "key=value" lines of the wifi_mac.txt asset into preferences once. */
    public static void loadWifiMac()
    {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("wifiMac", Context.MODE_PRIVATE);
        // Same one-time guard as loadConfig, using this file's own sentinel key.
        if(share.getString("FC:FF:AA",null) == null)
        {
            SharedPreferences.Editor edit = share.edit();
            BufferedReader br = null;
            try
            {
                br = new BufferedReader(new InputStreamReader(
                        RenrorexApplication.getInstance().getAssets()
                                .open("wifi_mac.txt")));
                String line;
                while ((line = br.readLine()) != null)
                {
                    int location = line.indexOf("=");
                    edit.putString(line.substring(0, location), line.substring(
                            location+1, line.length()));
                }
                edit.apply();
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            finally
            {
                try
                {
                    if (br != null)
                    {
                        br.close();
                    }
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * apply updates the in-memory map right away and writes to disk in the background, so a
     * readString straight after sees the new value.
     */
    private static void putString(String key, String value) {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("stringDataFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putString(key, value);
        edit.apply();
    }

    private static void putInt(String key, int value) {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("intDataFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putInt(key, value);
        edit.apply();
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("booleanDataFile", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();
        edit.putBoolean(key, value);
        edit.apply();
    }

    /**
     * Returns "" for a missing key, so callers cannot tell an unset value from one stored as
     * blank.
     */
    private static String readString(String key) {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("stringDataFile",  Context.MODE_PRIVATE);
        return share.getString(key, "");
    }

    /**
     * -1 marks a missing key, so a stored -1 reads the same as an unset value.
     */
    private static int readInt(String key) {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("intDataFile", Context.MODE_PRIVATE);
        return share.getInt(key, -1);
    }

    private static boolean readBoolean(String key) {
        SharedPreferences share = RenrorexApplication.getInstance()
                .getSharedPreferences("booleanDataFile", Context.MODE_PRIVATE);
        return share.getBoolean(key, false);
    }

    /**
     * Writes "" instead of removing the key; getAccessToken returns "" either way. Unlike
     * setAccessToken, this path does not call RetrofitClient.clearSslClient.
     */
    public static void clearToken() {
        Logger.log("clearToken");
        putString("access_token", "");
    }

    public static String getAccessToken() {
        return readString("access_token");
    }

    public static String getToken() {
        return getAccessToken();
    }

    public static void setToken(String token) {
        setAccessToken(token);
    }

    /**
     * Ends the stored session: token, password, cloud id and WeChat open id are blanked; the account name stays.
     */
    public static void clear() {
        // The isLogin flag and the network host are left as they are. setLogin(false) is what
        // resets those two.
        clearToken();
        putString("accountPwd", "");
        setCloudId("");
        setOpenId("");
    }
    /**
     * Every token change through this method, including setToken, also calls
     * RetrofitClient.clearSslClient after the new value is stored.
     */
    public static void setAccessToken(String token) {
        putString("access_token", token);
        RetrofitClient.clearSslClient();
    }

    public static void setAccount(String account) {
        putString("account", account);
    }

    public static String getAccount() {
        return readString("account");
    }

    /**
     * Only the output of CommonUtils.encode is stored, so getAccountPwd returns that encoded
     * string and not the value passed in here.
     */
    public static void setAccountPwd(String accountPwd) {
        putString("accountPwd", CommonUtils.encode(accountPwd));
    }

    public static String getAccountPwd() {
        return readString("accountPwd");
    }

    public static boolean isLogin() {
        return readBoolean("isLogin");
    }

    public static void setAutoLogin(boolean login) {
        setLogin(login);
    }

    /**
     * Logging out blanks the NetworkHelper host and the cloud id before the flag is written.
     * Logging in only writes the flag; setAutoLogin takes this same path.
     */
    public static void setLogin(boolean login) {
        if (!login) {
            NetworkHelper.getInstance().setHost("");
            setCloudId("");
        }
        putBoolean("isLogin", login);
    }

    /**
     * The int is stored under login_type whatever the parameter name says. getLoginType reads -1
     * until it is first set.
     */
    public static void setLoginType(int error) {
        putInt("login_type", error);
    }
    public static int getLoginType() {
        return readInt("login_type");
    }

    public static String getPackageInfoHistory() {
        return readString("package_info_history");
    }

    public static void setPackageInfoHistory(String packageInfoHistory) {
        putString("package_info_history", packageInfoHistory);
    }

    public static String getTimezone() {
        return readString("timezone");
    }

    public static void setTimezone(String timezone) {
        putString("timezone", timezone);
    }

    public static String getDeviceUuid() {
        return readString("device_uuid");
    }
    public static void setDeviceUuid(String uuid) {
        putString("device_uuid", uuid);
    }

    public static boolean isRemoteHintShown() {
        return readBoolean("hasShowRemote");
    }

    public static String getMeshSupport() {
        return readString("mesh_support");
    }
    public static void setMeshSupport(String meshSupport) {
        putString("mesh_support", meshSupport);
    }

    public static void setRouterSupport(String routerSupport) {
        putString("router_support", routerSupport);
    }

    public static String getPicClear() {
        return readString("pic_clear");
    }
    public static void setPicClear(String picClear) {
        putString("pic_clear", picClear);
    }

    public static String getMeshDiscern() {
        return readString("mesh_discern");
    }
    public static void setMeshDiscern(String meshDiscern) {
        putString("mesh_discern", meshDiscern);
    }

    public static String getRouterDiscern() {
        return readString("router_discern");
    }
    public static void setRouterDiscern(String routerDiscern) {
        putString("router_discern", routerDiscern);
    }

    public static void setCurCountryCode(String curCountryCode) {
        putString("curCountryCode", curCountryCode);
    }
    /**
     * Always stores the default "86" from getDefaultCountryCode and ignores anything set earlier.
     */
    public static void setCountryCode() {
        String countryCode = getDefaultCountryCode();
        putString("countryCode", countryCode);
    }

    /**
     * An unset or blank countryCode reads as "86", so this never returns "".
     */
    public static String getCountryCode() {
        String cc = readString("countryCode");
        return TextUtils.isEmpty(cc) ? "86" : cc;
    }

    public static String getDefaultCountryCode() {
        return "86";
    }

    /**
     * Copies the effective country code, "86" when unset, into curCountryCode, the same key that
     * setCurCountryCode writes.
     */
    public static void syncCurCountryCode() {
        String countryCode = getCountryCode();
        putString("curCountryCode", countryCode);
    }

    /**
     * The long is stored as decimal text, so 1024L becomes "1024". getServerUpgradeVersion returns
     * that text, or "" if it was never set.
     */
    public static void setServerUpgradeVersion(long newVersion) {
        putString("server_upgrade_version", String.valueOf(newVersion));
    }
    public static void setServerUpgradingVersion(long newVersion) {
        putString("server_upgrading_version", String.valueOf(newVersion));
    }

    /**
     * setServerConnect and setServerConnected write the same key; isServerConnect reads false
     * until either one stores true.
     */
    public static void setServerConnect(boolean serverConnect) {
        putBoolean("server_connect", serverConnect);
    }
    public static void setServerConnected(boolean serverConnect) {
        putBoolean("server_connect", serverConnect);
    }
    public static boolean isServerConnect() {
        return readBoolean("server_connect");
    }

    /**
     * Reads -1 until a region is stored.
     */
    public static int getRegion() {
        return readInt("region");
    }
    public static void setRegion(int region) {
        putInt("region", region);
    }

    public static void setModeInterflow(boolean modeInterflow) {
        putBoolean("is_mode_interflow", modeInterflow);
    }
    public static boolean isModeInterflow() {
        return readBoolean("is_mode_interflow");
    }

    public static void setAllSupportMode(String allSupportMode) {
        putString("allSupportMode", allSupportMode);
    }
    public static String getAllSupportMode() {
        return readString("allSupportMode");
    }

    public static void setSupportKey(String supportKey) {
        putString("support_key", supportKey);
    }
    public static String getSupportKey() {
        return readString("support_key");
    }

    public static void setRemoteSupportMode(String remoteSupportMode) {
        putString("remoteSupportMode", remoteSupportMode);
    }
    public static String getRemoteSupportMode() {
        return readString("remoteSupportMode");
    }

    public static String getServerUpgradeVersion() {
        return readString("server_upgrade_version");
    }
    public static String getServerUpgradingVersion() {
        return readString("server_upgrading_version");
    }

    public static boolean isPrivacyAgreed() {
        return readBoolean("IsAgreePrivacy");
    }
    public static void setPrivacyAgreed(boolean privacyAgreed) {
        putBoolean("IsAgreePrivacy", privacyAgreed);
    }

    /**
     * Reads -1 until a project is chosen; getProjectId returns the same key.
     */
    public static int getCurManageProjectId() {
        return readInt("curManageProjectId");
    }
    public static int getProjectId() {
        return getCurManageProjectId();
    }
    public static void setCurManageProjectId(int curManageProjectId) {
        putInt("curManageProjectId", curManageProjectId);
    }

    public static void setSelectedId(int selectedId) {
        putInt("selected_id", selectedId);
    }

    public static int getCurManageProjectMode() {
        return readInt("curManageProjectMode");
    }
    public static void setCurManageProjectMode(int mode) {
        putInt("curManageProjectMode", mode);
    }

    public static String getVersion() {
        return readString("version");
    }
    public static void setVersion(String version) {
        putString("version", version);
    }

    public static String getFeedbackIp() {
        return readString("feedbackIP");
    }
    public static void setFeedbackIp(String feedbackIp) {
        putString("feedbackIP", feedbackIp);
    }
    /**
     * Returns the same stored value as getFeedbackIp; there is no separate URL key.
     */
    public static String getFeedbackUrl() {
        return getFeedbackIp();
    }

    public static String getLocalHost() {
        return readString("localHost");
    }
    public static void setLocalHost(String localHost) {
        putString("localHost", localHost);
    }

    public static String getLastLoginAccount() {
        return readString("lastLoginAccount");
    }
    public static void setLastLoginAccount(String name) {
        putString("lastLoginAccount", name);
    }

    /**
     * setCloudCode and setUserId also write this key. clear and setLogin(false) both blank it.
     */
    public static void setCloudId(String cloudId) {
        putString("cloudId", cloudId);
    }
    public static String getCloudId() {
        return readString("cloudId");
    }
    public static void setCloudCode(String code) {
        setCloudId(code);
    }
    public static void setUserId(String userId) {
        setCloudId(userId);
    }

    /**
     * Despite the parameter name, the value goes to cloud_cert, not cloudId. setRootCert writes
     * here too.
     */
    public static void setCloudCert(String cloudId) {
        putString("cloud_cert", cloudId);
    }
    public static String getCloudCert() {
        return readString("cloud_cert");
    }
    public static void setRootCert(String cert) {
        setCloudCert(cert);
    }

    /**
     * clear blanks this key along with the token, password and cloud id.
     */
    public static void setOpenId(String openId) {
        putString("open_id", openId);
    }
    public static String getOpenId() {
        return readString("open_id");
    }

    /**
     * unionid, third_icon and third_account are not touched by clear, so they outlive a cleared
     * session.
     */
    public static void setUnionid(String unionid) {
        putString("unionid", unionid);
    }
    public static String getUnionid() {
        return readString("unionid");
    }

    public static void setThirdIcon(String str) {
        putString("third_icon", str);
    }
    public static String getThirdIcon() {
        return readString("third_icon");
    }

    public static void setThirdAccount(String str) {
        putString("third_account", str);
    }
    public static String getThirdAccount() {
        return readString("third_account");
    }
}
