/*
 * Verifies at runtime that the installed app carries one expected signing certificate.
 * checkSignature looks up the app's own package name, getSignatureMd5 reads that package's
 * signatures from PackageManager, and md5Hex turns the chosen signature bytes into a hex MD5
 * digest. Any mismatch closes the activity and ends the process.
 */
package app.util;

import log.Logger;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.renrorex.ims.widget.ToastUtils2;

import java.security.MessageDigest;

public class AppSignature {

    public static void checkSignature(Activity activity) {
        String signatureMd5 = getAppSignatureMd5(activity);

        Logger.debug("ssssssssssss" + signatureMd5);
        // equalsIgnoreCase is needed because md5Hex emits lowercase hex while the expected value
        // is written in uppercase. The empty string returned by a failed lookup never matches.
        if (!signatureMd5.equalsIgnoreCase("561BA6B6DFC0696D4AAA7618481EE0F5")) {
            ToastUtils2.showToast("请从官方渠道下载工程宝应用");
            activity.finish();
            // finish only closes this activity, so System.exit is what stops the whole process.
            System.exit(0);
        }
    }

    /**
     * Returns null instead of throwing when digesting fails, for example when bytes is null.
     */
    public static String md5Hex(byte[] bytes) {
        MessageDigest md5 = null;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update(bytes);
            byte[] encryption = md5.digest();

            StringBuffer buf = new StringBuffer();
            for (int i = 0; i < encryption.length; i++) {
                int value = encryption[i] & 0xff;
                String cur = Integer.toHexString(value);
                // Integer.toHexString drops the leading zero, so a byte of 0x0A gives "a" and is
                // padded to "0a". This keeps the 16-byte digest at exactly 32 characters.
                if (cur.length() < 2) {
                    buf.append(0);
                }
                buf.append(cur);
            }
            return buf.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPackageName(Context context) {
        return context.getApplicationInfo().packageName;
    }

    public static String getSignatureMd5(Context context, String pkgName) {
        String signatureMd5 = "";

        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);

            // MD5 of the first signature that yields bytes
            byte[] signatureBytes = null;
            for (int i = 0; i < packageInfo.signatures.length; i++) {
                signatureBytes = packageInfo.signatures[i].toByteArray();
                if (signatureBytes != null) {
                    break;
                }
            }
            return md5Hex(signatureBytes);
        } catch (Exception e) {

        }
        // Reached only when the lookup throws, such as for an unknown package name, so such
        // failures come back as an empty string rather than null.
        return signatureMd5;
    }

    public static String getAppSignatureMd5(Context context) {
        return getSignatureMd5(context, getPackageName(context));
    }


}
