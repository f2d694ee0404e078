package miuix.provision;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The setup page's buttons: the primary, secondary and back buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvisionButtonsTest {

    /** In portrait with animators on, a page whose animation is off runs each button's action at once. */
    @Test
    public void withTheAnimationOffEachButtonRunsItsAction() {
        StringBuilder ran = new StringBuilder();
        ProvisionBaseFragment page = new ProvisionBaseFragment() {
            @Override
            protected void onPrimaryAction() {
                ran.append("primary ");
            }

            @Override
            protected void onSecondaryHook() {
                ran.append("secondary ");
            }

            @Override
            protected void onBeforeBack() {
                ran.append("back");
            }
        };
        page.animEnabled = false;
        new ForwardClickListener(page).onClick(null);
        new SecondaryClickListener(page).onClick(null);
        new BackClickListener(page).onClick(null);
        assertEquals("primary secondary back", ran.toString());
    }
}
