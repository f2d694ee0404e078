/*
 * Defines a single no-argument callback that a caller invokes when an action happens.
 */
package com.miui.soltezo.model;

public interface ActionListener {
    /**
     * 指定操作的回调函数
     */
    void onAction();
}
