/*
 * Feeds an adapter view with FunctionItem icons taken from an untyped list, inflating each row
 * once and then reusing it through a ViewHolder kept in the row's tag. Each getView call sets the
 * icon from the item's resource id and clears its background. It then draws a highlight circle
 * only for the ANTIMSG entry, and only when a booster switch reads on. The list is kept by
 * reference, so the caller's later changes show once the adapter is notified.
 */
package app.appswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.miui.soltezo.model.FunctionItem;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.securitycenter.R;

import java.util.List;

import booster.BoosterSettings;
import types.ActiveType;

/**
 * 功能图标列表适配器。
 */
public class AppListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List items;

    public AppListAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /** 通过索引获取 FunctionItem。 */
    public FunctionItem getItemAt(int position) {
        // A null list gives null here and a count of zero below; an out-of-range position still
        // throws from List.get.
        if (items != null) {
            return (FunctionItem) items.get(position);
        }
        return null;
    }

    @Override
    public int getCount() {
        if (items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is also the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflating with a null parent means the parent's layout params are not applied to the
            // row root.
            convertView = inflater.inflate(R.layout.game_app_list_item, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.function_icon);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.function_item_lay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 确保 BoosterSettings 已用该上下文初始化
        BoosterSettings.initialize(context);
        // 为该条目设置图标资源
        holder.icon.setImageResource(((FunctionItem) items.get(position)).getResId());
        // Clearing comes first because rows are recycled: a view that last showed the ANTIMSG
        // highlight would otherwise keep it for another item.
        holder.icon.setBackground(null);
        // 如果该条目是抗消息 (ANTIMSG) 类型且功能开启，显示选中背景
        if (((FunctionItem) items.get(position)).getType() == ActiveType.ANTIMSG) {
            // The highlight shows if the newer switch is on and the device is supported, or if the
            // legacy switch is on; both reads are passed false.
            if ((AppSupportUtils.isSupported() && BoosterSettings.isSwitchOn(false))
                    || BoosterSettings.isLegacySwitchOn(false)) {
                holder.icon.setBackground(context.getResources().getDrawable(
                        R.drawable.app_active_item_circle_bg));
            }
        }
        return convertView;
    }

    static class ViewHolder {
        RelativeLayout container;
        ImageView icon;
    }
}
