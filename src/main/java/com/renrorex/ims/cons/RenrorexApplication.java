/*
 * Application object that holds app-wide session state: token, user name, project name, project
 * list, rules, router lists and a device icon table. Callers read and write this state through
 * plain getters and setters, and it also answers device image lookups by model prefix. onCreate
 * registers the object with ApplicationStack, which getInstance reads from. It then forces a
 * Chinese locale, sets up console and file logging, initializes networking, Rx error handling,
 * toasts, Realm and preferences, tracks the foreground activity and binds two services.
 * attachBaseContext applies the same locale even earlier, and keeps it when an override
 * configuration is applied later.
 */
package com.renrorex.ims.cons;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.flattener.ClassicFlattener;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.writer.SimpleWriter;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.os.Build;
import android.os.IBinder;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;

import com.hjq.toast.ToastUtils;
import com.renrorex.ims.R;
import com.renrorex.ims.network.bean.DevIconBody;
import com.renrorex.ims.network.bean.RouterBean;
import com.renrorex.ims.network.bean.project.ProjectAllRule;
import com.renrorex.ims.network.bean.project.ProjectList;
import com.renrorex.ims.network.retrofit.NetworkHelper;
import com.renrorex.ims.network.retrofit.RequestManager;
import com.renrorex.ims.service.statistics.StatisticsService;
import com.renrorex.ims.service.wxcustomer.FloatingWindowService;

import io.reactivex.plugins.RxJavaPlugins;
import io.realm.Realm;
import io.realm.RealmConfiguration;

import app.db.AppPreferences;
import app.db.ProjectRealmMigration;
import app.lifecycle.ActivityLifecycleTracker;
import app.lifecycle.ApplicationStack;
import logging.FileNameCreator;
import util.AppInitializer;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class RenrorexApplication extends Application {

    /**
     * Set in onCreate and also fetched lazily by getRequestManager if it is still null.
     */
    private RequestManager requestManager;
    private List<ProjectAllRule> projectRules;
    private ProjectList projectList;
    /**
     * Only stored here. Callers set it through setReady.
     */
    private boolean ready = false;
    private List<RouterBean> routerBeans;
    private List<RouterBean> cachedRouterBeans;

    private String token;
    private String userName;
    private Activity currentActivity;

    /**
     * Stays null until setDevIcons is called. Until then the model lookups return an empty string
     * or false.
     */
    private List<DevIconBody> devIcons;

    public static RenrorexApplication getInstance() {
        return ApplicationStack.Companion.getTopApplication();
    }

    /** The signed-in cloud account. */
    public String getUserAccount() {
        return app.db.AppPreferences.getAccount();
    }

    public List<DevIconBody> getDevIcons() {
        return devIcons;
    }

    /**
     * Lowercases both sides and matches by prefix, and the first entry in list order wins. For
     * example, model "AB-100x" matches an entry "ab-100" and returns its photo. An earlier,
     * shorter prefix shadows a longer one later in the list. A null or empty model returns an
     * empty string.
     */
    public String getPhysicalImage(String model) {
        if (devIcons != null && !TextUtils.isEmpty(model)) {
            for (DevIconBody body : devIcons) {
                if (model.toLowerCase().startsWith(body.getDevice_model().toLowerCase())) {
                    return body.getPhysical_img();
                }
            }
        }
        return "";
    }

    /** Device icon for a model: its vector image. */
    public String getDevIconUrl(String model) {
        // Returns the vector image, not the photo that the sibling getters return.
        return getVectorImage(model);
    }

    /** Photo of a device model (empty when none is known). */
    public String getDeviceImageUrl(String model) {
        return getPhysicalImage(model);
    }

    /** Photo of a device model, as getPhysicalImage. */
    public String getModeImageUrl(String model) {
        return getPhysicalImage(model);
    }

    public String getRouterImageUrl(String model) {
        return getPhysicalImage(model);
    }

    /** Name of the project being managed; set by the screen that opens a project. */
    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    /**
     * Starts empty. getProjectName, getmProjectName and getCurrentProject all read this field, and
     * setProjectName and updateProjectName both write it.
     */
    private String projectName = "";

    /** The device's photo, as getPhysicalImage. */
    public String getDevImageUrl(String model) {
        return getPhysicalImage(model);
    }

    public ProjectList getProjectList() {
        return projectList;

    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Uses the same case-insensitive, first-prefix-wins matching as getPhysicalImage, but returns
     * the vector image.
     */
    public String getVectorImage(String model) {
        if (devIcons != null && !TextUtils.isEmpty(model)) {
            for (DevIconBody body : devIcons) {
                if (model.toLowerCase().startsWith(body.getDevice_model().toLowerCase())) {
                    return body.getVector_img();
                }
            }
        }
        return "";
    }

    public String getToken() {
        return token;
    }

    public List<ProjectAllRule> getProjectRules() {
        return projectRules;
    }

    public RequestManager getRequestManager() {
        if (requestManager == null) {
            requestManager = RequestManager.getInstance();
        }
        return requestManager;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Uses the same prefix matching, but model must be non-null because it is lowercased without a
     * check. The first matching entry decides whether the port format is 1. When nothing matches
     * or no table is set, the result is false.
     */
    public boolean hasPortFormatOne(String model) {
        if (devIcons != null) {
            for (DevIconBody body : devIcons) {
                if (model.toLowerCase().startsWith(body.getDevice_model().toLowerCase())) {
                    return body.getPort_format() == 1;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registers this object before any code that may call getInstance.
        ApplicationStack.Companion.setApplication(0,this);
        Configuration config = getResources().getConfiguration();
        // The Chinese locale is forced as the JVM default and on the resources, whatever the
        // device language is.
        Locale locale = Locale.CHINA;
        Locale.setDefault(locale);
        config.setLocale(locale);
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        LogConfiguration logConfig = new LogConfiguration.Builder()
                .logLevel(LogLevel.ALL)
                .tag("ImsLog")
                .t()
                .enableStackTrace(1)
                .enableBorder()
                .build();
        // Log files go to the app's external "Log" folder. Files not modified for seven days
        // (7*24*60*60*1000 = 604800000 ms) are deleted.
        FilePrinter fileConfig = new FilePrinter.Builder(new File(getExternalFilesDir("Log").getAbsolutePath()).getPath())
                .fileNameGenerator(new FileNameCreator())
                .cleanStrategy(new FileLastModifiedCleanStrategy(7 * 24 * 60 * 60 * 1000L))
                .flattener(new ClassicFlattener())
                .writer(new SimpleWriter() {
                    @Override
                    public void onNewFileCreated(File file) {
                        super.onNewFileCreated(file);
                        // Writes a header with device and app build details at the top of each new
                        // log file.
                        appendLog(">>>>>>>>>>>>>>>> File Header >>>>>>>>>>>>>>>>" +
                                "\nDevice Manufacturer: " + Build.MANUFACTURER +
                                "\nDevice Model       : " + Build.MODEL +
                                "\nAndroid Version    : " + Build.VERSION.RELEASE +
                                "\nAndroid SDK        : " + Build.VERSION.SDK_INT +
                                "\nApp VersionName    : v1.8.0" +
                                "\nApp VersionCode    : 50" +
                                "\n<<<<<<<<<<<<<<<< File Header <<<<<<<<<<<<<<<<\n\n");
                    }
                })
                .build();
        // Every log goes both to logcat and to the file printer.
        XLog.init(logConfig, new AndroidPrinter(true), fileConfig);
        AppInitializer.getInstance().init();
        XLog.i("----->applicationOnCreate!!!!!!!!!!!!");
        requestManager = RequestManager.getInstance();
        // Rx errors that reach the global handler are printed and logged here instead of going to
        // RxJava's default handling, which rethrows them.
        RxJavaPlugins.setErrorHandler(RenrorexApplication::handleRxError);
        ToastUtils.init(this);
        NetworkHelper.getInstance().setApplication(this).setBaseUrl("");
        Realm.init(this);
        // The schema version and ProjectRealmMigration must change together when the Realm model
        // changes. Writes on the UI thread are allowed explicitly.
        RealmConfiguration config1 = new RealmConfiguration.Builder()
                .name("Ipcome.realm")
                .schemaVersion(17)
                .migration(new ProjectRealmMigration())
                .allowWritesOnUiThread(true)
                .build();
        Realm.setDefaultConfiguration(config1);

        AppPreferences.registerListeners();
        AppPreferences.loadConfig();
        AppPreferences.loadWifiMac();

        // Track the foreground activity: 2 sets it, 3 clears it
        ActivityLifecycleTracker.Companion.getInstance().addCallback((state, activity) -> {
            switch (state) {
                case 3:
                    currentActivity = null;
                    break;
                case 2:
                    currentActivity = activity;
                    break;
            }
            return null;
        });

        // BIND_AUTO_CREATE starts the service if needed and keeps it alive while this binding
        // lasts. The connection callbacks only log.
        bindService(new Intent(this, FloatingWindowService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                XLog.i("----->FloatingWindowService Connected!");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                XLog.i("----->FloatingWindowService Disconnected!");
            }
        }, BIND_AUTO_CREATE);

        bindService(new Intent(this, StatisticsService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                XLog.i("----->StatisticsService Connected!");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                XLog.i("----->StatisticsService Disconnected!");
            }
        }, BIND_AUTO_CREATE);
    }

    private static void handleRxError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        XLog.e("setErrorHandler" + throwable);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setProjectList(ProjectList projectList) {
        this.projectList = projectList;
    }

    public String getmProjectName() {
        return projectName;
    }

    /** The app's name, for messages that point the user to an account in this app. */
    public String getAppInfo() {
        // Reads the label of this app's package from the package manager.
        return getApplicationInfo().loadLabel(getPackageManager()).toString();
    }

    public String getCurrentProject() {
        return projectName;
    }

    public void updateProjectName(String projectName) {
        this.projectName = projectName;
    }


    public void setToken(String token) {
        this.token = token;
    }

    public void setProjectRules(List<ProjectAllRule> projectRules) {
        this.projectRules = projectRules;
    }

    public List<RouterBean> getRouterBeans() {
        return routerBeans;
    }

    public List<RouterBean> getCachedRouterBeans() {
        return cachedRouterBeans;
    }

    public void setRouterBeans(List<RouterBean> routerBeans) {
        this.routerBeans = routerBeans;
    }

    public void setCachedRouterBeans(List<RouterBean> cachedRouterBeans) {
        this.cachedRouterBeans = cachedRouterBeans;
    }

    public void setDevIcons(List<DevIconBody> devIcons) {
        this.devIcons = devIcons;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    protected void attachBaseContext(Context base) {
        // Runs before onCreate, so resources used during startup already carry the Chinese locale.
        // On Android N and newer a LocaleList is set, and on older versions a single locale.
        Configuration config = base.getResources().getConfiguration();
        Locale locale = Locale.CHINA;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            config.setLocales(localeList);
        } else {
            config.setLocale(locale);
        }
        Context context1 = base.createConfigurationContext(config);

        // The theme wrapper copies the forced configuration over any override configuration passed
        // in later. That override then keeps this locale, and all its other fields are replaced as
        // well.
        super.attachBaseContext(new ContextThemeWrapper(context1, R.style.Theme_MyToast) {
            @Override
            public void applyOverrideConfiguration(Configuration overrideConfiguration) {
                if (overrideConfiguration != null) {
                    overrideConfiguration.setTo(config);
                }
                super.applyOverrideConfiguration(overrideConfiguration);
            }
        });
    }

}
