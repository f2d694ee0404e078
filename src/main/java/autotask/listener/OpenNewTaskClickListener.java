/*
 * Delegates a view click to MineTaskFragment.openNewTaskEditor, passing the clicked view along.
 */
package autotask.listener;

import android.view.View;

import com.miui.autotask.fragment.MineTaskFragment;

/**
 * 按钮点击时委托 MineTaskFragment 处理。
 */
public final class OpenNewTaskClickListener implements View.OnClickListener {
    public final MineTaskFragment fragment;

    public OpenNewTaskClickListener(MineTaskFragment mineTaskFragment) {
        this.fragment = mineTaskFragment;
    }

    @Override
    public final void onClick(View view) {
        // The view is forwarded so the fragment knows which view was tapped; no other state is
        // read here.
        this.fragment.openNewTaskEditor(view);
    }
}
