/*
 * A no-argument function that holds a view and runs FilterAdapter.findSwitch on it only when
 * invoke is called.
 */
package app.appswitch;

import kotlin.jvm.functions.Function0;
import android.view.View;

/**
 * 延迟查找 SwitchHolder 开关的函数对象。
 */
public final class SwitchCallDelegate implements Function0 {

    public final View view;

    public SwitchCallDelegate(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return FilterAdapter.findSwitch(this.view);
    }
}
