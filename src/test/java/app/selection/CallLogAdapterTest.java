/*
 * Checks that CallLogAdapter's setData tells its observers that the whole list changed, including
 * when the data is dropped by passing null.
 */
package app.selection;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The blocked call and message logs' checkable rows. */
@RunWith(RobolectricTestRunner.class)
public class CallLogAdapterTest {

    @Test
    public void droppingTheDataTellsTheListToEmpty() {
        CallLogAdapter adapter = new CallLogAdapter(RuntimeEnvironment.getApplication()) {
            @Override
            public int getItemCount() {
                return items.size();
            }
        };
        // A one-slot array is used because the observer's anonymous class can only capture
        // effectively final locals.
        int[] changes = new int[1];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changes[0]++;
            }
        });
        adapter.setData(Arrays.asList("a", "b"));
        adapter.setData(null);
        // Each setData gives one onChanged, one for the two rows and one for null, so the count is
        // 2.
        assertEquals(2, changes[0]);
    }
}
