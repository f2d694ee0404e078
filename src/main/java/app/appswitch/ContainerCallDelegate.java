/*
 * Wraps a row view as a no-argument function whose invoke returns FilterAdapter.findContainer for
 * that view, so the lookup runs only when asked.
 */
package app.appswitch;

import kotlin.jvm.functions.Function0;
import android.view.View;

/**
 * 延迟查找 ImageHolder 容器视图的函数对象。
 */
public final class ContainerCallDelegate implements Function0 {

    public final View view;

    public ContainerCallDelegate(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return FilterAdapter.findContainer(this.view);
    }
}
