/*
 * Makes a group of views act as a single-choice set. Each view maps to an integer value; clicking
 * one selects it and clears the rest, and the callback gets a view's value only when that view
 * newly becomes selected. selectByValue drives the same path from code.
 */
package com.miui.soltezo.aihelper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function1;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class SingleSelectClickListener implements View.OnClickListener {
    private final Function1 onClick;
    private final Map<View, Integer> itemViewToValue;
    private final HashMap<Integer, View> valueToView;

    public SingleSelectClickListener(Map<View, Integer> itemViewToValue, Function1 onClick) {
        Intrinsics.checkNotNullParameter(itemViewToValue, "itemViewToValue");
        Intrinsics.checkNotNullParameter(onClick, "onClick");
        this.itemViewToValue = itemViewToValue;
        this.onClick = onClick;
        this.valueToView = new HashMap<>();
        // Registers itself as every view's click listener and builds the reverse map; if views
        // share a value, selectByValue can reach only one of them.
        for (Map.Entry<View, Integer> entry : itemViewToValue.entrySet()) {
            entry.getKey().setOnClickListener(this);
            this.valueToView.put(entry.getValue(), entry.getKey());
        }
    }

    public final void selectByValue(int value) {
        // An unknown value gives a null view, which deselects every view without calling the
        // callback.
        onClick(this.valueToView.get(value));
    }

    @Override // android.view.View.OnClickListener
    public void onClick(@Nullable View view) {
        for (Map.Entry<View, Integer> entry : this.itemViewToValue.entrySet()) {
            View childView = entry.getKey();
            View currentView = entry.getKey();
            boolean isSelected = currentView.isSelected();
            boolean isClickEvent = Intrinsics.areEqual(view, childView);
            childView.setSelected(isClickEvent);
            // Re-clicking the selected view fires nothing, because its state does not change.
            if (isSelected != childView.isSelected() && childView.isSelected()) {
                this.onClick.invoke(entry.getValue());
            }
        }
        if (view != null) {
            // Sends a hover-enter accessibility event (128) for the clicked view.
            view.sendAccessibilityEvent(128);
        }
    }
}
