/*
 * Turns server text into a styled CharSequence with Html.fromHtml in legacy mode, which separates
 * block elements with blank lines.
 */
package com.miui.networkassistant.utils;

import android.content.Context;
import android.text.Html;

/**
 * Server-sent page texts, which carry their styling as HTML markup.
 */
public class TextUtil {
    public static CharSequence parseTextAndSetStyle(String text, Context context) {
        return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
    }
}
