// Stand-in for the maker's miuix alert dialog, written from its callers in this tree.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import miuix.appcompat.internal.widget.DialogParentPanel2;

/**
 * Wraps an AppCompatDialog around an AlertController: the constructor makes the controller, and
 * onCreate has it build the content. setTitle and setMessage also update views already built,
 * while setView and setIcon only reach content built afterwards. Builder collects everything in
 * AlertParams, and create() makes the dialog, moves an action sheet's window to the bottom,
 * applies the params, and sets cancelability, cancelling on an outside touch and the listeners;
 * show() also shows it. setButtonForceVertical, setPreferLandscape, setEnableEnterAnim and
 * setEnableDialogImmersive ignore their arguments, addPositiveButton and addNegativeButton only
 * call addButton, and dismissWithoutAnimation is the ordinary dismiss.
 */
public class AlertDialog extends androidx.appcompat.app.AppCompatDialog implements DialogInterface {
    public interface OnDialogShowAnimListener {
        void onShowAnimComplete();

        void onShowAnimStart();
    }

    public interface OnPanelSizeChangedListener {
        void onPanelSizeChanged(AlertDialog dialog, DialogParentPanel2 panel);
    }

    final AlertController mAlert;

    protected AlertDialog(Context context) {
        this(context, 0);
    }

    protected AlertDialog(Context context, int themeResId) {
        super(context, themeResId);
        mAlert = new AlertController(getContext(), this, getWindow());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAlert.installContent();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        mAlert.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        mAlert.setMessage(message);
    }

    public void setView(View view) {
        mAlert.setView(view);
    }

    public void setIcon(int resId) {
        mAlert.setIcon(resId);
    }

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        mAlert.setButton(whichButton, text, listener, null);
    }

    public Button getButton(int whichButton) {
        return mAlert.getButton(whichButton);
    }

    public ListView getListView() {
        return mAlert.getListView();
    }

    public TextView getMessageView() {
        return mAlert.mMessageView;
    }

    public boolean isChecked() {
        return mAlert.isChecked();
    }

    public void dismissWithoutAnimation() {
        super.dismiss();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public static class Builder {
        private final AlertController.AlertParams P;
        private final int mTheme;

        public Builder(Context context) {
            this(context, 0);
        }

        public Builder(Context context, int themeResId) {
            P = new AlertController.AlertParams(context);
            mTheme = themeResId;
        }

        public Context getContext() {
            return P.mContext;
        }

        public Builder setTitle(int titleId) {
            P.mTitle = P.mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            P.mTitle = title;
            return this;
        }

        public Builder setMessage(int messageId) {
            P.mMessage = P.mContext.getText(messageId);
            return this;
        }

        public Builder setMessage(CharSequence message) {
            P.mMessage = message;
            return this;
        }

        public Builder setComment(int commentId) {
            P.mComment = P.mContext.getText(commentId);
            return this;
        }

        public Builder setComment(CharSequence comment) {
            P.mComment = comment;
            return this;
        }

        public Builder setIcon(int iconId) {
            P.mIconId = iconId;
            return this;
        }

        public Builder setIconSize(int width, int height) {
            P.mIconWidth = width;
            P.mIconHeight = height;
            return this;
        }

        public Builder setIcon(Drawable icon) {
            P.mIcon = icon;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(P.mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mPositiveButtonText = text;
            P.mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(P.mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNegativeButtonText = text;
            P.mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
            return setNeutralButton(P.mContext.getText(textId), listener);
        }

        public Builder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
            P.mNeutralButtonText = text;
            P.mNeutralButtonListener = listener;
            return this;
        }

        /** The platform dialog lays its buttons out itself; the request is accepted as is. */
        /** Adds a button that getButton(id) returns and whose clicks reach listener with id as which. */
        public Builder addButton(CharSequence text, DialogInterface.OnClickListener listener, int id) {
            P.mExtraButtons.add(new Object[]{text, listener, id});
            return this;
        }

        public Builder addPositiveButton(CharSequence text, DialogInterface.OnClickListener listener, int id) {
            return addButton(text, listener, id);
        }

        public Builder addNegativeButton(CharSequence text, DialogInterface.OnClickListener listener, int id) {
            return addButton(text, listener, id);
        }

        public Builder setButtonForceVertical(boolean vertical) {
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            P.mCancelable = cancelable;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            P.mOnCancelListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            P.mOnDismissListener = listener;
            return this;
        }

        public Builder setOnShowListener(DialogInterface.OnShowListener listener) {
            P.mOnShowListener = listener;
            return this;
        }

        public Builder setOnKeyListener(DialogInterface.OnKeyListener listener) {
            P.mOnKeyListener = listener;
            return this;
        }

        public Builder setOnPanelSizeChangedListener(OnPanelSizeChangedListener listener) {
            P.mPanelSizeChangedListener = listener;
            return this;
        }

        public Builder setItems(int itemsId, DialogInterface.OnClickListener listener) {
            return setItems(P.mContext.getResources().getTextArray(itemsId), listener);
        }

        public Builder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setAdapter(ListAdapter adapter, DialogInterface.OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            return this;
        }

        public Builder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
            return setSingleChoiceItems(P.mContext.getResources().getTextArray(itemsId), checkedItem, listener);
        }

        public Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
            P.mItems = items;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, DialogInterface.OnClickListener listener) {
            P.mAdapter = adapter;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, DialogInterface.OnClickListener listener) {
            P.mCursor = cursor;
            P.mLabelColumn = labelColumn;
            P.mOnClickListener = listener;
            P.mCheckedItem = checkedItem;
            P.mIsSingleChoice = true;
            return this;
        }

        public Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
            P.mItems = items;
            P.mOnCheckboxClickListener = listener;
            P.mCheckedItems = checkedItems;
            P.mIsMultiChoice = true;
            return this;
        }

        public Builder setView(int layoutResId) {
            P.mViewLayoutResId = layoutResId;
            P.mView = null;
            return this;
        }

        public Builder setView(View view) {
            P.mView = view;
            return this;
        }

        public Builder setCheckBox(boolean checked, CharSequence text) {
            P.mIsChecked = checked;
            P.mCheckBoxMessage = text;
            return this;
        }

        public Builder setHapticFeedbackEnabled(boolean enabled) {
            P.mHapticFeedbackEnabled = enabled;
            return this;
        }

        /** Layout and animation hints of the maker's dialog: the plain dialog has one layout and the window's own animation. */
        public Builder setPreferLandscape(boolean preferLandscape) {
            return this;
        }

        public Builder setEnableEnterAnim(boolean enabled) {
            return this;
        }

        public Builder setEnableDialogImmersive(boolean enabled) {
            return this;
        }

        private boolean actionSheet;

        /** An action sheet opens at the bottom of the screen. */
        public Builder setActionSheetEnabled(boolean enabled) {
            actionSheet = enabled;
            return this;
        }

        public AlertDialog create() {
            AlertDialog dialog = new AlertDialog(P.mContext, mTheme);
            if (actionSheet && dialog.getWindow() != null) dialog.getWindow().setGravity(android.view.Gravity.BOTTOM);
            P.apply(dialog.mAlert);
            dialog.setCancelable(P.mCancelable);
            if (P.mCancelable) dialog.setCanceledOnTouchOutside(true);
            dialog.setOnCancelListener(P.mOnCancelListener);
            dialog.setOnDismissListener(P.mOnDismissListener);
            if (P.mOnShowListener != null) dialog.setOnShowListener(P.mOnShowListener);
            if (P.mOnKeyListener != null) dialog.setOnKeyListener(P.mOnKeyListener);
            return dialog;
        }

        public AlertDialog show() {
            AlertDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
