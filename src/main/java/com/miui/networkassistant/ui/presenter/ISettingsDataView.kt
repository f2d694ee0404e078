/*
 * View callbacks that display a RecommendBean or show an error.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.RecommendBean

interface ISettingsDataView: IView {
    fun showData(data: RecommendBean);
    fun showError();
}
