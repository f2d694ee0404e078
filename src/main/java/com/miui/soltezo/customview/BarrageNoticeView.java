/*
 * Shows a description line previewing the barrage settings. Its text takes the saved color and a
 * pixel size from the level, and the line is hidden entirely while the switch is off. Speed
 * changes have no effect on it.
 */
package com.miui.soltezo.customview;

import android.content.Context;
import android.util.TypedValue;
import android.widget.SeekBar;
import android.widget.TextView;
import com.miui.securitycenter.R;

/**
 * 状态管理类，绑定样式、更新UI、响应交互
 */
public class BarrageNoticeView extends PageView {
    /**
     * Bound in bindSubViews during the PageView constructor, before bindSubViews itself calls
     * onSwitchChanged.
     */
    private TextView descView;

    public BarrageNoticeView(Context context) {
        super(context);
    }

    /**
     * Uses pixel units because previewSizes already holds pixels.
     */
    private void setDescTextSize(int level) {
        descView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getPreviewSize(level));
    }


    @Override
    protected void bindSubViews() {
        descView = rootView.findViewById(R.id.gb_bullet_chat_desc);
        descView.setTextColor(colorPicker.getNormalColor(this.color));
        setDescTextSize(this.level);    // 设置弹幕大小

        onSwitchChanged(this.barrageEnabled);   // 设置弹幕开关
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_gb_barrage_notice;
    }

    @Override
    protected void onSeekStopped(SeekBar seekBar) {

    }

    @Override
    protected void onSwitchChanged(boolean enable) {
        // GONE rather than INVISIBLE, so the hidden line takes no layout space.
        if (enable)
            descView.setVisibility(VISIBLE);
        else
            descView.setVisibility(GONE);
    }

    @Override
    protected void onColorChanged(int colorIndex, int color) {
        descView.setTextColor(color);
    }

    @Override
    protected void onLevelChanged(int level) {
        setDescTextSize(level);
    }
}
