// Stand-in for the maker's miuix search action mode, written from its callers in this tree.
package miuix.view;

import android.view.View;

public interface SearchActionMode {
    interface Callback extends android.view.ActionMode.Callback {
    }

    View getSearchInput();

    void setAnchorView(View view);

    void setAnimateView(View view);

    void setResultView(View view);

    void setAnchorApplyExtraPaddingByUser(boolean byUser);

    void addAnimationListener(ActionModeAnimationListener listener);

    void removeAnimationListener(ActionModeAnimationListener listener);
}
