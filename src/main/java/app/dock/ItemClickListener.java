package app.dock;

import android.view.View;

import com.miui.gamebooster.model.ActiveNewModel;

/**
 * Close-click on a bubble. Unlike ActionClickListener, it carries no sidebar item.
 */
public final class ItemClickListener implements View.OnClickListener {
    public final ActiveController controller;
    public final ActiveNewModel model;
    public final String name;

    public ItemClickListener(ActiveController activeController, ActiveNewModel activeNewModel, String str) {
        this.controller = activeController;
        this.model = activeNewModel;
        this.name = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.controller.callBubbleCloseClick(this.model, this.name, view);
    }
}
