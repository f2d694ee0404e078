/*
 * Shows numeric password entry as six circles instead of text. The editor's own text is shrunk to
 * zero size and not drawn, and onDraw fills one circle per character held in inputBuffer. A text
 * watcher copies the current text into inputBuffer and hands it to the listener, while deletion,
 * clearing and accessibility all work from that buffer.
 */
package com.miui.privacypassword;

import FeatureFlags.NavBarHeightUtil;


import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView.BufferType;

import androidx.appcompat.widget.AppCompatEditText;
import com.miui.securitycenter.R;

public class PasswordInputView extends AppCompatEditText {

    private float dotRadius;        // 圆点半径
    private float dotSpacing;    // 数字框圆点间距
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int strokeColor;        // 圆圈边框颜色
    private int filledColor;        // 圆圈填充时的颜色
    private int textColor;          // 文本颜色
    private final int strokeWidth;   // 边框宽度
    /**
     * Mirrors the current text; onDraw and the accessibility strings read its length as the number
     * of digits entered.
     */
    private StringBuilder inputBuffer = new StringBuilder(); // 输入缓存
    private OnInputCompleteListener inputCompleteListener;

    public interface OnInputCompleteListener {
        void onInputComplete(String password);
    }

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // strokeWidth is set before initFromAttributes because the circle paint takes its stroke
        // width from it there.
        strokeWidth = NavBarHeightUtil.dpToPx(this.getContext(), 1.5f);

        initFromAttributes(context, attrs);
    }

    private void deleteLastChar() {
        if (inputBuffer.length() > 0) {
            int lastIndexPos = inputBuffer.length();
            inputBuffer.deleteCharAt(lastIndexPos - 1);
            // setText runs the watcher's onTextChanged, which rebuilds inputBuffer from the
            // shortened text and passes it to the listener; the caret then goes to the end.
            setText(inputBuffer);
            setSelection(inputBuffer.length());
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // Styleable indices read: 0 dot radius (default 6dp), 1 spacing (26dp), 2 text color, 3
        // stroke color, 4 filled color; all three colors share one default resource.
        TypedArray ta = context.obtainStyledAttributes(attrs, com.miui.privacypassword.R.styleable.PasswordInputView);
        dotRadius = ta.getDimension(0, NavBarHeightUtil.dpToPx(getContext(), 6f));
        dotSpacing = ta.getDimension(1, NavBarHeightUtil.dpToPx(getContext(), 26f));
        strokeColor = ta.getColor(3, getResources().getColor(com.miui.privacypassword.R.color.privacy_account_black_70));
        filledColor = ta.getColor(4, getResources().getColor(com.miui.privacypassword.R.color.privacy_account_black_70));
        textColor = ta.getColor(2, getResources().getColor(com.miui.privacypassword.R.color.privacy_account_black_70));
        ta.recycle();

        // Zero text size, a hidden cursor, no background and no movement method leave only the
        // circles from onDraw visible.
        setTextSize(0.0f);
        setCursorVisible(false);
        setBackground(null);
        setMovementMethod(null);

        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeWidth(strokeWidth);

        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dotRadius * 2.0f);
        textPaint.setColor(textColor);
        addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 只记录长度，不记录密码内容
                Log.e("TAG", "afterTextChanged: " + (s == null ? 0 : s.length()));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Text longer than six characters leaves the buffer unchanged and skips the
                // listener. Any shorter text replaces the buffer and reaches the listener on every
                // change, including "" after clear.
                if (s.length() > 6) return;
                inputBuffer.setLength(0);
                inputBuffer.append(s);
                if (inputCompleteListener != null) {
                    inputCompleteListener.onInputComplete(s.toString());
                }
            }
        });
    }

    /**
     * 通过setText()来实现清除操作
     */
    public void clear() {
        // The buffer is emptied first; setText("") then passes through the watcher, which empties
        // it again and sends "" to the listener.
        inputBuffer.setLength(0);
        setText("");
        setSelection(0);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        // Returns the spoken input description instead of a class name, formatted with the maximum
        // of six and the count entered.
        Resources resources = getContext().getResources();
        final int textLen = inputBuffer.length();
        Integer max = 6;
        Integer count = textLen;
        return resources.getString(R.string.privacy_accessibility_password_input, max, count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();

        // With the default 6dp radius and 26dp spacing, the row is 12*6 + 26*5 = 202dp wide, so
        // circle i is centered at startX + i*38 + 6 dp.
        float totalWidth = dotRadius * 2 * 6 + dotSpacing * (6 - 1); // Total width occupied by circles
        float startX = (width - totalWidth) / 2; // Start X position to center the circles
        float centerY = height / 2f;

        for (int i = 0; i < 6; i++) {
            float centerX = startX + i * (dotRadius * 2 + dotSpacing) + dotRadius;

            if (i < inputBuffer.length()) {
                circlePaint.setColor(filledColor);
                circlePaint.setStyle(Paint.Style.FILL);
            } else {
                circlePaint.setColor(strokeColor);
                circlePaint.setStyle(Paint.Style.STROKE);
            }

            // A stroke is centered on its path, so shrinking the radius by half the stroke keeps
            // the outline within dotRadius.
            canvas.drawCircle(centerX, centerY, dotRadius - strokeWidth / 2f, circlePaint);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        // Click and long-click are removed, and the node's text and description are both replaced
        // by the entered-of-six string.
        info.setClickable(false);
        info.setLongClickable(false);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
        info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_LONG_CLICK);
        Resources resources = getContext().getResources();
        final int textLen = inputBuffer.length();
        Integer max = 6;
        Integer count = textLen;
        info.setText(resources.getString(R.string.privacy_accessibility_password_input, max, count));
        info.setContentDescription(resources.getString(R.string.privacy_accessibility_password_input, max, count));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Delete is consumed and handled by deleteLastChar, so the editor's default deletion does
        // not run.
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            deleteLastChar();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Whatever buffer type the caller asks for, the text is stored as editable and the numeric
        // password input type is applied again.
        super.setText(text, BufferType.EDITABLE);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
    }

    public void setOnInputCompleteListener(OnInputCompleteListener listener) {
        this.inputCompleteListener = listener;
    }
}
