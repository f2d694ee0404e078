package app.appswitch;

import android.view.View;

/**
 * 延迟查找 StrengthHolder 拖动条的函数对象。
 */
public final class SeekBarCallDelegate implements Ya.a_2 {

    public final View view;

    public SeekBarCallDelegate(View view) {
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // The lookup runs on each invoke, not at construction.
        return FilterAdapter.StrengthHolder.findSeekBar(this.view);
    }
}
