/*
 * Passes each row click on to the owning adapter's ItemClickListener through
 * UsageAdapter.forwardClick, with the clicked view unchanged.
 */
package app.privacy.usage;

import android.view.View;

public final class ItemClickForwarder implements View.OnClickListener {

    public final UsageAdapter adapter;

    public ItemClickForwarder(UsageAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View view) {
        UsageAdapter.forwardClick(this.adapter, view);
    }
}
