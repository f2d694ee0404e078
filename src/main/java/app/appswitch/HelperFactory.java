/*
 * A stateless no-argument function that returns FilterAdapter.defaultOptions() on each call.
 */
package app.appswitch;

import kotlin.jvm.functions.Function0;

/**
 * 返回 FilterAdapter 默认选项的函数对象。
 */
public final class HelperFactory implements Function0 {

    @Override
    public final Object invoke() {
        return FilterAdapter.defaultOptions();
    }
}
