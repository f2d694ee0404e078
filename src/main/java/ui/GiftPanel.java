/*
 * Drives one TextView from SignInManager's sign-in state and count.
 */
package ui;

import android.view.View;
import android.widget.TextView;

import com.miui.securitycenter.R;

import signin.SignInManager;

/**
 * The gifts row of the game booster's main screen: a hint while nothing is signed, the sign-in
 * points once signed.
 */
public class GiftPanel {
    private final TextView view;

    public GiftPanel(TextView view) {
        this.view = view;
    }

    public void showHint() {
        // When signed, the view is hidden but the hint text is still set.
        view.setVisibility(SignInManager.getInstance().isSigned() ? View.GONE : View.VISIBLE);
        view.setText(R.string.gb_main_gifts_hint);
    }

    public void showGifts() {
        view.setVisibility(View.VISIBLE);
        view.setText(R.string.gb_main_gifts_none);
    }

    public void refreshPoints() {
        int count = SignInManager.getInstance().getSignInCount();
        // A count of zero or less keeps the current text, such as the hint.
        if (count > 0) {
            view.setText(String.valueOf(count));
        }
    }
}
