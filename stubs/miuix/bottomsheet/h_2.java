// Stand-in for the maker's miuix bottom sheet dialog (short name kept from its callers), written from its callers in this tree.
package miuix.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class h_2 {
    public interface k_2 {
        void onDismiss();
    }

    private final Dialog mDialog;
    private final CoordinatorLayout mRoot;
    private final BottomSheetView mSheet;
    private final BottomSheetBehavior mBehavior;
    private k_2 mOnDismissListener;

    public h_2(Activity activity) {
        mDialog = new Dialog(activity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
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
        mDialog.setContentView(mRoot);
        Window window = mDialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mDialog.setOnCancelListener(d -> w());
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

    /** Shows the sheet, sliding it in. */
    public void M() {
        mDialog.show();
        mSheet.post(() -> mBehavior.startEnterAnimation(null));
    }

    /** Dismisses the sheet, sliding it out first. */
    public void w() {
        if (!mDialog.isShowing()) return;
        if (!mBehavior.startExitAnimation(null)) dismissNow();
    }

    private void dismissNow() {
        if (!mDialog.isShowing()) return;
        mDialog.dismiss();
        if (mOnDismissListener != null) mOnDismissListener.onDismiss();
    }
}
