/*
 * FrameLayout that inflates its tip layout into itself when constructed. Only the
 * context-and-attributes constructor is defined, which is the one layout inflation uses.
 */
package com.miui.fenrimex.unofficalbattery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.miui.securitycenter.R;

public class UnofficalBatteryTipView extends FrameLayout {
    public UnofficalBatteryTipView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        // attachToRoot true adds the inflated children directly to this frame.
        LayoutInflater.from(getContext()).inflate(R.layout.unoffical_battery_tip_view_view, this, true);
    }
}
