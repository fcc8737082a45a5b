package config;

import android.os.Environment;

/**
 * Server addresses and local folders. Each address comes from a Java system property
 * (e.g. -Dims.cloudUrl=...) with the value below as default; all are plain static fields, so the
 * launcher and tests can also set them before use.
 */
public class AppConstants {

    /** Cloud API (Retrofit base URL, ends with /). */
    public static String cloudUrl = System.getProperty("ims.cloudUrl", "https://cloud.example/");

    /** Device API when no local address is known or the link goes through the cloud (the cloud relays it). */
    public static String defaultBaseUrl = System.getProperty("ims.defaultBaseUrl", cloudUrl);

    /** Points the app at a cloud: its API, and the device API through it unless ims.defaultBaseUrl names another. */
    public static void setCloudUrl(String url) {
        cloudUrl = url;
        if (System.getProperty("ims.defaultBaseUrl") == null) {
            defaultBaseUrl = url;
        }
    }

    /** Feedback server (ends with /), when the app keeps no feedback address of its own. */
    public static String feedbackUrl = System.getProperty("ims.feedbackUrl", "https://support.vendor.example:1024/");

    /** Host of the web pages (help centre etc.), without a trailing /. */
    public static String WEB_HOST = System.getProperty("ims.webHost", "https://cloud.example");

    public static String baseUrl = System.getProperty("ims.baseUrl", WEB_HOST);

    /** Selection page; arguments: language, token. */
    public static String SG_URL_FORMAT = System.getProperty("ims.sgUrlFormat", WEB_HOST + "/sg-app/#/main?region=%s&token=%s");

    /** Pages on this host are loaded without cache. */
    public static String NO_CACHE_HOST = System.getProperty("ims.noCacheHost", "cloud.example");

    /** Plan editor page; arguments: host, plan id, token. */
    public static String PLAN_EDIT_URL = System.getProperty("ims.planEditUrl", "%s/sg-app/#/edit?sgid=%s&token=%s");

    public static String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/IMS";

    public static String basePath = ROOT_DIR;

    /** Camera pictures go into its image folder. */
    public static String dirImage = ROOT_DIR;

    public static String FILE_DIR = ROOT_DIR + "/file";

    /** Exported Excel files. */
    public static String EXPORT_DIR = FILE_DIR;
}
