/*
 * Forwards every click it receives, together with the clicked view, to
 * FingerprintDialog.onViewClicked.
 */
package o4;

import android.view.View;
import android.view.View.OnClickListener;

public final class ButtonClickListener implements OnClickListener {

    @Override
    public final void onClick(final View view) {
        FingerprintDialog.onViewClicked(view);
    }

}
