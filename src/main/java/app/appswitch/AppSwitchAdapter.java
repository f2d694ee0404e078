/*
 * Drives a RecyclerView of apps, each row showing the app name, an optional remote icon and a
 * sliding switch that mirrors the app's selected flag. RecyclerView calls onCreateViewHolder and
 * onBindViewHolder, which hand off to createItemViewHolder and bindItem. The view binding inflated
 * for each row lives in its holder. One checked-change listener from the caller is shared by every
 * switch, and each switch carries its BarrageAppInfo as a tag for that listener to read. The apps
 * list is kept by reference, so getItemCount follows the caller's later changes.
 */
package app.appswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.MarqueeSwitchItemBinding;
import com.miui.securityscan.ui.main.AccessibilityHelper;

import com.miui.common.utils.ImageLoader;
import com.miui.soltezo.model.BarrageAppInfo;

import java.util.List;

import miuix.slidingwidget.widget.SlidingButton;

/**
 * 应用切换列表适配器。
 *
 * 为应用切换界面提供数据：每个条目包含应用图标、名称和开关状态。
 */
public final class AppSwitchAdapter extends RecyclerView.Adapter {

    private final List apps;
    private final Context context;

    /** 开关状态变化的监听器。 */
    private CompoundButton.OnCheckedChangeListener checkedListener;

    /**
     * RecyclerView 条目的 ViewHolder。
     * 包含开关按钮、应用图标和应用名称文本。
     */
    public final class AppSwitchViewHolder extends RecyclerView.ViewHolder {
        private final MarqueeSwitchItemBinding binding;
        /**
         * Lets code that holds only the row holder reach the adapter that created it.
         */
        final AppSwitchAdapter owner;

        public AppSwitchViewHolder(MarqueeSwitchItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            owner = AppSwitchAdapter.this;
        }

        public final MarqueeSwitchItemBinding getBinding() {
            return binding;
        }
    }

    /**
     * @param _apps                应用列表
     * @param _context             上下文
     * @param _checkedChangeListener 开关状态变化监听器
     */
    public AppSwitchAdapter(List _apps, Context _context,
            CompoundButton.OnCheckedChangeListener _checkedChangeListener) {
        super();
        apps = _apps;
        context = _context;
        checkedListener = _checkedChangeListener;
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    public void bindItem(AppSwitchViewHolder holder, int position) {
        // 每次被 RecyclerView 回收重用时，重新绑定数据
        BarrageAppInfo currentApp = (BarrageAppInfo) apps.get(position);
        holder.getBinding().titleText.setText(currentApp.getAppName());

        // 有图标地址时异步加载应用图标
        String iconUrl = currentApp.getIconUrl();
        // When iconUrl is null no load starts, and the icon view keeps whatever image it already
        // holds.
        if (iconUrl != null) {
            ImageLoader.displayImageMaybeGif(iconUrl, holder.getBinding().icon,
                    ImageLoader.previewOptions);
        }

        // The state is set on every bind, because a recycled button still shows the state of the
        // row it held before.
        holder.getBinding().switchButton.setChecked(currentApp.isSelected());

        // 将当前条目绑定到开关按钮作为 tag，供点击监听器读取
        holder.getBinding().switchButton.setTag(currentApp);

        // 设置开关变化监听
        holder.getBinding().switchButton.setOnPerformCheckedChangeListener(checkedListener);

        // 无障碍支持：给整个条目设置开关角色描述
        View itemRoot = holder.itemView;
        AccessibilityHelper.AccessibilityRole role = AccessibilityHelper.AccessibilityRole.SWITCH;
        SlidingButton target = holder.getBinding().switchButton;
        // The text is read back after setText above, so it equals the app name; the whole row is
        // then announced as a switch that targets the sliding button.
        String desc = holder.getBinding().titleText.getText().toString();
        AccessibilityHelper.setAccessibilityRole(itemRoot, role, target, desc);
    }

    public AppSwitchViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        Context parentContext = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(parentContext);
        // Passing the parent applies its layout params, while attachToRoot false leaves adding the
        // row to RecyclerView.
        MarqueeSwitchItemBinding vb = MarqueeSwitchItemBinding.inflate(inflater, parent, false);
        return new AppSwitchViewHolder(vb);
    }

    // 委派给类型化的绑定方法
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder is the only place this adapter creates
        // holders.
        bindItem((AppSwitchViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }
}
