/*
 * Connects a FontWeightAdjustView weight callback to AutoTaskDialogs.refreshFontPreviewWithSize.
 * On each change it passes the captured text view, both font views and the new value.
 */
package app.autotask;

import android.widget.TextView;

import com.miui.autotask.view.FontSizeCustomView;
import com.miui.autotask.view.FontWeightAdjustView;

public final class FontWeightChangeListener implements FontWeightAdjustView.OnFontWeightChangeListener {
    public final FontSizeCustomView fontSizeView;
    public final FontWeightAdjustView fontWeightView;
    public final TextView textView;

    @Override // com.miui.autotask.view.FontWeightAdjustView.OnFontWeightChangeListener
    public final void onFontWeightChanged(int i) {
        // A size change goes to updateFontWithAnnounce, but a weight change goes here to
        // refreshFontPreviewWithSize. The int argument is forwarded unchanged.
        AutoTaskDialogs.refreshFontPreviewWithSize(this.textView, this.fontSizeView, this.fontWeightView, i);
    }

    public FontWeightChangeListener(TextView textView2, FontSizeCustomView fontSizeCustomView, FontWeightAdjustView fontWeightAdjustView) {
        this.textView = textView2;
        this.fontSizeView = fontSizeCustomView;
        this.fontWeightView = fontWeightAdjustView;
    }
}
