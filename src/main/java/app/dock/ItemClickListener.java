/*
 * Click listener that captures a GameToastManager, a model and a name, and on each click forwards
 * them with the clicked view to dispatchBubbleCloseClick; unlike ActionClickListener, it carries
 * no sidebar item.
 */
package app.dock;

import android.view.View;

import com.miui.gamebooster.model.ActiveNewModel;

public final class ItemClickListener implements View.OnClickListener {
    public final GameToastManager controller;
    public final ActiveNewModel model;
    public final String name;

    public ItemClickListener(GameToastManager activeController, ActiveNewModel activeNewModel, String str) {
        this.controller = activeController;
        this.model = activeNewModel;
        this.name = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameToastManager.dispatchBubbleCloseClick(this.controller, this.model, this.name, view);
    }
}
