/*
 * Click listener that forwards each click, with the clicked view, to the owning
 * ConversationViewAdapter's openDockSettings.
 */
package conversation2;

import android.view.View;
import android.view.View.OnClickListener;

public final class InfoClickListener implements OnClickListener {
    public final ConversationViewAdapter owner;

    public InfoClickListener(ConversationViewAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        this.owner.openDockSettings(view);
    }
}
