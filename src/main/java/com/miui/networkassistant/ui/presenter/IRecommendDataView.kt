/*
 * View callbacks that receive a RecommendBean to save, or signal an error.
 */
package com.miui.networkassistant.ui.presenter

import com.miui.networkassistant.ui.base.IView
import com.miui.networkassistant.ui.bean.RecommendBean

interface IRecommendDataView: IView {
    fun saveRecommend(data: RecommendBean);
    fun showErrorMessage();
}
