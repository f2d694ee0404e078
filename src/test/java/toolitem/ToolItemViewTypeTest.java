package toolitem;

import static org.junit.Assert.assertTrue;

import com.miui.securitycenter.R;
import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.GameBoxVisionEnhanceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import soltezo.tools.FunctionIds;
import soltezo.ui.ItemViewHolder;
import types.ActiveType;

/** The game toolbox's tool entries. */
@RunWith(RobolectricTestRunner.class)
public class ToolItemViewTypeTest {

    /** With super resolution on and frame insertion off, the resolution entry is shown switched on. */
    @Test
    public void theResolutionEntryShowsTheSuperResolutionSwitch() {
        GameBoxVisionEnhanceUtils enhance = GameBoxVisionEnhanceUtils.getInstance();
        enhance.handleSupportTypeResult(1, true, 1, 1, 0);
        try {
            enhance.setEnhanceSwitches(false, true, 0);
            ItemViewHolder holder = ItemViewHolder.create(RuntimeEnvironment.getApplication(), null,
                    R.layout.gb_layout_tool_function_item, false);
            // the type is fixed at construction from what was supported then, so it is given here
            FunctionItem item = new FunctionItem(FunctionIds.RESOLUTION_ID, "Resolution", R.drawable.ic_racky_tools_visual_enhance) {
                @Override
                public ActiveType getType() {
                    return ActiveType.RESOLUTION;
                }
            };
            new ToolItemViewType("com.example.game", 0) {}.bindItem(holder, item, 0);
            assertTrue(holder.findViewById(R.id.image).isSelected());
        } finally {
            enhance.onExitGame();
        }
    }
}
