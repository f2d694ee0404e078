// Stand-in for the maker's miuix DropDownSingleChoiceMenu (a drop-down list of labels with one checked item), written from its callers in this tree.
package miuix.popupwidget.widget;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class DropDownSingleChoiceMenu {
    public interface OnMenuListener {
        void onShow();

        void onItemSelected(DropDownSingleChoiceMenu menu, int position);

        void onDismiss();
    }

    private final Context mContext;
    private List<?> mItems;
    private int mSelectedItem;
    private View mAnchorView;
    private OnMenuListener mListener;
    private DropDownPopupWindow mPopup;

    public DropDownSingleChoiceMenu(Context context) {
        mContext = context;
    }

    public void setItems(List<?> items) {
        mItems = items;
    }

    public void setItems(String[] items) {
        mItems = java.util.Arrays.asList(items);
    }

    public void setSelectedItem(int position) {
        mSelectedItem = position;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public void setOnMenuListener(OnMenuListener listener) {
        mListener = listener;
    }

    public void show() {
        if (mItems == null || mAnchorView == null) return;
        mPopup = new DropDownPopupWindow(mContext, null, 0);
        mPopup.setContainerController(new DropDownPopupWindow.DefaultContainerController() {
            @Override
            public void onShow() {
                if (mListener != null) mListener.onShow();
            }

            @Override
            public void onDismiss() {
                if (mListener != null) mListener.onDismiss();
            }
        });
        ListView list = new DropDownPopupWindow.ListController(mPopup).getListView();
        list.setAdapter(new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_single_choice, mItems));
        list.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(mSelectedItem, true);
        list.setOnItemClickListener((parent, view, position, id) -> {
            mSelectedItem = position;
            if (mListener != null) mListener.onItemSelected(this, position);
            dismiss();
        });
        mPopup.setAnchor(mAnchorView);
        mPopup.show();
    }

    public void dismiss() {
        if (mPopup != null) mPopup.dismiss();
    }
}
