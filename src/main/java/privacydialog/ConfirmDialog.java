/*
 * Inflates privacy_apps_confirm_dialog in onCreate, with the theme the caller passes, and wires
 * confirm_button to dismiss.
 */
package privacydialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.miui.securitycenter.R;

/**
 * Shown at the bottom before the first app is made private: what a privacy app is. Its button
 * closes it; the caller acts on the dismissal.
 */
public class ConfirmDialog extends Dialog {
    public ConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain confirm_button, or the findViewById below returns null.
        setContentView(R.layout.privacy_apps_confirm_dialog);
        findViewById(R.id.confirm_button).setOnClickListener(v -> dismiss());
    }
}
