/*
 * Contract for views filled from a data object, optionally with an entry source string.
 */
package com.miui.networkassistant.ui.view;

public interface BindableView<T> {
    void fillData(T data);

    void fillData(T data, String entrySource);
}
