package app.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;

import androidx.core.content.ContextCompat;

/** File helpers of the Excel export: the storage permission check and the media scan of a written file. */
public class TimeFormatter {
    /** Whether the app may write to shared storage (needed below Android Q). */
    public static boolean checkStoragePermission(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** Tells the media scanner about the file at path, so it shows in the Downloads of other apps. */
    public static void scanFile(String path, Context context) {
        if (path != null) {
            MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
        }
    }
}
