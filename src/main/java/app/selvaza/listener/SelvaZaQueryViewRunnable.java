package app.selvaza.listener;

import android.view.View;

import com.miui.selvaza.fragment.SelvaZaQueryFragment;

/**
 * Task that calls SelvaZaQueryFragment.focusInput on the captured view when run.
 */
public final class SelvaZaQueryViewRunnable implements Runnable {
    public final View view;

    public SelvaZaQueryViewRunnable(View view) {
        this.view = view;
    }

    @Override
    public final void run() {
        SelvaZaQueryFragment.focusInput(view);
    }
}
