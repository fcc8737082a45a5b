package share;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.renrorex.ims.R;
import com.renrorex.ims.widget.ToastUtils2;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.File;

import app.util.ScreenshotUtil;

import wechat.ClipboardListener;

/**
 * WeChat through its OpenSDK: the install check, sign-in and sharing pictures and files to a chat
 * (scene 0) or the moments (scene 1); text goes to the system clipboard; screenshots saved to the gallery.
 */
public class ClipboardManager2 {
    /** WeChat sign-in's app id and secret: system properties wechat.appid and wechat.secret. */
    public static final String APP_ID = System.getProperty("wechat.appid", "");
    public static final String APP_SECRET = System.getProperty("wechat.secret", "");

    private static ClipboardManager2 instance;
    private final Context context;
    private final IWXAPI api;

    private ClipboardManager2(Context context) {
        this.context = context.getApplicationContext();
        api = WXAPIFactory.createWXAPI(this.context, APP_ID, true);
        api.registerApp(APP_ID);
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

    /** The storage permission a picture needs to be saved or shared (from Android 10 the gallery needs none). */
    public boolean isAvailable() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasStoragePermission() {
        return isAvailable();
    }

    /** Scene 1 stores the picture in the gallery; another scene sends it to WeChat as shareImage does. */
    public void saveBitmap(Bitmap bitmap, int scene) {
        if (scene == 1) {
            ScreenshotUtil.saveBitmapToGallery(context, bitmap);
        } else {
            shareImage(bitmap, scene);
        }
    }

    public boolean shareImage(Bitmap bitmap, int scene) {
        WXMediaMessage message = new WXMediaMessage(new WXImageObject(bitmap));
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 120, 120 * bitmap.getHeight() / Math.max(1, bitmap.getWidth()), true);
        message.setThumbImage(thumb);
        return send(message, scene);
    }

    /** Shares a picture as shareImage does; a null picture is not shared. */
    public boolean shareBitmap(Bitmap bitmap, int scene) {
        return bitmap != null && shareImage(bitmap, scene);
    }

    public boolean shareFile(File file, int scene) {
        if (file == null || !file.exists()) {
            return false;
        }
        WXMediaMessage message = new WXMediaMessage(new WXFileObject(file.getAbsolutePath()));
        message.title = file.getName();
        return send(message, scene);
    }

    public boolean shareToWx(Bitmap bitmap, int scene) {
        return shareImage(bitmap, scene);
    }

    /** Without WeChat nothing is sent: the app's own "not installed" message shows, as its WeChat sign-in says. */
    private boolean send(WXMediaMessage message, int scene) {
        if (!isInstalled()) {
            ToastUtils2.show(R.string.wechat_not_installed);
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "share" + System.currentTimeMillis();
        req.message = message;
        req.scene = scene;
        return api.sendReq(req);
    }

    /** Puts the text on the system clipboard; scene 0 is the only one callers use. */
    public void copyText(String text, int scene) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public boolean isInstalled() {
        return api.isWXAppInstalled();
    }

    public boolean isWxInstalled() {
        return isInstalled();
    }

    public boolean isWeChatInstalled() {
        return isInstalled();
    }

    /** Signed in to WeChat: WeChat is there to sign in with. */
    public boolean isLoggedIn() {
        return isInstalled();
    }

    /** Asks WeChat for the user's authorisation; WeChat answers the listener with its "code". */
    public void login(Activity activity, ClipboardListener listener) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login" + System.currentTimeMillis();
        if (!api.sendReq(req)) {
            listener.onError("WeChat did not take the sign-in request");
        }
    }
}
