/*
 * Connects a FontSizeCustomView size callback to AutoTaskDialogs.updateFontWithAnnounce. It passes
 * along the captured text view and both font views, so the static method has all three for each
 * new progress value.
 */
package app.autotask;

import android.widget.TextView;

import com.miui.autotask.view.FontSizeCustomView;
import com.miui.autotask.view.FontWeightAdjustView;

/**
 * Passes each font size change, plus both adjust views and the text view, to
 * AutoTaskDialogs.updateFontWithAnnounce.
 */
public final class FontSizeChangeListener implements FontSizeCustomView.FontSizeChangeListener {
    public final FontSizeCustomView fontSizeView;
    public final FontWeightAdjustView fontWeightView;
    public final TextView textView;

    @Override // com.miui.autotask.view.FontSizeCustomView.FontSizeChangeListener
    public final void onFontSizeChanged(int progress) {
        // The progress value goes last, after the three captured views, matching the parameter
        // order of updateFontWithAnnounce.
        AutoTaskDialogs.updateFontWithAnnounce(this.textView, this.fontSizeView, this.fontWeightView, progress);
    }

    public FontSizeChangeListener(TextView textView2, FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView) {
        this.textView = textView2;
        this.fontSizeView = fontSizeCustomView;
        this.fontWeightView = fontWeightAdjustView;
    }
}
