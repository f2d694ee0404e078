/*
 * Scan item content that carries one piece of text, returned as given by getText.
 */
package com.miui.antivirus.activity;

public final class TextItem implements ScanItemContent {
    private final CharSequence text;

    public TextItem(CharSequence charSequence) {
        this.text = charSequence;
    }

    public final CharSequence getText() {
        return this.text;
    }
}
