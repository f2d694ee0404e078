/*
 * A no-argument function that holds a view and runs FilterAdapter.findSeekBar on it only when
 * invoke is called.
 */
package app.appswitch;

import kotlin.jvm.functions.Function0;
import android.view.View;

/**
 * 延迟查找 StrengthHolder 拖动条的函数对象。
 */
public final class SeekBarCallDelegate implements Function0 {

    public final View view;

    public SeekBarCallDelegate(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return FilterAdapter.findSeekBar(this.view);
    }
}
