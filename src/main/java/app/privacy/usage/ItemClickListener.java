/*
 * Receives clicked usage rows; each row view's tag holds its bound adapter position.
 */
package app.privacy.usage;

import android.view.View;

public interface ItemClickListener {
    void onItemClicked(View view);
}
