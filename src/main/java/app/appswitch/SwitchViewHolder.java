/*
 * Caches the sliding switch, title text and divider of one row in a switch list. Each is found by
 * id in the constructor, so every bind reuses the same views without looking them up again.
 */
package app.appswitch;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.soltezo.view.QRSlidingButton;
import com.miui.securitycenter.R;

/**
 * 开关视图持有者，表示开关列表中的一行。
 *
 * 持有：
 *   - switchButton：滑动开关控件
 *   - titleView：标签文本视图
 *   - divider：分隔线视图
 */
class SwitchViewHolder extends RecyclerView.ViewHolder {

    QRSlidingButton switchButton;
    TextView titleView;
    /**
     * The divider is kept as a plain View, so binding code can set its visibility.
     */
    View divider;

    public SwitchViewHolder(View view) {
        super(view);
        switchButton = (QRSlidingButton) view.findViewById(R.id.toggle_switch);
        titleView = (TextView) view.findViewById(R.id.title_text);
        divider = view.findViewById(R.id.divider);
    }
}
