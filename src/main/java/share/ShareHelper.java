package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.facebook.CallbackManager;

/**
 * Hands a picture to the Facebook app through the system share intent; the picture is put in the
 * gallery first so the app can read it.
 */
public class ShareHelper {

    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    public static boolean shareToFacebook(Bitmap bitmap, CallbackManager callbackManager, Activity activity) {
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                "share_" + System.currentTimeMillis(), null);
        if (uri == null) {
            return false;
        }
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/png").setPackage(FACEBOOK_PACKAGE)
                .putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(send);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** Shares the picture to Facebook; the name the point-to-point bridge result calls it by. */
    public static boolean share(Bitmap bitmap, CallbackManager callbackManager, Activity activity) {
        return shareToFacebook(bitmap, callbackManager, activity);
    }
}
