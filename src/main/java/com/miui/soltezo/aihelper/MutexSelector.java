/*
 * Gives each mapped view a click handler that selects that view and reports its value.
 * selectByValue can also be called directly to set the selection without calling onSelected.
 */
package com.miui.soltezo.aihelper;

import android.view.View;

import java.util.Map;
import java.util.Objects;

import kotlin.jvm.functions.Function1;

/**
 * Mutually exclusive option views: a tap selects its view, clears the others and reports the
 * view's value.
 */
public final class MutexSelector {
    private final Map<View, Integer> valueByView;

    public MutexSelector(Map<View, Integer> valueByView, Function1 onSelected) {
        this.valueByView = valueByView;
        for (Map.Entry<View, Integer> entry : valueByView.entrySet()) {
            Integer value = entry.getValue();
            entry.getKey().setOnClickListener(v -> {
                selectByValue(value);
                onSelected.invoke(value);
            });
        }
    }

    public void selectByValue(int value) {
        for (Map.Entry<View, Integer> entry : valueByView.entrySet()) {
            // Views that share a value are selected together: two views mapped to 3 are both
            // selected for value 3.
            entry.getKey().setSelected(Objects.equals(entry.getValue(), value));
        }
    }
}
