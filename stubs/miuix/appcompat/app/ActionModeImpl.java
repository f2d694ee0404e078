// Stand-in for the maker's miuix search/edit action modes, written from its callers in this tree.
package miuix.appcompat.app;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import miuix.view.ActionModeAnimationListener;
import miuix.view.g_2;
import miuix.view.o_2;

/**
 * Builds a plain LinearLayout bar for an action mode: a single-line search field when the callback
 * is a search callback, then one button per visible menu item, attached to the activity's content
 * view by start(). Listeners registered before start() get an immediate start, full update and
 * stop in place of an animation. finish() does the same for the exit, detaches the bar and calls
 * onDestroyActionMode. The anchor, animate-view and extra-padding setters do nothing, and title,
 * subtitle and custom view are only stored, never shown.
 */
class ActionModeImpl extends android.view.ActionMode implements o_2, g_2 {
    private final Activity mActivity;
    private final android.view.ActionMode.Callback mCallback;
    private final boolean mSearch;
    private final LinearLayout mBar;
    private final EditText mSearchInput;
    private final List<ActionModeAnimationListener> mListeners = new ArrayList<>();
    private final androidx.appcompat.view.menu.MenuBuilder mMenu;
    private View mResultView;
    private CharSequence mTitle;
    private CharSequence mSubtitle;
    private View mCustomView;

    ActionModeImpl(Activity activity, android.view.ActionMode.Callback callback) {
        mActivity = activity;
        mCallback = callback;
        mSearch = callback instanceof miuix.view.SearchActionMode.Callback;
        mMenu = new androidx.appcompat.view.menu.MenuBuilder(activity);
        mBar = new LinearLayout(activity);
        mSearchInput = new EditText(activity);
        mSearchInput.setSingleLine(true);
        if (mSearch) mBar.addView(mSearchInput, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }

    boolean start() {
        if (!mCallback.onCreateActionMode(this, mMenu)) return false;
        mCallback.onPrepareActionMode(this, mMenu);
        // The mode's menu items (delete and the like) show as buttons of its bar.
        for (int i = 0; i < mMenu.size(); i++) {
            final android.view.MenuItem item = mMenu.getItem(i);
            if (!item.isVisible()) continue;
            Button button = new Button(mActivity);
            button.setText(item.getTitle());
            button.setOnClickListener(v -> mCallback.onActionItemClicked(this, item));
            mBar.addView(button);
        }
        ViewGroup content = mActivity.findViewById(android.R.id.content);
        if (content != null) {
            content.addView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        for (ActionModeAnimationListener l : new ArrayList<>(mListeners)) {
            l.onStart(true);
            l.onUpdate(true, 1f);
            l.onStop(true);
        }
        if (mSearch) mSearchInput.requestFocus();
        return true;
    }

    @Override
    public View getSearchInput() {
        return mSearchInput;
    }

    @Override
    public void setAnchorView(View view) {
    }

    @Override
    public void setAnimateView(View view) {
    }

    @Override
    public void setResultView(View view) {
        mResultView = view;
    }

    @Override
    public void setAnchorApplyExtraPaddingByUser(boolean byUser) {
    }

    @Override
    public void addAnimationListener(ActionModeAnimationListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void removeAnimationListener(ActionModeAnimationListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public void setButton(int id, CharSequence text, int iconResId) {
        Button button = mBar.findViewById(id);
        if (button == null) {
            button = new Button(mActivity);
            button.setId(id);
            final int itemId = id;
            button.setOnClickListener(v -> {
                android.view.MenuItem item = mMenu.findItem(itemId);
                if (item == null) item = mMenu.add(0, itemId, 0, ((Button) v).getText());
                mCallback.onActionItemClicked(this, item);
            });
            if (id == android.R.id.button1) mBar.addView(button, 0); else mBar.addView(button);
        }
        button.setText(text);
        if (iconResId != 0) button.setCompoundDrawablesRelativeWithIntrinsicBounds(iconResId, 0, 0, 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    @Override
    public void setTitle(int resId) {
        mTitle = mActivity.getText(resId);
    }

    @Override
    public void setSubtitle(CharSequence subtitle) {
        mSubtitle = subtitle;
    }

    @Override
    public void setSubtitle(int resId) {
        mSubtitle = mActivity.getText(resId);
    }

    @Override
    public void setCustomView(View view) {
        mCustomView = view;
    }

    @Override
    public void invalidate() {
        mCallback.onPrepareActionMode(this, mMenu);
    }

    @Override
    public void finish() {
        for (ActionModeAnimationListener l : new ArrayList<>(mListeners)) {
            l.onStart(false);
            l.onUpdate(false, 1f);
            l.onStop(false);
        }
        if (mBar.getParent() instanceof ViewGroup) ((ViewGroup) mBar.getParent()).removeView(mBar);
        mCallback.onDestroyActionMode(this);
    }

    @Override
    public Menu getMenu() {
        return mMenu;
    }

    @Override
    public CharSequence getTitle() {
        return mTitle;
    }

    @Override
    public CharSequence getSubtitle() {
        return mSubtitle;
    }

    @Override
    public View getCustomView() {
        return mCustomView;
    }

    @Override
    public MenuInflater getMenuInflater() {
        return mActivity.getMenuInflater();
    }
}
