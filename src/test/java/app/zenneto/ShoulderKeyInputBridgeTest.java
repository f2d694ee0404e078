package app.zenneto;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shoulder-key link: a saved button layout and the keys it enables. */
@RunWith(RobolectricTestRunner.class)
public class ShoulderKeyInputBridgeTest {

    /** A saved layout with both shoulder buttons placed enables both keys. */
    @Test
    public void aSavedLayoutWithBothButtonsPlacedEnablesBothKeys() {
        ConfigHelper.ButtonLayoutConfig config = ConfigHelper.getInstance().loadConfig("com.example.game");
        config.primaryPoint.set(300, 500);
        config.secondaryPoint.set(2100, 500);
        config.configured = true;

        ShoulderKeyInputBridge.getInstance().applyAndSaveConfig(config);

        assertTrue(ShoulderKeyInputBridge.getInstance().isKeyEnabled(0));
        assertTrue(ShoulderKeyInputBridge.getInstance().isKeyEnabled(1));
    }
}
