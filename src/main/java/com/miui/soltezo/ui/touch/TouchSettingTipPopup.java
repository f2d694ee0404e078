/*
 * Builds and shows a short tip under a view. The Builder only stores the anchor, content view,
 * text and duration, and show() does all the work: it puts the text into the content's first
 * TextView, wraps the content in a wrap-content PopupWindow dropped below the anchor, and posts a
 * timed dismiss on the anchor.
 */
package com.miui.soltezo.ui.touch;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A short tip shown under a touch-setting control: new TouchSettingTipPopup.Builder().setAnchor(view)
 * .setContent(layout, text).setDuration(ms).show(). The text goes into the first TextView of the
 * layout; the tip closes itself after the duration.
 */
public final class TouchSettingTipPopup {
    private TouchSettingTipPopup() {
    }

    public static final class Builder {
        private View anchor;
        private View content;
        private CharSequence text;
        private long duration;

        public Builder setAnchor(View anchor) {
            this.anchor = anchor;
            return this;
        }

        public Builder setContent(View content, CharSequence text) {
            this.content = content;
            this.text = text;
            return this;
        }

        public Builder setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        /**
         * Does nothing when the anchor or content is missing or the anchor is not attached, since
         * a drop-down needs the anchor's window; each call builds a new PopupWindow.
         */
        public void show() {
            if (anchor == null || content == null || !anchor.isAttachedToWindow()) {
                return;
            }
            TextView textView = findText(content);
            if (textView != null) {
                textView.setText(text);
            }
            PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.showAsDropDown(anchor);
            // A duration of zero or less sets no timer.
            if (duration > 0) {
                anchor.postDelayed(() -> {
                    // The tip may already be gone when the delay runs out, hence the check.
                    if (popup.isShowing()) {
                        popup.dismiss();
                    }
                }, duration);
            }
        }

        /**
         * Checks the view itself first, then each child in order, going fully into one child
         * before the next; e.g. a layout holding an image and then a text gives that text.
         */
        private static TextView findText(View view) {
            if (view instanceof TextView) {
                return (TextView) view;
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    TextView found = findText(group.getChildAt(i));
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
