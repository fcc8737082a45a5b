/*
 * Checks the option adapter under Robolectric: how toggling one row or all rows rewrites the 0/1
 * selection list, and how a row view shows its text and selection state.
 */
package app.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;
import android.widget.TextView;
import com.renrorex.ims.R;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OptionSelectAdapterTest {
    private final List<Integer> options = Arrays.asList(R.string.open, R.string.port_data, R.string.port_diagnose);

    @Test
    public void selectAllFollowsTheOtherOptions() {
        List<Integer> selects = new ArrayList<>(Arrays.asList(0, 1, 0));
        OptionSelectAdapter adapter = new OptionSelectAdapter(RuntimeEnvironment.getApplication(), options, selects);
        // Traced: starting from [0,1,0] and toggling index 2 gives [1,1,1], so the first entry
        // turns on once both others are on.
        adapter.toggleItem(2);
        assertEquals(Arrays.asList(1, 1, 1), adapter.getSelects());
        // toggleAll on a fully set list clears every entry, the first one included.
        adapter.toggleAll();
        assertEquals(Arrays.asList(0, 0, 0), adapter.getSelects());
        // With the other entries not all set, toggling index 1 alone leaves the first entry at 0.
        adapter.toggleItem(1);
        assertEquals(Arrays.asList(0, 1, 0), adapter.getSelects());
    }

    @Test
    public void rowShowsTextAndSelectionOnlyWhenEnabled() {
        List<Integer> selects = new ArrayList<>(Arrays.asList(0, 1, 0));
        OptionSelectAdapter adapter = new OptionSelectAdapter(RuntimeEnvironment.getApplication(), options, selects);
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        TextView name = adapter.getView(1, null, parent).findViewById(R.id.option_name);
        assertEquals("Port data", name.getText().toString());
        assertTrue(name.isSelected());
        // After disabling, a fresh row view is both unselected and disabled, even for a row whose
        // entry is 1.
        adapter.setEnabled(false);
        name = adapter.getView(1, null, parent).findViewById(R.id.option_name);
        assertFalse(name.isSelected());
        assertFalse(name.isEnabled());
    }
}
