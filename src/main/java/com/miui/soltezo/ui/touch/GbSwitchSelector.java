/*
 * Three-option segmented selector whose labels come from the GB_SWITCH_SELECTOR styled attributes
 * at indexes 0 to 2. Each option with a non-empty title is shown. A click clears every option's
 * selected state, selects the tapped one and reports its index to the OptionSelectedListener.
 * setOption moves the selection from code without notifying the listener.
 */
package com.miui.soltezo.ui.touch;

import app.common.ViewUtils;

import melveNo.ElectricMaskStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.securitycenter.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 开关选择器
 */
public class GbSwitchSelector extends FrameLayout implements View.OnClickListener {

    /**
     * Source-only marker for the option index values 0, 1 and 2 used by the listener and
     * setOption.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Option {
    }

    public interface OptionSelectedListener {
        void onOptionSelected(GbSwitchSelector sender, @Option int option);
    }

    private OptionSelectedListener listener;

    private TextView optionView0;
    private TextView optionView1;
    private TextView optionView2;

    public GbSwitchSelector(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Inflation happens in the constructor, so the option views exist before any setter can be
        // called.
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        inflate(context, R.layout.gb_switch_selector_view, this);

        optionView0 = this.findViewById(R.id.parent_option_layout_0);

        optionView1 = this.findViewById(R.id.parent_option_layout_1);

        optionView2 = this.findViewById(R.id.parent_option_layout_2);


        String child0Title = null;
        String child1Title = null;

        String child2Title = null;

        // Attribute indexes 0, 1 and 2 are the titles of options 0, 1 and 2; the TypedArray is
        // recycled once they are read.
        TypedArray ta = context.obtainStyledAttributes(attrs, ElectricMaskStyleable.GB_SWITCH_SELECTOR);
        if (ta != null) {
            child0Title = ta.getString(0);

            child1Title = ta.getString(1);

            child2Title = ta.getString(2);
            ta.recycle();
        }

        // An option with a missing or empty title is hidden, but the loop below still gives it a
        // click listener.
        ViewUtils.setVisibility(optionView0, TextUtils.isEmpty(child0Title) ? View.GONE : View.VISIBLE);

        ViewUtils.setVisibility(optionView1, TextUtils.isEmpty(child1Title) ? View.GONE : View.VISIBLE);
        ViewUtils.setVisibility(optionView2, TextUtils.isEmpty(child2Title) ? View.GONE : View.VISIBLE);

        if (child0Title != null && optionView0 != null) {
            optionView0.setText(child0Title);
        }
        if (child1Title != null && optionView1 != null) {
            optionView1.setText(child1Title);
        }
        if (child2Title != null && optionView2 != null) {
            optionView2.setText(child2Title);
        }

        for (View optionView : getAllOptions()) {
            if (optionView != null) {
                optionView.setOnClickListener(this);
            }
        }

    }

    /**
     * 子项列表
     */
    private View[] getAllOptions() {

        // The fixed order 0, 1, 2 matches the option indexes. An entry is null if its id is
        // missing from the layout, so callers skip nulls.
        return new View[]{optionView0, optionView1, optionView2};
    }

    @Override
    public void onClick(View v) {
        // Any view other than optionView1 or optionView2 maps to option 0.
        int option = 0;
        if (v == this.optionView1) {
            option = 1;
        } else if (v == this.optionView2) {
            option = 2;
        }

        // Clears every option before selecting the tapped view, so at most one option is selected
        // after a click.
        for (View optionView : getAllOptions()) {
            if (optionView != null) {
                optionView.setSelected(false);
            }
        }

        v.setSelected(true);

        if (this.listener != null) {
            this.listener.onOptionSelected(this, option);
        }
    }

    public void setListener(OptionSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * 动态设置 选中选项
     */
    public void setOption(int option) {

        // An option outside 0 to 2 leaves every option unselected; this method never calls the
        // listener.
        for (View optionView : getAllOptions()) {
            if (optionView != null) {
                optionView.setSelected(false);
            }
        }
        View selectedOption = null;
        switch (option) {
            case 0:
                selectedOption = this.optionView0;
                break;
            case 1:
                selectedOption = this.optionView1;
                break;
            case 2:
                selectedOption = this.optionView2;
                break;
        }
        if (selectedOption != null) {
            selectedOption.setSelected(true);
        }
    }

}
