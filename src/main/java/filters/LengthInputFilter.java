package filters;

import android.text.InputFilter;
import android.text.Spanned;

import java.nio.charset.StandardCharsets;

/**
 * Length limit whose maximum can change after it is installed. A negative maximum sets no limit.
 * After setLengthByCharset with a text holding non-ASCII characters the limit counts UTF-8 bytes
 * (a Chinese character takes 3), otherwise characters.
 */
public class LengthInputFilter implements InputFilter {
    private int maxLength;
    private boolean countBytes;

    public LengthInputFilter(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public void setLengthByCharset(String text) {
        countBytes = text != null && text.length() != text.getBytes(StandardCharsets.UTF_8).length;
    }

    private int length(CharSequence s) {
        return countBytes ? s.toString().getBytes(StandardCharsets.UTF_8).length : s.length();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (maxLength < 0) {
            return null;
        }
        int keep = maxLength - (length(dest) - length(dest.subSequence(dstart, dend)));
        CharSequence added = source.subSequence(start, end);
        if (length(added) <= keep) {
            return null;
        }
        // Take whole characters from the start of the insertion while they fit.
        int i = 0;
        while (i < added.length()) {
            int next = i + Character.charCount(Character.codePointAt(added, i));
            if (length(added.subSequence(0, next)) > keep) {
                break;
            }
            i = next;
        }
        return added.subSequence(0, i);
    }
}
