/*
 * Builds a popup with a title, a close icon and a reminder button, sized to the display width
 * minus margins, not focusable and not closed by outside touches. The constructor inflates the
 * layout once and wires both buttons to an optional callback that setPopupWindowClickListener
 * supplies later. setText and setButtonText edit the inflated views, hiding them on null or empty
 * text. show computes a vertical offset from the usable window height and shows the popup only if
 * it is not already visible.
 */
package com.miui.networkassistant.ui.view;

import android.content.Context;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miui.securitycenter.R;
import android.view.WindowInsets;

public class TrafficReminderPopupWindow {

    private Context context;  // 上下文
    private PopupWindow popupWindow;  // 弹窗
    private View anchorView;  // 锚点视图
    /**
     * Null until set; both click handlers check for null, so clicks before then do nothing.
     */
    private OnPopUpWindowClickListener onPopUpWindowClickListener;

    public TrafficReminderPopupWindow(Context context, View view) {
        // 初始化上下文和锚点视图
        this.context = context;
        this.anchorView = view;

        // 加载弹窗布局
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_traffic_reminder_popup_window, null);

        // 获取密度
        float density = context.getResources().getDisplayMetrics().density;

        // 计算弹窗的最小高度
        int minHeight = (int) (56 * density);

        // 计算弹窗的宽度
        Display defaultDisplay = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int _rceWidth = defaultDisplay.getWidth();
        int _rceMarginLeftRight = (int) (12 * density);
        // For example, a 1080px display at density 3 gives a 36px margin and width 1080 - 72 =
        // 1008.
        int width = _rceWidth - (_rceMarginLeftRight * 2);

        // 初始化弹窗
        popupWindow = new PopupWindow(contentView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置弹窗外是否可触摸
        popupWindow.setOutsideTouchable(false);
        // 设置弹窗是否可获取焦点
        popupWindow.setFocusable(false);
        // 设置弹窗的内容视图
        popupWindow.setContentView(contentView);

        // 设置内容视图的最小高度
        contentView.setMinimumHeight(minHeight);

        // 设置关闭按钮的点击事件
        ImageView closeButton = contentView.findViewById(R.id.im_rce_close);
        // The close icon only notifies the callback and does not dismiss the popup, so the
        // callback must call dismiss itself.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopUpWindowClickListener != null) {
                    onPopUpWindowClickListener.onClickCloseButton();
                }
            }
        });

        // 设置提醒按钮的点击事件
        Button setReminderButton = contentView.findViewById(R.id.btn_rce_set_reminder);
        // Likewise the popup stays open after this click unless the callback dismisses it.
        setReminderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onPopUpWindowClickListener != null) {
                    onPopUpWindowClickListener.onClickSetReminder();
                }
            }
        });
    }

    public void dismiss() {
        // The isShowing guard makes repeated dismiss calls no-ops.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void setButtonText(String text) {
        Button button = popupWindow.getContentView().findViewById(R.id.btn_rce_set_reminder);
        // Null or empty text hides the button with GONE so it takes no space; a later non-empty
        // call shows it again.
        if (text == null || text.isEmpty()) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setText(text);
    }

    /**
     * Replaces any earlier callback; passing null turns both buttons' clicks into no-ops.
     */
    public void setPopupWindowClickListener(OnPopUpWindowClickListener onPopUpWindowClickListener) {
        this.onPopUpWindowClickListener = onPopUpWindowClickListener;
    }

    public void setText(String text) {
        TextView textview = popupWindow.getContentView().findViewById(R.id.tv_rce_title);
        // The same rule as setButtonText, applied to the title view.
        if (text == null || text.isEmpty()) {
            textview.setVisibility(View.GONE);
            return;
        }
        textview.setVisibility(View.VISIBLE);
        textview.setText(text);
    }

    public void show() {
        // When already showing, nothing runs, so a second show neither moves nor reshows the
        // popup.
        if (!popupWindow.isShowing()) {
            // 获取窗口管理器
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int windowHeight;

            // 获取窗口高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics =
                    windowManager.getCurrentWindowMetrics();

                // Hidden bars still count because the insets ignore visibility, and cutouts are
                // subtracted too.
                Insets insets = windowMetrics.getWindowInsets().getInsetsIgnoringVisibility(
                    SystemBarsTypes.getSystemBarsType() | WindowInsets.Type.displayCutout()
                );

                // For example, bounds height 2400 with top inset 90 and bottom inset 60 gives
                // 2250.
                windowHeight = windowMetrics.getBounds().height()
                    - insets.top
                    - insets.bottom;
            } else {
                // Before API 30, heightPixels is used with no inset subtraction.
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                windowHeight = metrics.heightPixels;
            }

            // 计算向上偏移的距离
            float density = context.getResources().getDisplayMetrics().density;
            int offsetY = (int) (12 * density);
            // At density 3 the offset is 36px, so 2250 becomes 2214, which is passed as y measured
            // from the top.
            windowHeight = windowHeight - offsetY;

            // 尝试显示弹窗
            try {
                // 参数：锚点视图，顶部水平居中，x位置，y位置
                popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, windowHeight);
            } catch (Exception e) {
                // Any exception is printed and swallowed, so the popup stays hidden and show
                // returns normally.
                e.printStackTrace();
            }
        }
    }

    /**
     * Each method fires on a click of its button, and the implementer decides whether to dismiss.
     */
    public interface OnPopUpWindowClickListener {
        void onClickCloseButton();
        void onClickSetReminder();
    }
}
