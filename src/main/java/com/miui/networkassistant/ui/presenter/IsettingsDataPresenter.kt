/*
 * Presenter contract with one call that starts fetching settings data.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.view.IPresenter

interface IsettingsDataPresenter : IPresenter {
    fun fetchSettings();
}
