/*
 * Carries only the callback type that a single-choice list uses to report a pick, passed back as
 * two ints.
 */
package com.miui.networkassistant.ui.dialog;

/**
 * Single-choice list dialog; its callers only take the listener.
 */
public class SingleChoiceItemsDialog {
    public interface SingleChoiceItemsDialogListener {
        void onSelectItemUpdate(int selected, int index);
    }
}
