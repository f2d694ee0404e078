/*
 * A display style entry whose checked state is read from the saved style rather than held in the
 * item. After a click, every item whose id equals the new style reads as checked on the next
 * redraw. onClick applies the style through FpsHelper first and then saves it.
 */
package videobox.toolbar;

import android.view.View;

import app.audio2.FpsHelper;
import pelvibex.VideoBoxSettings;

/**
 * One display style of the video box's display style list: a title, an icon and the style id it
 * applies when picked.
 */
public class DisplayStyleItem extends ToolboxItem {
    private final int iconRes;
    private final int styleId;

    public DisplayStyleItem(int title, int iconRes, int styleId) {
        super(title);
        this.iconRes = iconRes;
        this.styleId = styleId;
    }

    public int getIconRes() {
        return this.iconRes;
    }

    public int getStyleId() {
        return this.styleId;
    }

    public boolean isChecked() {
        return VideoBoxSettings.getDisplayStyle() == this.styleId;
    }

    @Override
    public void onClick(View view) {
        FpsHelper.setDisplayStyle(this.styleId);
        VideoBoxSettings.saveDisplayStyle(this.styleId);
    }
}
