/*
 * Sends every click straight to TaskCardAdapter.dispatchEditClick and holds no adapter or holder
 * state.
 */
package app.autotask.card;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        TaskCardAdapter.dispatchEditClick(view);
    }
}
