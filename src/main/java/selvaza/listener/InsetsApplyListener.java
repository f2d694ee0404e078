/*
 * Hands window-inset handling to SelvaZaPinActivity.applyLayoutInsets with the captured activity
 * and layout plus the view and insets. It returns whatever insets that method returns, so that
 * method decides which insets are consumed.
 */
package selvaza.listener;

import android.view.View;
import android.widget.LinearLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.miui.selvaza.activity.SelvaZaPinActivity;

public final class InsetsApplyListener implements OnApplyWindowInsetsListener {
    public final SelvaZaPinActivity activity;
    public final LinearLayout layout;

    public InsetsApplyListener(SelvaZaPinActivity selvaZaPinActivity, LinearLayout linearLayout) {
        this.activity = selvaZaPinActivity;
        this.layout = linearLayout;
    }

    @Override // androidx.core.view.OnApplyWindowInsetsListener
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat windowInsetsCompat) {
        return SelvaZaPinActivity.applyLayoutInsets(this.activity, this.layout, view, windowInsetsCompat);
    }
}
