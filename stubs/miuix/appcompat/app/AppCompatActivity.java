// Stand-in for the maker's miuix activity base, written from its callers in this tree.
package miuix.appcompat.app;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class AppCompatActivity extends androidx.appcompat.app.AppCompatActivity {
    private ActionBar mActionBar;
    private boolean mExtraHorizontalPaddingEnable;
    private int mExtraHorizontalPaddingLevel = 2;

    public ActionBar getAppCompatActionBar() {
        androidx.appcompat.app.ActionBar base = getSupportActionBar();
        if (base == null) return null;
        if (mActionBar == null) mActionBar = new ActionBar.Impl(base, this);
        return mActionBar;
    }

    /** The androidx action bar already shows the options menu at its end, so nothing to switch. */
    public void setEndActionMenuEnabled(boolean enabled) {
    }

    private boolean mContentReady;

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        mExtraHorizontalPaddingEnable = enable;
        if (mContentReady) {
            onExtraPaddingChanged(getExtraHorizontalPadding());
        }
    }

    /** Level 0 drops the extra padding; each level adds 8dp. */
    public void setExtraHorizontalPaddingLevel(int level) {
        mExtraHorizontalPaddingLevel = level;
        if (mContentReady) {
            onExtraPaddingChanged(getExtraHorizontalPadding());
        }
    }

    /** The extra horizontal padding of the page changed to paddingPx. */
    public void onExtraPaddingChanged(int paddingPx) {
    }

    /** The system bars now cover insets of the content. */
    public void onContentInsetChanged(android.graphics.Rect insets) {
    }

    @Override
    protected void onPostCreate(android.os.Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The padding is handed on once the content views exist (onCreate has set them).
        mContentReady = true;
        if (mExtraHorizontalPaddingEnable) {
            onExtraPaddingChanged(getExtraHorizontalPadding());
        }
        View content = findViewById(android.R.id.content);
        if (content != null) {
            androidx.core.view.ViewCompat.setOnApplyWindowInsetsListener(content, (v, in) -> {
                androidx.core.graphics.Insets i = in.getInsets(androidx.core.view.WindowInsetsCompat.Type.systemBars());
                onContentInsetChanged(new android.graphics.Rect(i.left, i.top, i.right, i.bottom));
                return in;
            });
        }
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        View content = findViewById(android.R.id.content);
        if (content != null) {
            int pad = enable ? getExtraHorizontalPadding() : 0;
            content.setPadding(pad, content.getPaddingTop(), pad, content.getPaddingBottom());
        }
    }

    public int getExtraHorizontalPadding() {
        return mExtraHorizontalPaddingEnable ? Math.round(8 * mExtraHorizontalPaddingLevel * getResources().getDisplayMetrics().density) : 0;
    }

    public void setTranslucentStatus(int mode) {
        getWindow().setStatusBarColor(mode != 0 ? android.graphics.Color.TRANSPARENT : getWindow().getStatusBarColor());
    }

    @Override
    public android.view.ActionMode startActionMode(android.view.ActionMode.Callback callback) {
        ActionModeImpl mode = new ActionModeImpl(this, callback);
        return mode.start() ? mode : null;
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An action mode started from a view reaches the window, not this activity; androidx would
        // answer it with its own mode, so the window hands it here instead.
        getDelegate().setHandleNativeActionModesEnabled(false);
    }

    @Override
    public android.view.ActionMode onWindowStartingActionMode(android.view.ActionMode.Callback callback, int type) {
        return type == android.view.ActionMode.TYPE_PRIMARY ? startActionMode(callback) : super.onWindowStartingActionMode(callback, type);
    }

    public void addGroupButtons(GroupButtonsConfig config) {
        ViewGroup content = findViewById(android.R.id.content);
        if (content == null) return;
        LinearLayout bar = config.createButtonBar(this);
        if (content instanceof android.widget.FrameLayout) {
            android.widget.FrameLayout.LayoutParams lp = new android.widget.FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM);
            content.addView(bar, lp);
        } else {
            content.addView(bar);
        }
    }
}
