/*
 * A contract for presenters, so their owners can release them on destroy.
 */
package com.miui.networkassistant.ui.view

/**
 * A presenter: its owner calls onDestroy when the view goes away, so no answer reaches it later.
 */
interface IPresenter {
    fun onDestroy()
}
