// Stand-in for the maker's miuix alert dialog controller, written from its callers in this tree.
package miuix.appcompat.app;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowInsets;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

import miuix.appcompat.internal.widget.DialogParentPanel2;
import miuix.appcompat.internal.widget.DialogRootView;

/**
 * Holds a dialog's content and builds it in code when installContent runs from the dialog's
 * onCreate. From top to bottom it shows an optional icon-and-title row, a scrolling message and
 * comment, a custom view, a list and a checkbox, then a row of equal-width buttons.
 * AlertParams.apply copies the builder's settings in before that and wraps each button listener in
 * a message for one main-looper handler, whose callback calls the listener with the message's what
 * as which. The panel, inset and density hooks only reposition, pad or relayout the panel, and
 * isDialogImmersive always answers false.
 */
public class AlertController {
    private static final int MSG_DISMISS = -1651327837;
    private static final int MSG_CLICK_ONLY = -1651327821;

    interface LayoutChangeListener {
        void updateLayout(View view);
    }

    static class DialogAnimHelper {
        void cancelAnimator() {
        }
    }

    static class ButtonInfo {
        View mButton;
        Message mMsg;
        int mWhich;
    }

    private final Context mContext;
    final AlertDialog mDialog;
    final Window mWindow;
    final Handler mHandler;
    final DialogAnimHelper mDialogAnimHelper = new DialogAnimHelper();
    final List<ButtonInfo> mExtraButtonList = new ArrayList<>();
    final int mMultiChoiceItemLayout = android.R.layout.simple_list_item_multiple_choice;
    DialogParentPanel2 mParentPanel;
    DialogRootView mDialogRootView;
    LayoutChangeListener mLayoutChangeListener;
    AlertDialog.OnDialogShowAnimListener mShowAnimListener;
    AlertDialog.OnPanelSizeChangedListener mPanelSizeChangedListener;
    boolean mIsDialogAnimating;
    boolean mHasPendingDismiss;
    boolean mInsetsAnimationPlayed;
    boolean mIsDebugEnabled;
    boolean mPreferLandscape;
    int mPanelAndImeMargin;

    private CharSequence mTitle;
    private CharSequence mMessage;
    private CharSequence mComment;
    private Drawable mIcon;
    private int mIconId;
    private int mIconWidth;
    private int mIconHeight;
    private View mView;
    private int mViewLayoutResId;
    private ListView mListView;
    private ListAdapter mAdapter;
    private int mCheckedItem = -1;
    private CharSequence mCheckBoxMessage;
    private boolean mIsChecked;
    private CheckBox mCheckBox;
    TextView mMessageView;
    private TextView mTitleView;
    Button mButtonPositive;
    Button mButtonNegative;
    Button mButtonNeutral;
    Message mButtonPositiveMessage;
    Message mButtonNegativeMessage;
    Message mButtonNeutralMessage;
    private CharSequence mButtonPositiveText;
    private CharSequence mButtonNegativeText;
    private CharSequence mButtonNeutralText;

    AlertController(Context context, AlertDialog dialog, Window window) {
        mContext = context;
        mDialog = dialog;
        mWindow = window;
        // A callback, not an anonymous Handler: the binary names AlertController$N belong to the tree's own classes.
        mHandler = new Handler(Looper.getMainLooper(), msg -> {
            if (msg.obj instanceof DialogInterface.OnClickListener) {
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialog, msg.what);
            } else if (msg.what == MSG_DISMISS) {
                mDialog.dismiss();
            }
            return true;
        });
    }

    private int dp(int v) {
        return Math.round(v * mContext.getResources().getDisplayMetrics().density);
    }

    void installContent() {
        mDialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialogRootView = new DialogRootView(mContext);
        mDialogRootView.setConfigurationChangedCallback(new AlertController$4(this));
        mParentPanel = new DialogParentPanel2(mContext);
        mParentPanel.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        mParentPanel.setPadding(pad, pad, pad, dp(16));
        LinearLayout content = new LinearLayout(mContext);
        content.setOrientation(LinearLayout.VERTICAL);
        updateContent(content);
        mParentPanel.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        LinearLayout buttons = new LinearLayout(mContext);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        updateButtons(buttons, content);
        mParentPanel.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mDialogRootView.addView(mParentPanel);
        mDialog.setContentView(mDialogRootView);
        mParentPanel.setOnApplyWindowInsetsListener(new AlertController$8(this));
        if (mPanelSizeChangedListener != null) {
            mParentPanel.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> {
                if (r - l != or - ol || b - t != ob - ot) mPanelSizeChangedListener.onPanelSizeChanged(mDialog, mParentPanel);
            });
        }
    }

    void updateContent(ViewGroup content) {
        content.removeAllViews();
        if (mTitle != null || mIcon != null || mIconId != 0) {
            LinearLayout top = new LinearLayout(mContext);
            if (mIcon != null || mIconId != 0) {
                ImageView icon = new ImageView(mContext);
                if (mIcon != null) icon.setImageDrawable(mIcon); else icon.setImageResource(mIconId);
                if (mIconWidth > 0 && mIconHeight > 0) top.addView(icon, mIconWidth, mIconHeight); else top.addView(icon);
            }
            mTitleView = new TextView(mContext);
            mTitleView.setText(mTitle);
            mTitleView.setTextSize(18);
            top.addView(mTitleView);
            content.addView(top);
        }
        LinearLayout scrollContent = new LinearLayout(mContext);
        scrollContent.setOrientation(LinearLayout.VERTICAL);
        if (mMessageView == null) mMessageView = new TextView(mContext);
        mMessageView.setText(mMessage);
        mMessageView.setVisibility(mMessage != null ? View.VISIBLE : View.GONE);
        mMessageView.addTextChangedListener(new AlertController$1(this));
        scrollContent.addView(mMessageView);
        if (mComment != null) {
            TextView comment = new TextView(mContext);
            comment.setText(mComment);
            scrollContent.addView(comment);
        }
        ScrollView scroll = new ScrollView(mContext);
        scroll.addView(scrollContent);
        if (mListView == null) content.addView(scroll);
        if (mView == null && mViewLayoutResId != 0) {
            mView = LayoutInflater.from(mContext).inflate(mViewLayoutResId, content, false);
        }
        if (mView != null) {
            if (mView.getParent() instanceof ViewGroup) ((ViewGroup) mView.getParent()).removeView(mView);
            content.addView(mView);
        }
        if (mListView != null) {
            if (mListView.getParent() instanceof ViewGroup) ((ViewGroup) mListView.getParent()).removeView(mListView);
            if (mMessage != null) content.addView(scroll);
            content.addView(mListView);
            if (mAdapter != null) mListView.setAdapter(mAdapter);
            if (mCheckedItem > -1) {
                mListView.setItemChecked(mCheckedItem, true);
                mListView.setSelection(mCheckedItem);
            }
        }
        if (mCheckBoxMessage != null) {
            if (mCheckBox == null) mCheckBox = new CheckBox(mContext);
            mCheckBox.setId(android.R.id.checkbox);
            mCheckBox.setText(mCheckBoxMessage);
            mCheckBox.setChecked(mIsChecked);
            if (mCheckBox.getParent() instanceof ViewGroup) ((ViewGroup) mCheckBox.getParent()).removeView(mCheckBox);
            content.addView(mCheckBox);
        }
    }

    void updateButtons(ViewGroup buttonPanel, ViewGroup content) {
        buttonPanel.removeAllViews();
        View.OnClickListener click = new AlertController$3(this);
        mButtonNeutral = addButton(buttonPanel, mButtonNeutralText, mButtonNeutral, click);
        mButtonNegative = addButton(buttonPanel, mButtonNegativeText, mButtonNegative, click);
        mButtonPositive = addButton(buttonPanel, mButtonPositiveText, mButtonPositive, click);
        for (ButtonInfo info : mExtraButtonList) {
            if (info.mButton.getParent() instanceof ViewGroup) ((ViewGroup) info.mButton.getParent()).removeView(info.mButton);
            info.mButton.setOnClickListener(click);
            buttonPanel.addView(info.mButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private Button addButton(ViewGroup panel, CharSequence text, Button button, View.OnClickListener click) {
        if (text == null) return button;
        if (button == null) button = new Button(mContext);
        button.setText(text);
        button.setOnClickListener(click);
        if (button.getParent() instanceof ViewGroup) ((ViewGroup) button.getParent()).removeView(button);
        panel.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    void setTitle(CharSequence title) {
        mTitle = title;
        if (mTitleView != null) mTitleView.setText(title);
    }

    void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(message);
            mMessageView.setVisibility(message != null ? View.VISIBLE : View.GONE);
        }
    }

    void setView(View view) {
        mView = view;
    }

    void setIcon(int resId) {
        mIconId = resId;
    }

    public void setCheckBox(boolean checked, CharSequence text) {
        mIsChecked = checked;
        mCheckBoxMessage = text;
    }

    boolean isChecked() {
        return mCheckBox != null ? mCheckBox.isChecked() : mIsChecked;
    }

    void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        if (msg == null && listener != null) msg = mHandler.obtainMessage(whichButton, listener);
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                mButtonPositiveText = text;
                mButtonPositiveMessage = msg;
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                mButtonNegativeText = text;
                mButtonNegativeMessage = msg;
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                mButtonNeutralText = text;
                mButtonNeutralMessage = msg;
                break;
            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    Button getButton(int whichButton) {
        switch (whichButton) {
            case DialogInterface.BUTTON_POSITIVE:
                return mButtonPositive;
            case DialogInterface.BUTTON_NEGATIVE:
                return mButtonNegative;
            case DialogInterface.BUTTON_NEUTRAL:
                return mButtonNeutral;
            default:
                for (ButtonInfo info : mExtraButtonList) {
                    if (info.mWhich == whichButton && info.mButton instanceof Button) return (Button) info.mButton;
                }
                return null;
        }
    }

    ListView getListView() {
        return mListView;
    }

    boolean isDialogImmersive() {
        return false;
    }

    boolean isTablet() {
        return mContext.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    boolean shouldUseLandscapePanel() {
        return mPreferLandscape;
    }

    int getDialogPanelMargin() {
        if (mParentPanel == null || mWindow == null) return 0;
        int[] loc = new int[2];
        mParentPanel.getLocationInWindow(loc);
        return mWindow.getDecorView().getHeight() - (loc[1] + mParentPanel.getHeight());
    }

    void translateDialogPanel(int y) {
        if (mParentPanel != null) mParentPanel.setTranslationY(y);
    }

    void updateDimBgBottomMargin(int margin) {
        if (mDialogRootView != null) mDialogRootView.setPadding(0, 0, 0, Math.max(margin, 0));
    }

    void updateParentPanelMarginByWindowInsets(WindowInsets insets) {
        updateDialogPanelByWindowInsets(insets);
    }

    void updateDialogPanelByWindowInsets(WindowInsets insets) {
        if (mParentPanel == null) return;
        int bottom = insets.getInsets(WindowInsets.Type.ime() | WindowInsets.Type.navigationBars()).bottom;
        if (!mInsetsAnimationPlayed) translateDialogPanel(bottom > 0 ? -Math.max(bottom - mPanelAndImeMargin, 0) : 0);
    }

    void updateRootViewSize(DialogRootView root) {
        if (root != null) root.requestLayout();
    }

    void updateViewOnDensityChanged(float scale) {
        if (mParentPanel != null) mParentPanel.requestLayout();
    }

    void onConfigurationChanged(Configuration configuration, boolean force, boolean immersive) {
        if (mParentPanel != null) mParentPanel.post(new AlertController$5(this));
    }

    public static class AlertParams {
        enum ItemType {
            DEFAULT, CHOICE_SINGLE, CHOICE_MULTI
        }

        interface ItemsProvider {
        }

        final Context mContext;
        final LayoutInflater mInflater;
        CharSequence mTitle;
        CharSequence mMessage;
        CharSequence mComment;
        Drawable mIcon;
        int mIconId;
        int mIconWidth;
        int mIconHeight;
        CharSequence mPositiveButtonText;
        DialogInterface.OnClickListener mPositiveButtonListener;
        CharSequence mNegativeButtonText;
        DialogInterface.OnClickListener mNegativeButtonListener;
        CharSequence mNeutralButtonText;
        DialogInterface.OnClickListener mNeutralButtonListener;
        boolean mCancelable = true;
        DialogInterface.OnCancelListener mOnCancelListener;
        DialogInterface.OnDismissListener mOnDismissListener;
        DialogInterface.OnShowListener mOnShowListener;
        DialogInterface.OnKeyListener mOnKeyListener;
        AlertDialog.OnPanelSizeChangedListener mPanelSizeChangedListener;
        CharSequence[] mItems;
        ListAdapter mAdapter;
        DialogInterface.OnClickListener mOnClickListener;
        DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
        boolean[] mCheckedItems;
        boolean mIsMultiChoice;
        boolean mIsSingleChoice;
        int mCheckedItem = -1;
        Cursor mCursor;
        String mLabelColumn;
        String mIsCheckedColumn;
        ItemsProvider mItemsProvider;
        View mView;
        int mViewLayoutResId;
        CharSequence mCheckBoxMessage;
        boolean mIsChecked;
        boolean mHapticFeedbackEnabled;
        /** Buttons added with an id of their own: text, listener and id, in the order added. */
        final List<Object[]> mExtraButtons = new ArrayList<>();

        AlertParams(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
        }

        static void setAccessibilityDelegate(View view, ItemType type, ItemsProvider provider) {
            ViewCompat.setAccessibilityDelegate(view, new AlertController$AlertParams$1(type));
        }

        void apply(AlertController dialog) {
            dialog.mTitle = mTitle;
            dialog.mMessage = mMessage;
            dialog.mComment = mComment;
            dialog.mIcon = mIcon;
            dialog.mIconId = mIconId;
            dialog.mIconWidth = mIconWidth;
            dialog.mIconHeight = mIconHeight;
            if (mPositiveButtonText != null) dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
            if (mNegativeButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
            if (mNeutralButtonText != null) dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null);
            for (Object[] extra : mExtraButtons) {
                ButtonInfo info = new ButtonInfo();
                Button button = new Button(mContext);
                button.setText((CharSequence) extra[0]);
                info.mButton = button;
                info.mWhich = (Integer) extra[2];
                if (extra[1] != null) info.mMsg = dialog.mHandler.obtainMessage(info.mWhich, extra[1]);
                dialog.mExtraButtonList.add(info);
            }
            if (mItems != null || mCursor != null || mAdapter != null) createListView(dialog);
            dialog.mView = mView;
            dialog.mViewLayoutResId = mViewLayoutResId;
            dialog.mCheckBoxMessage = mCheckBoxMessage;
            dialog.mIsChecked = mIsChecked;
            dialog.mPanelSizeChangedListener = mPanelSizeChangedListener;
        }

        private void createListView(AlertController dialog) {
            ListView listView = new ListView(mContext);
            ListAdapter adapter;
            if (mIsMultiChoice) {
                if (mCursor == null) {
                    adapter = new AlertController$AlertParams$2(this, mContext, dialog.mMultiChoiceItemLayout, android.R.id.text1, mItems, listView);
                } else {
                    adapter = new AlertController$AlertParams$3(this, mContext, mCursor, false, listView, dialog);
                }
            } else {
                int layout = mIsSingleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
                ItemType type = mIsSingleChoice ? ItemType.CHOICE_SINGLE : ItemType.DEFAULT;
                if (mCursor != null) {
                    adapter = new AlertController$AlertParams$4(this, mContext, layout, mCursor, new String[]{mLabelColumn},
                            new int[]{android.R.id.text1}, type);
                } else if (mAdapter != null) {
                    adapter = mAdapter;
                } else {
                    adapter = new android.widget.ArrayAdapter<>(mContext, layout, android.R.id.text1, mItems);
                }
            }
            dialog.mAdapter = adapter;
            dialog.mCheckedItem = mCheckedItem;
            if (mOnClickListener != null) {
                listView.setOnItemClickListener(new AlertController$AlertParams$5(this, dialog));
            } else if (mOnCheckboxClickListener != null) {
                listView.setOnItemClickListener(new AlertController$AlertParams$6(this, listView, dialog));
            }
            if (mIsSingleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (mIsMultiChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            dialog.mListView = listView;
        }
    }
}
