package app.appswitch;

/**
 * 返回 FilterAdapter 默认选项的函数对象。
 */
public final class HelperFactory implements Ya.a_2 {

    @Override
    public final Object invoke() {
        // A new call to defaultOptions is made on each invoke.
        return FilterAdapter.defaultOptions();
    }
}
