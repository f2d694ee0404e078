// Stand-in for the maker's miuix fragment base, written from its callers in this tree.
package miuix.appcompat.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Fragment extends androidx.fragment.app.Fragment {
    private GroupButtonsConfig mButtonsConfig;
    private boolean mExtraHorizontalPaddingEnable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = onInflateView(inflater, container, savedInstanceState);
        if (mButtonsConfig != null && view != null) {
            LinearLayout root = new LinearLayout(requireContext());
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            root.addView(mButtonsConfig.createButtonBar(requireContext()));
            return root;
        }
        return view;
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
    }

    public void setExtraPaddingApplyToContentEnable(boolean enable) {
        View view = getView();
        if (view != null && mExtraHorizontalPaddingEnable) {
            int pad = enable ? Math.round(16 * getResources().getDisplayMetrics().density) : 0;
            view.setPadding(pad, view.getPaddingTop(), pad, view.getPaddingBottom());
        }
    }
}
