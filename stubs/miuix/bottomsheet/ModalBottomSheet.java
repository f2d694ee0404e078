// Stand-in for the maker's miuix modal bottom sheet, written from its callers in this tree.
package miuix.bottomsheet;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ModalBottomSheet {
    public interface k_2 {
        void onDismiss();
    }

    // Hosted in the activity's own window, as the maker's modal sheet is: the caller puts a
    // fragment of the activity's FragmentManager into a container of the sheet's content.
    private final Activity mActivity;
    private final CoordinatorLayout mRoot;
    private final BottomSheetView mSheet;
    private final BottomSheetBehavior mBehavior;
    private k_2 mOnDismissListener;

    public ModalBottomSheet(Activity activity) {
        mActivity = activity;
        mRoot = new CoordinatorLayout(activity);
        mRoot.setBackgroundColor(0x4d000000);
        mRoot.setOnClickListener(v -> w());
        mSheet = new BottomSheetView(activity);
        mSheet.setId(BottomSheetViewIds.sheetId);
        CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM;
        mRoot.addView(mSheet, lp);
        mBehavior = BottomSheetBehavior.from(mSheet);
        mBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View sheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) dismissNow();
            }

            @Override
            public void onSlide(View sheet, float slideOffset) {
            }
        });
    }

    /** Sets the listener told once the sheet is gone. */
    public void L(k_2 listener) {
        mOnDismissListener = listener;
    }

    /** Sets the sheet's content view. */
    public void K(View view) {
        mSheet.prepareContent();
        mSheet.addContentView(view);
    }

    /** The sheet's behavior. */
    public BottomSheetBehavior B() {
        return mBehavior;
    }

    /** Whether the sheet is shown. */
    public boolean isShowing() {
        return mRoot.getParent() != null;
    }

    /** Shows the sheet over the activity's content, sliding it in. */
    public void M() {
        if (isShowing()) return;
        Window window = mActivity.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.addContentView(mRoot, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mSheet.post(() -> mBehavior.startEnterAnimation(null));
    }

    /** Dismisses the sheet, sliding it out first. */
    public void w() {
        if (!isShowing()) return;
        if (!mBehavior.startExitAnimation(null)) dismissNow();
    }

    private void dismissNow() {
        if (!isShowing()) return;
        ((ViewGroup) mRoot.getParent()).removeView(mRoot);
        if (mOnDismissListener != null) mOnDismissListener.onDismiss();
    }
}
