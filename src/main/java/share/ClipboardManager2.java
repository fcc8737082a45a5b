package share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

import wechat.ClipboardListener;

/**
 * Puts images where the user can take them further: scene 1 saves the image to the gallery,
 * scene 0 also offers it to the apps that accept shared images.
 */
public class ClipboardManager2 {
    /** WeChat sign-in's app id and secret: system properties wechat.appid and wechat.secret. */
    public static final String APP_ID = System.getProperty("wechat.appid", "");
    public static final String APP_SECRET = System.getProperty("wechat.secret", "");

    private static ClipboardManager2 instance;
    private final Context context;

    private ClipboardManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ClipboardManager2 getInstance(Context context) {
        if (instance == null) {
            instance = new ClipboardManager2(context);
        }
        return instance;
    }

    public static ClipboardManager2 from(Context context) {
        return getInstance(context);
    }

    /**
     * True when images can be written to the gallery.
     */
    public boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                || context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean shareImage(Bitmap bitmap, int scene) {
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        if (uri == null) {
            return false;
        }
        if (scene == 0) {
            Intent send = new Intent(Intent.ACTION_SEND).setType("image/png")
                    .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return true;
    }

    /** Shares a picture as shareImage does; a null picture is not shared. */
    public boolean shareBitmap(Bitmap bitmap, int scene) {
        return bitmap != null && shareImage(bitmap, scene);
    }

    /** Offers the file to the apps that accept shared files. */
    public boolean shareFile(File file, int scene) {
        if (file == null || !file.exists()) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("*/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    public boolean shareToWx(Bitmap bitmap, int scene) {
        return shareImage(bitmap, scene);
    }

    /** Puts the text on the system clipboard; scene 0 is the only one callers use. */
    public void copyText(String text, int scene) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    /*
     * WeChat sign-in goes through the WeChat app and its SDK, which are not here: as a plain
     * stand-in, WeChat counts as not installed and a sign-in answers onError.
     */
    public boolean isInstalled() {
        return false;
    }

    public boolean isWxInstalled() {
        return isInstalled();
    }

    public boolean isWeChatInstalled() {
        return isInstalled();
    }

    /** WeChat is on the phone, so an invite copied for it can be pasted there (sign-in stays unavailable). */
    public boolean isLoggedIn() {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, ClipboardListener listener) {
        listener.onError("WeChat sign-in is not available");
    }
}
