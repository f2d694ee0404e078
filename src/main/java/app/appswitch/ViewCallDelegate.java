/*
 * A no-argument function that holds a view and runs FilterAdapter.findImage on it only when invoke
 * is called.
 */
package app.appswitch;

import kotlin.jvm.functions.Function0;
import android.view.View;

/**
 * 延迟查找 ImageHolder 图像视图的函数对象。
 */
public final class ViewCallDelegate implements Function0 {

    public final View view;

    public ViewCallDelegate(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return FilterAdapter.findImage(this.view);
    }
}
