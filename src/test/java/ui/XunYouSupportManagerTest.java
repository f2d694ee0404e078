/*
 * Builds the supported-games manager, registers a listener, then starts it so the list loads on
 * BackgroundExecutor.
 */
package ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.power.BackgroundExecutor;

/** The list of games the accelerator supports, loaded in the background on start. */
@RunWith(RobolectricTestRunner.class)
public class XunYouSupportManagerTest {

    @Test
    public void aListenerAddedBeforeTheLoadGetsTheList() throws Exception {
        XunYouSupportManager manager = new XunYouSupportManager(RuntimeEnvironment.getApplication());
        // A one-element array holds the list, so the anonymous listener can set it from inside.
        List[] received = new List[1];
        manager.addListener(new XunYouSupportManager.SupportListObserver() {
            @Override
            public void onSupportListChanged(List supportList) {
                received[0] = supportList;
            }
        });
        manager.onStart();
        // This latch task is queued on BackgroundExecutor after onStart, and the wait of up to ten
        // seconds gives the start-up load time to reach the listener before the list is checked.
        CountDownLatch loaded = new CountDownLatch(1);
        BackgroundExecutor.execute(loaded::countDown);
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        assertNotNull(received[0]);
    }
}
