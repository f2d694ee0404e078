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
            ViewCompat.setOnApplyWindowInsetsListener(view, (v, in) -> {
                Insets i = in.getInsets(WindowInsetsCompat.Type.systemBars());
                onContentInsetChanged(new Rect(i.left, i.top, i.right, i.bottom));
                return in;
            });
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
        onExtraPaddingChanged(enable ? Math.round(16 * getResources().getDisplayMetrics().density) : 0);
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
