package util;

import java.io.File;

import config.AppConstants;
import log.Logger;

/**
 * One-time start-up work of the process: creates the app's folders on external storage, which the
 * camera, export and image code write into and expect to exist.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    private boolean initialized;

    public static AppInitializer getInstance() {
        return instance;
    }

    /** Runs once; later calls do nothing. */
    public synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        for (String dir : new String[]{AppConstants.ROOT_DIR, AppConstants.dirImage,
                AppConstants.FILE_DIR, AppConstants.EXPORT_DIR}) {
            File folder = new File(dir);
            if (!folder.exists() && !folder.mkdirs()) {
                Logger.error("cannot create " + dir);
            }
        }
    }
}
