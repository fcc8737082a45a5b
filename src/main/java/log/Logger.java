package log;

import android.util.Log;

import com.elvishew.xlog.XLog;

/**
 * App log through XLog (set up in RenrorexApplication): info/i at INFO, error/e/logError/
 * printException at ERROR, the rest at DEBUG. Any object may be passed; a Throwable is logged with
 * its stack trace. Before XLog is initialised the lines go to logcat directly.
 */
public final class Logger {

    private static final String TAG = "IMS";

    private Logger() {
    }

    public static void info(Object msg) {
        print(Log.INFO, text(msg));
    }

    public static void i(Object msg) {
        info(msg);
    }

    public static void debug(Object msg) {
        print(Log.DEBUG, text(msg));
    }

    public static void d(Object msg) {
        debug(msg);
    }

    public static void log(Object msg) {
        debug(msg);
    }

    public static void logValue(Object value) {
        debug(value);
    }

    public static void logObject(Object object) {
        debug(object);
    }

    public static void print(Object object) {
        debug(object);
    }

    public static void dump(Object object) {
        debug(object);
    }

    public static void error(Object msg) {
        print(Log.ERROR, text(msg));
    }

    public static void e(Object msg) {
        error(msg);
    }

    public static void logError(Throwable throwable) {
        error(throwable);
    }

    public static void logError(String msg, Throwable throwable) {
        print(Log.ERROR, msg + '\n' + Log.getStackTraceString(throwable));
    }

    public static void printException(Throwable throwable) {
        error(throwable);
    }

    private static String text(Object msg) {
        return msg instanceof Throwable ? Log.getStackTraceString((Throwable) msg) : String.valueOf(msg);
    }

    private static void print(int level, String msg) {
        try {
            if (level == Log.ERROR) XLog.e(msg);
            else if (level == Log.INFO) XLog.i(msg);
            else XLog.d(msg);
        } catch (IllegalStateException notInitialised) {
            Log.println(level, TAG, msg);
        }
    }
}
