/*
 * Keeps the fragment given at construction and forwards every click, with the clicked view, to its
 * onSearchButtonClicked.
 */
package quarator;

import android.view.View;

import com.miui.apppredict.fragment.WidgetBlackListSettingFragment;

public final class BlackListClickListener implements View.OnClickListener {
    public final WidgetBlackListSettingFragment fragment;

    public BlackListClickListener(WidgetBlackListSettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.onSearchButtonClicked(view);
    }
}
