/*
 * Fills a RecyclerView of disaster warnings, one card per DisasterAlertModel, with a header tag, a
 * date and sender line, a severity-coloured background, a title, an optional location and an event
 * icon. The owner supplies the data through setList or empties it with clear, and both calls
 * redraw every row. onCreateViewHolder inflates a card, and MyViewHolder looks up its child views
 * once. onBindViewHolder then turns the model's text fields into resources and strings. A tap on a
 * row passes that row's model to whatever ClickListener is set when the tap happens.
 */
package com.miui.warningcenter.disasterwarning;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.view.DrawBitmapView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class WarningCenterDisasterListAdapter
        extends RecyclerView.Adapter<WarningCenterDisasterListAdapter.MyViewHolder> {
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private Activity mActivity;
    private ClickListener listener;
    /**
     * Starts as an empty list so the adapter can be shown before any data arrives; setList later
     * replaces this reference with the caller's list.
     */
    private List<DisasterAlertModel> mList = new ArrayList();

    public WarningCenterDisasterListAdapter(Activity activity) {
        this.mActivity = activity;
    }

    public void clear() {
        this.mList.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // setList may store null, so a null list counts as zero rows rather than throwing.
        List<DisasterAlertModel> list = this.mList;
        if (list == null) {
            return 0;
        }
        return list.size();
    }

    /**
     * The id is simply the position, so a row's id changes whenever the list is reordered.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(
            @NonNull MyViewHolder holder,
            final int position) {
        StringBuilder sb;
        DisasterAlertModel model = this.mList.get(position);
        // These message-type checks ignore case, so "alert", "ALERT" and "Alert" all pick the same
        // tag text.
        if ("Alert".equalsIgnoreCase(model.getMsgType())) {
            holder.mFirst.setText(R.string.warning_center_disaster_alert_msg_tag);
        } else if ("Update".equalsIgnoreCase(model.getMsgType())) {
            holder.mFirst.setText(R.string.warning_center_disaster_alert_msg_tag_2);
        } else if ("Cancel".equalsIgnoreCase(model.getMsgType())) {
            holder.mFirst.setText(R.string.warning_center_disaster_list_adapter_first_text);
        }

        String date = model.getEffective() + " " + model.getSender();
        // The effective time is parsed with TIME_FORMAT and printed back in the same pattern;
        // parse reads from the start and ignores trailing text, so anything after the seconds is
        // dropped.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(TIME_FORMAT);
            String format = simpleDateFormat.format(simpleDateFormat.parse(model.getEffective()));
            TextView textView = holder.mDate;
            sb = new StringBuilder();
            sb.append(format);
            sb.append(" ");
            sb.append(model.getSender());
            textView.setText(sb.toString());
        } catch (Exception e) {
            // A null or non-matching effective value throws inside the try, and the raw effective
            // text joined with the sender is shown instead.
            holder.mDate.setText(date);
        }

        // Each severity picks a background, a severity name and a level label together; any value
        // other than red, orange or yellow, including null, falls through to the default set.
        String levelStr = "";
        int bgId = R.drawable.warning_center_disaster_list_adapter_bg_id;
        String severityStr = "";
        if ("red".equalsIgnoreCase(model.getSeverity())) {
            bgId = R.drawable.warning_center_disaster_list_adapter_bg_id_3;
            severityStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_alert_severity_name_3);
            levelStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str);
        } else if ("orange".equalsIgnoreCase(model.getSeverity())) {
            bgId = R.drawable.warning_center_disaster_list_adapter_bg_id_2;
            severityStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_alert_severity_name_2);
            levelStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_2);
        } else if ("yellow".equalsIgnoreCase(model.getSeverity())) {
            bgId = R.drawable.warning_center_disaster_list_adapter_bg_id_4;
            severityStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_alert_severity_name_4);
            levelStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_3);
        } else {
            levelStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_4);
            severityStr = this.mActivity.getResources().getString(R.string.warning_center_disaster_alert_severity_name);
            bgId = R.drawable.warning_center_disaster_list_adapter_bg_id;
        }

        holder.mContainer.setBackgroundResource(bgId);
        int textColor = this.mActivity.getResources().getColor(R.color.warning_center_disaster_list_adapter_text_color);
        // Yellow is the only severity that swaps the text colour, and that colour is applied to
        // the location, date and tag views alike.
        if ("yellow".equalsIgnoreCase(model.getSeverity())) {
            textColor = this.mActivity.getResources().getColor(R.color.warning_center_disaster_list_adapter_text_color_2);
        }
        holder.mLocation.setTextColor(textColor);
        holder.mDate.setTextColor(textColor);
        holder.mFirst.setTextColor(textColor);
        // Unlike the other string checks, this one is case-sensitive, so only the exact lowercase
        // "accurate" counts.
        boolean isNew = "accurate".equals(model.getWarningType());
        // An accurate warning shows its headline with the level in brackets, e.g. headline "H" and
        // level "L" give "H(L)". Any other warning shows the title resource mapped from its event
        // type, or a default title, then the severity name and "(level)".
        String title = "accurate".equals(model.getWarningType())
                ? model.getHeadline() + "(" + levelStr + ")"
                : this.mActivity.getResources().getString(Utils.TITLE_LIST.containsKey(model.getEventType())
                ? Utils.TITLE_LIST.get(model.getEventType())
                : R.string.warning_center_disaster_alert_title)
                + severityStr + "(" + levelStr + ")";
        holder.mTitle.setText(title);

        // For accurate warnings, province, city, county and area are joined with no separator, and
        // empty or null parts are skipped.
        String location = "";
        if (isNew) {
            String province = model.getProvince();
            if (!TextUtils.isEmpty(province)) {
                location = "" + province;
            }
            String city = model.getCity();
            if (!TextUtils.isEmpty(city)) {
                location = location + city;
            }
            String county = model.getCounty();
            if (!TextUtils.isEmpty(county)) {
                location = location + county;
            }
            String area = model.getLocation();
            if (!TextUtils.isEmpty(area)) {
                location = location + area;
            }
        } else {
            location = model.getReceivePosition();
        }

        // An empty or null location hides the view entirely, so a recycled card does not keep a
        // previous row's location.
        if (TextUtils.isEmpty(location)) {
            holder.mLocation.setVisibility(View.GONE);
        } else {
            holder.mLocation.setVisibility(View.VISIBLE);
            holder.mLocation.setText(location);
        }
        // Event types missing from ICON_LIST fall back to a fixed drawable.
        int iconId = Utils.ICON_LIST.containsKey(model.getEventType())
                ? Utils.ICON_LIST.get(model.getEventType())
                : R.drawable.nearest_warning_preference_icon_res_id;
        holder.mIconType.setResourceId(iconId);

        // The listener is read when the tap happens, not when the row is bound, so calling
        // setListener after binding still takes effect; a null listener makes the tap do nothing.
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (WarningCenterDisasterListAdapter.this.listener != null) {
                            WarningCenterDisasterListAdapter.this.listener.onItemClick(model);
                        }
                    }
                });
    }

    /**
     * 创建MyViewHolder对象
     * @param viewGroup 父控件
     * @param i viewType
     * @return MyViewHolder对象
     */
    @NonNull
    @Override
    public MyViewHolder
    onCreateViewHolder(
            @NonNull ViewGroup viewGroup,
            int i) {
        // The layout is inflated with attachToRoot false because the RecyclerView attaches item
        // views itself.
        LayoutInflater layoutInflater = LayoutInflater.from(this.mActivity);
        return new MyViewHolder(layoutInflater.inflate(R.layout.warning_center_disaster_list_adapter_create_view_holder_1,
                viewGroup,
                false));
    }

    /**
     * Stores the given list itself and redraws every row; a null list shows no rows.
     */
    public void setList(List<DisasterAlertModel> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    public void setListener(ClickListener listener2) {
        this.listener = listener2;
    }

    /**
     * Receives the model of the tapped row.
     */
    public interface ClickListener {
        void onItemClick(DisasterAlertModel disasterAlertModel);
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout mContainer;
        TextView mDate;
        TextView mFirst;
        DrawBitmapView mIconType;
        TextView mLocation;
        TextView mTitle;

        /**
         * Each child view is found once here, so binding a recycled holder does not search the
         * layout again.
         */
        public MyViewHolder(View itemView) {
            super(itemView);
            this.mTitle = (TextView) itemView.findViewById(R.id.miui_warning_card_title_item);
            this.mDate = (TextView) itemView.findViewById(R.id.miui_warning_card_date_item);
            this.mLocation = (TextView) itemView.findViewById(R.id.miui_warning_card_location_item);
            this.mFirst = (TextView) itemView.findViewById(R.id.miui_warning_card_first_item);
            this.mIconType = (DrawBitmapView) itemView.findViewById(R.id.miui_warning_title_icon_item);
            this.mContainer = (RelativeLayout) itemView.findViewById(R.id.miui_warning_disaster_container_item);
        }
    }
}
