// Stand-in for the maker's miuix DropDownPopupWindow (a popup under an anchor that shows a list and reports show and dismiss), written from its callers in this tree.
package miuix.popupwidget.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

public class DropDownPopupWindow {
    /** The drop-down's owner, told of the popup's life. */
    public interface Controller {
        void onAnimationUpdate(View sourceView, float animationFraction);

        void onDismiss();

        void onShow();
    }

    /** Told when the popup's container is shown and dismissed. */
    public interface ContainerController {
        void onShow();

        void onDismiss();
    }

    public static class DefaultContainerController implements ContainerController {
        @Override
        public void onShow() {
        }

        @Override
        public void onDismiss() {
        }
    }

    /** Puts a list into the popup as its content. */
    public static class ListController {
        private final ListView mListView;

        public ListController(DropDownPopupWindow window) {
            mListView = new ListView(window.mContext);
            mListView.setDivider(null);
            window.setContentView(mListView);
        }

        public ListView getListView() {
            return mListView;
        }
    }

    private final Context mContext;
    private final PopupWindow mPopup;
    private ContainerController mContainerController;
    private Controller mDropDownController;
    private View mAnchor;

    public DropDownPopupWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mPopup = new PopupWindow(context, attrs, defStyleAttr);
        float d = context.getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffffffff);
        bg.setCornerRadius(16 * d);
        mPopup.setBackgroundDrawable(bg);
        mPopup.setElevation(8 * d);
        mPopup.setFocusable(true);
        mPopup.setOutsideTouchable(true);
        mPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopup.setOnDismissListener(() -> {
            if (mDropDownController != null) mDropDownController.onDismiss();
            if (mContainerController != null) mContainerController.onDismiss();
        });
    }

    public void setContentView(View view) {
        mPopup.setContentView(view);
    }

    public void setContainerController(ContainerController controller) {
        mContainerController = controller;
    }

    public void setDropDownController(Controller controller) {
        mDropDownController = controller;
    }

    public void setAnchor(View anchor) {
        mAnchor = anchor;
    }

    public void show() {
        if (mAnchor == null || mPopup.isShowing()) return;
        mPopup.setWidth(Math.max(mAnchor.getWidth(), (int) (200 * mContext.getResources().getDisplayMetrics().density)));
        mPopup.showAsDropDown(mAnchor);
        if (mContainerController != null) mContainerController.onShow();
        if (mDropDownController != null) {
            mDropDownController.onShow();
            mDropDownController.onAnimationUpdate(mPopup.getContentView(), 1f);
        }
    }

    public void dismiss() {
        mPopup.dismiss();
    }

    public boolean isShowing() {
        return mPopup.isShowing();
    }
}
