/*
 * Single-method interface for objects that reload their contents on request.
 */
package com.miui.soltezo.model;

public interface Refreshable {
    void refresh();
}
