/*
 * Checks SizeFormatter.formatSize on one byte count per unit, from bytes to terabytes, and runs
 * under Robolectric so the formatter gets a real application Context.
 */
package app.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every size the app shows: a number and its unit, in steps of a thousand, the last ones of 1024. */
@RunWith(RobolectricTestRunner.class)
public class SizeFormatterTest {

    @Test
    public void sizesReadAsNumbersWithUnits() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("512.0 B", SizeFormatter.formatSize(context, 512));
        assertEquals("1.5 KB", SizeFormatter.formatSize(context, 1_500));
        assertEquals("200.0 MB", SizeFormatter.formatSize(context, 200_000_000));
        assertEquals("1.5 GB", SizeFormatter.formatSize(context, 1_500_000_000L));
        // 2,048,000,000,000 bytes is 2048 of the thousand-based gigabytes, and 2048 divided by
        // 1024 gives the expected 2.0 TB.
        assertEquals("2.0 TB", SizeFormatter.formatSize(context, 2_048_000_000_000L));
    }
}
