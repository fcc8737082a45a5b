/*
 * Rejects typed or pasted text in which a regular expression is found, and prepends such filters
 * to an EditText's existing ones.
 */
package app.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {

    private String pattern;

    public RegexInputFilter(String pattern) {
        this.pattern = pattern;
    }

    /**
     * 为 EditText 添加输入过滤器
     */
    public static void appendFilters(EditText editText, InputFilter... inputFilter) {
        InputFilter[] filters = editText.getFilters();//获取已经设置好的过滤器
        int count1 = filters.length;
        int count2 = inputFilter.length;

        // For existing filters [A, B] and new [X], copyOf yields [X, null, null] and arraycopy
        // fills the tail, giving [X, A, B]. The new filters therefore run before the old ones.
        InputFilter[] newfilters = Arrays.copyOf(inputFilter, filters.length + inputFilter.length);//扩充数组保存新旧数组的过滤器
        //起始位置count2 -> 结束-filters.length
        System.arraycopy(filters, 0, newfilters, count2, count1);//将旧数组中的过滤器添加至新过滤器后

        editText.setFilters(newfilters);
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Returning null keeps the input unchanged and returning "" drops the whole insertion. A
        // null or empty pattern accepts everything. The pattern is searched in all of source, not
        // only the range from start to end.
        if(!TextUtils.isEmpty(pattern)){
            Pattern compile = Pattern.compile(pattern);
            Matcher matcher = compile.matcher(source.toString());
            if(matcher.find()) {//不合法
                return "";
            }
        }
        return null;
    }

}
