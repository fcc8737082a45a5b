package logging;

import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Names the XLog file by day ("ims_2024-05-31.log"), so each day's lines go to their own file and
 * the 7-day clean strategy removes whole days.
 */
public class FileNameCreator implements FileNameGenerator {

    private final ThreadLocal<SimpleDateFormat> format = new ThreadLocal<SimpleDateFormat>() {
        @Override
        protected SimpleDateFormat initialValue() {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        }
    };

    @Override
    public boolean isFileNameChangeable() {
        return true;
    }

    @Override
    public String generateFileName(int logLevel, long timestamp) {
        return "ims_" + format.get().format(new Date(timestamp)) + ".log";
    }
}
