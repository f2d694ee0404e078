/*
 * Stores the font size view, the font weight view and an IntArrayCallback. On a dialog button
 * click it hands them, the dialog and the which index to AutoTaskDialogs.reportFontSettings.
 */
package app.autotask;

import android.content.DialogInterface;

import com.miui.autotask.view.FontSizeCustomView;
import com.miui.autotask.view.FontWeightAdjustView;

/**
 * Hands both font views and the IntArrayCallback to AutoTaskDialogs.reportFontSettings when the
 * dialog button is pressed.
 */
public final class FontSettingsConfirmListener implements DialogInterface.OnClickListener {
    public final AutoTaskDialogs.IntArrayCallback callback;
    public final FontSizeCustomView fontSizeView;
    public final FontWeightAdjustView fontWeightView;

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int which) {
        // The views are passed as references rather than copied values, so reportFontSettings sees
        // them in the state they hold at click time, not at construction.
        AutoTaskDialogs.reportFontSettings(this.fontSizeView, this.fontWeightView, this.callback, dialog, which);
    }

    public FontSettingsConfirmListener(FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView, AutoTaskDialogs.IntArrayCallback intArrayCallback) {
        this.fontSizeView = fontSizeCustomView;
        this.fontWeightView = fontWeightAdjustView;
        this.callback = intArrayCallback;
    }
}
