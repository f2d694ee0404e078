// Stand-in for the maker's android.app.MiuiStatusBarState, written from its callers in this tree.
package android.app;

import android.content.Context;
import android.os.Bundle;

/** A status-bar capsule: a tag, an optional standard view, the mini view's settings and a priority. */
public class MiuiStatusBarState {
    public final String tag;
    public final Bundle miniState;
    public final int priority;

    public MiuiStatusBarState(String tag, Object standardView, Bundle miniState, int priority) {
        this.tag = tag;
        this.miniState = miniState;
        this.priority = priority;
    }

    public static class MiniStateViewBuilder {
        private final Bundle state = new Bundle();

        public MiniStateViewBuilder(Context context) {
        }

        public MiniStateViewBuilder setAppIcon(int resId) {
            state.putInt("appIcon", resId);
            return this;
        }

        public MiniStateViewBuilder setBackgroundColor(int color) {
            state.putInt("backgroundColor", color);
            return this;
        }

        public MiniStateViewBuilder setPendingIntent(PendingIntent intent) {
            state.putParcelable("pendingIntent", intent);
            return this;
        }

        public Bundle build() {
            return state;
        }
    }
}
