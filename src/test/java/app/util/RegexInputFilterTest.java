/*
 * Checks that appendFilters puts the new filter ahead of the field's existing ones, and that text
 * matching the pattern rejects a whole insertion.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegexInputFilterTest {
    @Test
    public void forbiddenCharactersDropTheWholeInsertionAndNewFiltersGoFirst() {
        EditText field = new EditText(RuntimeEnvironment.getApplication());
        InputFilter length = new InputFilter.LengthFilter(8);
        field.setFilters(new InputFilter[] {length});
        RegexInputFilter noSpaces = new RegexInputFilter("\\s");
        RegexInputFilter.appendFilters(field, noSpaces);
        assertEquals(noSpaces, field.getFilters()[0]);
        assertEquals(length, field.getFilters()[1]);

        field.setText("abc");
        // "d e" contains a space, so all three characters are refused, not just the space. "def"
        // then passes, and the length filter allows the 6 characters because its limit is 8.
        field.getText().append("d e");
        assertEquals("abc", field.getText().toString());
        field.getText().append("def");
        assertEquals("abcdef", field.getText().toString());
    }
}
