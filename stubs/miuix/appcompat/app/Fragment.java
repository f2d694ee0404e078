// Stand-in for the maker's miuix fragment base, written from its callers in this tree.
package miuix.appcompat.app;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public class Fragment extends androidx.fragment.app.Fragment {
    private GroupButtonsConfig mButtonsConfig;
    private boolean mExtraHorizontalPaddingEnable;
    private int mThemeRes;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mThemeRes != 0) {
            inflater = inflater.cloneInContext(new android.view.ContextThemeWrapper(inflater.getContext(), mThemeRes));
        }
        View view = onInflateView(inflater, container, savedInstanceState);
        if (view != null) {
            // The page's own insets listener stays; the insets are handed on once it is attached.
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    WindowInsetsCompat in = ViewCompat.getRootWindowInsets(v);
                    if (in != null) {
                        Insets i = in.getInsets(WindowInsetsCompat.Type.systemBars());
                        onContentInsetChanged(new Rect(i.left, i.top, i.right, i.bottom));
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
            if (mExtraHorizontalPaddingEnable) {
                onExtraPaddingChanged(extraPadding());
            }
        }
        if (mButtonsConfig != null && view != null) {
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            root.addView(mButtonsConfig.createButtonBar(requireContext()));
            return root;
        }
        return view;
    }

    /** The page's views are inflated with this theme over the activity's. */
    public AppCompatActivity getAppCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public void setThemeRes(int themeRes) {
        mThemeRes = themeRes;
    }

    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void addGroupButtons(GroupButtonsConfig config) {
        mButtonsConfig = config;
        config.createButtonBar(requireContext());
    }

    public void setExtraHorizontalPaddingEnable(boolean enable) {
        mExtraHorizontalPaddingEnable = enable;
        if (getView() != null) {
            onExtraPaddingChanged(extraPadding());
        }
    }

    private int extraPadding() {
        return mExtraHorizontalPaddingEnable ? Math.round(16 * getResources().getDisplayMetrics().density) : 0;
    }

    /** The extra horizontal padding of the page changed to paddingPx. */
    public void onExtraPaddingChanged(int paddingPx) {
    }

    /** The system bars now cover insets of the page. */
    public void onContentInsetChanged(Rect insets) {
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        View view = getView();
        if (view != null && mExtraHorizontalPaddingEnable) {
            int pad = enable ? Math.round(16 * getResources().getDisplayMetrics().density) : 0;
            view.setPadding(pad, view.getPaddingTop(), pad, view.getPaddingBottom());
        }
    }
}
