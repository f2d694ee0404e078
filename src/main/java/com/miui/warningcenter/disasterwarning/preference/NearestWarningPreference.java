/*
 * Renders one disaster alert as a card in a preference list. setModel stores the alert and calls
 * notifyChanged, which makes the list rebind the row. onBindViewHolder then sets the margins and
 * click handler, and, only when a model is present, the message tag, time, severity background and
 * colours, title, location and icon. The warning type picks between two modes: "accurate" alerts
 * use the headline and an address built from administrative parts, while others use an event title
 * and the received position. Tapping the card opens the detail screen for whatever model is held
 * at tap time.
 */
package com.miui.warningcenter.disasterwarning.preference;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterDetailActivity;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.view.DrawBitmapView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import com.miui.securitycenter.R;

public class NearestWarningPreference extends Preference {
    /**
     * Null until setModel is called; both the bind and the click handler check for null.
     */
    private DisasterAlertModel mAlertModel;

    public NearestWarningPreference(Context context) {
        super(context);
    }

    public NearestWarningPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NearestWarningPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void startDisasterDetail(DisasterAlertModel model) {
        WarningCenterDisasterDetailActivity.show(this.getContext(), model);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The cast assumes the row sits in a RecyclerView. Margins are recomputed on every bind,
        // so a switch between wide and normal layouts takes effect on the next rebind. Only the
        // horizontal margin differs between the two branches; the vertical margin is shared.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        int verticalMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.game_toast_manager_base_y);
        int horizontalMargin;
        if (DeviceWindowUtils.isWideLayout()) {
            horizontalMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.nearest_warning_preference_horizontal_margin_2);
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        } else {
            horizontalMargin = this.getContext().getResources().getDimensionPixelSize(R.dimen.nearest_warning_preference_horizontal_margin);
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        }

        TextView titleView = (TextView)holder.itemView.findViewById(R.id.image_card_view_summary_view);
        TextView timeView = (TextView)holder.itemView.findViewById(R.id.warning_center_disaster_alert_date);
        TextView locationView = (TextView)holder.itemView.findViewById(R.id.nearest_warning_preference_location_view);
        TextView msgTypeView = (TextView)holder.itemView.findViewById(R.id.warning_center_disaster_alert_first);
        DrawBitmapView iconView = (DrawBitmapView)holder.itemView.findViewById(R.id.warning_center_disaster_alert_type);
        RelativeLayout backgroundView = (RelativeLayout)holder.itemView.findViewById(R.id.battery_detail_pannel_container);
        // The listener reads the field when clicked rather than capturing it, so a model set after
        // this bind is the one opened.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (NearestWarningPreference.this.mAlertModel != null) {
                    NearestWarningPreference.this.startDisasterDetail(NearestWarningPreference.this.mAlertModel);
                }

            }
        });
        if (this.mAlertModel != null) {
            msgTypeView.setVisibility(View.VISIBLE);
            // Matching ignores case; a message type other than these three leaves the tag text as
            // it was, though the tag is still made visible.
            if ("Alert".equalsIgnoreCase(this.mAlertModel.getMsgType())) {
                msgTypeView.setText(R.string.warning_center_disaster_alert_msg_tag);
            } else if ("Update".equalsIgnoreCase(this.mAlertModel.getMsgType())) {
                msgTypeView.setText(R.string.warning_center_disaster_alert_msg_tag_2);
            } else if ("Cancel".equalsIgnoreCase(this.mAlertModel.getMsgType())) {
                msgTypeView.setText(R.string.warning_center_disaster_list_adapter_first_text);
            }

            // Prepared before parsing so the catch can fall back to the unformatted effective time
            // followed by the sender.
            String rawTimeText = this.mAlertModel.getEffective() + " " + this.mAlertModel.getSender();

            try {
                // Parsing and formatting with the same pattern re-renders the time in that
                // pattern. Text that does not parse throws ParseException, and a null time also
                // throws; both are caught below.
                DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String formattedTime = dateFormat.format(dateFormat.parse(this.mAlertModel.getEffective()));
                StringBuilder timeBuilder = new StringBuilder();
                timeBuilder.append(formattedTime);
                timeBuilder.append(" ");
                timeBuilder.append(this.mAlertModel.getSender());
                timeView.setText(timeBuilder.toString());
            } catch (Exception e) {
                timeView.setText(rawTimeText);
            }

            String severityName;
            String severityLabel;
            // Severity is matched ignoring case, and anything else, including null, takes the last
            // branch. Each branch sets the background, a severity name used only in non-accurate
            // titles, and a level label used in every title.
            if ("red".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                backgroundView.setBackgroundResource(R.drawable.warning_center_disaster_list_adapter_bg_id_3);
                severityName = this.getContext().getResources().getString(R.string.warning_center_disaster_alert_severity_name_3);
                severityLabel = this.getContext().getResources().getString(R.string.warning_center_disaster_list_adapter_level_str);
            } else if ("orange".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                backgroundView.setBackgroundResource(R.drawable.warning_center_disaster_list_adapter_bg_id_2);
                severityName = this.getContext().getResources().getString(R.string.warning_center_disaster_alert_severity_name_2);
                severityLabel = this.getContext().getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_2);
            } else if ("yellow".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                backgroundView.setBackgroundResource(R.drawable.warning_center_disaster_list_adapter_bg_id_4);
                severityName = this.getContext().getResources().getString(R.string.warning_center_disaster_alert_severity_name_4);
                severityLabel = this.getContext().getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_3);
            } else {
                backgroundView.setBackgroundResource(R.drawable.warning_center_disaster_list_adapter_bg_id);
                severityName = this.getContext().getResources().getString(R.string.warning_center_disaster_alert_severity_name);
                severityLabel = this.getContext().getResources().getString(R.string.warning_center_disaster_list_adapter_level_str_4);
            }

            // Only yellow alerts use the second text colour; the title view's colour is not set
            // here.
            int defaultColor = this.getContext().getResources().getColor(R.color.warning_center_disaster_list_adapter_text_color);
            int textColor = defaultColor;
            if ("yellow".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                textColor = this.getContext().getResources().getColor(R.color.warning_center_disaster_list_adapter_text_color_2);
            }

            locationView.setTextColor(textColor);
            timeView.setTextColor(textColor);
            msgTypeView.setTextColor(textColor);
            // Unlike the other checks, this comparison is case-sensitive, and a null warning type
            // counts as not accurate.
            boolean isAccurate = "accurate".equals(this.mAlertModel.getWarningType());
            StringBuilder builder;
            String title;
            int iconResId;
            if (isAccurate) {
                // For example, headline "H" and level label "L" give the title "H(L)".
                builder = new StringBuilder();
                builder.append(this.mAlertModel.getHeadline());
                builder.append("(");
                builder.append(severityLabel);
                builder.append(")");
                title = builder.toString();
            } else {
                String eventTitle;
                // TITLE_LIST maps the event type to a string resource id. The defaultColor
                // variable is reused to hold that id, and the colour it held earlier is not needed
                // after this point. Unknown event types get the generic alert title.
                if (Utils.TITLE_LIST.containsKey(this.mAlertModel.getEventType())) {
                    defaultColor = (Integer)Utils.TITLE_LIST.get(this.mAlertModel.getEventType());
                    eventTitle = this.getContext().getResources().getString(defaultColor);
                } else {
                    eventTitle = this.getContext().getResources().getString(R.string.warning_center_disaster_alert_title);
                }

                // Event title, severity name and level label are joined without spaces, so "E",
                // "N" and "L" give "EN(L)".
                builder = new StringBuilder();
                builder.append(eventTitle);
                builder.append(severityName);
                builder.append("(");
                builder.append(severityLabel);
                builder.append(")");
                title = builder.toString();
            }

            titleView.setText(title);
            // Event types missing from ICON_LIST fall back to a default icon.
            if (Utils.ICON_LIST.containsKey(this.mAlertModel.getEventType())) {
                iconResId = (Integer)Utils.ICON_LIST.get(this.mAlertModel.getEventType());
            } else {
                iconResId = R.drawable.nearest_warning_preference_icon_res_id;
            }

            String locationText;
            if (isAccurate) {
                // Concatenates province, city, county and location, skipping empty parts
                String province = this.mAlertModel.getProvince();
                // Parts are appended with no separator, and empty or null parts are skipped.
                // Province "P", city null, county "C" and location "L" give "PCL".
                String partial = "";
                if (!TextUtils.isEmpty(province)) {
                    builder = new StringBuilder();
                    builder.append("");
                    builder.append(province);
                    partial = builder.toString();
                }

                String city = this.mAlertModel.getCity();
                locationText = partial;
                if (!TextUtils.isEmpty(city)) {
                    builder = new StringBuilder();
                    builder.append(partial);
                    builder.append(city);
                    locationText = builder.toString();
                }

                String county = this.mAlertModel.getCounty();
                partial = locationText;
                if (!TextUtils.isEmpty(county)) {
                    builder = new StringBuilder();
                    builder.append(locationText);
                    builder.append(county);
                    partial = builder.toString();
                }

                String location = this.mAlertModel.getLocation();
                locationText = partial;
                if (!TextUtils.isEmpty(location)) {
                    builder = new StringBuilder();
                    builder.append(partial);
                    builder.append(location);
                    locationText = builder.toString();
                }
            } else {
                // Non-accurate alerts show the received position as given, which may be empty or
                // null.
                locationText = this.mAlertModel.getReceivePosition();
            }

            // An empty or null location hides the line instead of leaving a blank row.
            if (TextUtils.isEmpty(locationText)) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(locationText);
            }

            iconView.setResourceId(iconResId);
        }

    }

    /**
     * notifyChanged asks the hosting list to rebind this row, which reruns onBindViewHolder with
     * the new model. Passing null leaves the views showing their earlier content, apart from the
     * margins.
     */
    public void setModel(DisasterAlertModel model) {
        this.mAlertModel = model;
        this.notifyChanged();
    }
}
