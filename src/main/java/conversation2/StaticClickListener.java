/*
 * Stateless click listener that passes each clicked view to ConversationViewAdapter.consumeClick.
 */
package conversation2;

import android.view.View;
import android.view.View.OnClickListener;

public final class StaticClickListener implements OnClickListener {
    @Override
    public final void onClick(View view) {
        ConversationViewAdapter.consumeClick(view);
    }
}
