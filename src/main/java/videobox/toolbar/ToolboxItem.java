/*
 * Base for toolbox entries that holds either a type or a title plus an int value. Its defaults
 * report enabled and available, do nothing on click or restore, and open the dock window for
 * settings.
 */
package videobox.toolbar;

import android.os.Bundle;
import android.view.View;

import app.dock.DockWindowManager;
import com.miui.securitycenter.Application;

public abstract class ToolboxItem {
    protected String title;
    protected int type;
    protected int value;

    public ToolboxItem(int type) {
        this.type = type;
    }

    /**
     * Items built from a title keep type at 0, so getTitleRes returns 0 for them.
     */
    public ToolboxItem(String title) {
        this.title = title;
    }

    public int getValue() {
        return this.value;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    /** Items built from a type keep their title string resource there. */
    public int getTitleRes() {
        return this.type;
    }

    public void onClick(View view) {
    }

    public void openSettings() {
        DockWindowManager.showWindow(Application.getInstance());
    }

    public void restoreState(Bundle bundle) {
    }

    public interface ItemClickListener {
        void onItemClick(ToolboxItem toolboxItem, View view, int position);
    }

    /**
     * Only the title is printed, so an item built from a type shows title='null'.
     */
    @Override
    public String toString() {
        return "BaseModel{" +
                "title='" + title + '\'' +
                '}';
    }

}
