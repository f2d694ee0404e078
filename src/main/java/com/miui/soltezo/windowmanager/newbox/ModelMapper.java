/*
 * One-argument function that casts its argument to BaseFunctionModel and returns
 * OptionPageView.mapFunctionName for it; any other argument type throws ClassCastException.
 */
package com.miui.soltezo.windowmanager.newbox;

import com.miui.gamebooster.windowmanager.newbox.OptionPageView;
import functions.OneArgFunction;
import com.miui.soltezo.model.BaseFunctionModel;

// 功能模型映射函数，交由 OptionPageView 处理
public final class ModelMapper implements OneArgFunction {
    @Override
    public final Object invoke(Object obj) {
        return OptionPageView.mapFunctionName((BaseFunctionModel) obj);
    }
}
