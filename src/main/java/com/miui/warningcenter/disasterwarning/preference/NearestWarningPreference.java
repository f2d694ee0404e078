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

import com.miui.common.utils.ActivityLauncher2;
import com.miui.warningcenter.disasterwarning.Utils;
import com.miui.warningcenter.disasterwarning.WarningCenterDisasterDetailActivity;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;
import com.miui.warningcenter.disasterwarning.view.DrawBitmapView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

/**
 * Card preference that shows the alert set through setModel: type, time, location, title, icon and
 * a background chosen by severity.
 */
public class NearestWarningPreference extends Preference {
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
        // The cast assumes the item view sits directly in the preference RecyclerView.
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams)holder.itemView.getLayoutParams();
        int verticalMargin = this.getContext().getResources().getDimensionPixelSize(2131173074);
        int horizontalMargin;
        // Wide layouts get a different horizontal margin; the vertical margin is the same either
        // way.
        if (ActivityLauncher2.isWideLayout()) {
            horizontalMargin = this.getContext().getResources().getDimensionPixelSize(2131168534);
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        } else {
            horizontalMargin = this.getContext().getResources().getDimensionPixelSize(2131168524);
            layoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
        }

        TextView titleView = (TextView)holder.itemView.findViewById(2131430805);
        TextView timeView = (TextView)holder.itemView.findViewById(2131430641);
        TextView locationView = (TextView)holder.itemView.findViewById(2131430706);
        TextView msgTypeView = (TextView)holder.itemView.findViewById(2131430670);
        DrawBitmapView iconView = (DrawBitmapView)holder.itemView.findViewById(2131429005);
        RelativeLayout backgroundView = (RelativeLayout)holder.itemView.findViewById(2131428004);
        // The listener reads the field at click time, so a model set later is used without
        // rebinding.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (NearestWarningPreference.this.mAlertModel != null) {
                    NearestWarningPreference.this.startDisasterDetail(NearestWarningPreference.this.mAlertModel);
                }

            }
        });
        // With no model, the views keep whatever a recycled holder last showed.
        if (this.mAlertModel != null) {
            msgTypeView.setVisibility(View.VISIBLE);
            // An unknown message type leaves the label's previous text in place.
            if ("Alert".equalsIgnoreCase(this.mAlertModel.getMsgType())) {
                msgTypeView.setText(2131893795);
            } else if ("Update".equalsIgnoreCase(this.mAlertModel.getMsgType())) {
                msgTypeView.setText(2131893796);
            } else if ("Cancel".equalsIgnoreCase(this.mAlertModel.getMsgType())) {
                msgTypeView.setText(2131893794);
            }

            // Fallback text used when the effective time cannot be parsed.
            String rawTimeText = this.mAlertModel.getEffective() + " " + this.mAlertModel.getSender();

            try {
                // The pattern follows the default locale and time zone; parsing and formatting
                // again with it keeps only the fields it names.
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
            // An unknown or null severity falls to the last branch and its resources.
            if ("red".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                backgroundView.setBackgroundResource(2131235319);
                severityName = this.getContext().getResources().getString(2131893783);
                severityLabel = this.getContext().getResources().getString(2131893748);
            } else if ("orange".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                backgroundView.setBackgroundResource(2131235317);
                severityName = this.getContext().getResources().getString(2131893760);
                severityLabel = this.getContext().getResources().getString(2131893749);
            } else if ("yellow".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                backgroundView.setBackgroundResource(2131235322);
                severityName = this.getContext().getResources().getString(2131893797);
                severityLabel = this.getContext().getResources().getString(2131893750);
            } else {
                backgroundView.setBackgroundResource(2131235314);
                severityName = this.getContext().getResources().getString(2131893727);
                severityLabel = this.getContext().getResources().getString(2131893751);
            }

            int defaultColor = this.getContext().getResources().getColor(2131103548);
            int textColor = defaultColor;
            // Only yellow cards get a different text color; every other severity keeps the
            // default.
            if ("yellow".equalsIgnoreCase(this.mAlertModel.getSeverity())) {
                textColor = this.getContext().getResources().getColor(2131103549);
            }

            locationView.setTextColor(textColor);
            timeView.setTextColor(textColor);
            msgTypeView.setTextColor(textColor);
            // Exact, case-sensitive match: "Accurate" takes the non-accurate path.
            boolean isAccurate = "accurate".equals(this.mAlertModel.getWarningType());
            StringBuilder builder;
            String title;
            int iconResId;
            // Accurate alerts use the server headline; others build the title from the event type
            // and severity name. For example, event title "Rain", severity name "Red" and label
            // "Level I" give "RainRed(Level I)".
            if (isAccurate) {
                builder = new StringBuilder();
                builder.append(this.mAlertModel.getHeadline());
                builder.append("(");
                builder.append(severityLabel);
                builder.append(")");
                title = builder.toString();
            } else {
                String eventTitle;
                if (Utils.TITLE_LIST.containsKey(this.mAlertModel.getEventType())) {
                    // The mapped string resource id is kept in defaultColor, which is not read
                    // again after this point.
                    defaultColor = (Integer)Utils.TITLE_LIST.get(this.mAlertModel.getEventType());
                    eventTitle = this.getContext().getResources().getString(defaultColor);
                } else {
                    eventTitle = this.getContext().getResources().getString(2131893763);
                }

                builder = new StringBuilder();
                builder.append(eventTitle);
                builder.append(severityName);
                builder.append("(");
                builder.append(severityLabel);
                builder.append(")");
                title = builder.toString();
            }

            titleView.setText(title);
            if (Utils.ICON_LIST.containsKey(this.mAlertModel.getEventType())) {
                iconResId = (Integer)Utils.ICON_LIST.get(this.mAlertModel.getEventType());
            } else {
                // Fallback icon for event types missing from Utils.ICON_LIST.
                iconResId = 2131235364;
            }

            String locationText;
            if (isAccurate) {
                // Concatenates province, city, county and location, skipping empty parts
                String province = this.mAlertModel.getProvince();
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
                // Non-accurate alerts show the position where they were received instead of
                // administrative parts.
                locationText = this.mAlertModel.getReceivePosition();
            }

            // Covers both an empty joined location and a null receive position.
            if (TextUtils.isEmpty(locationText)) {
                locationView.setVisibility(View.GONE);
            } else {
                locationView.setVisibility(View.VISIBLE);
                locationView.setText(locationText);
            }

            iconView.setResourceId(iconResId);
        }

    }

    public void setModel(DisasterAlertModel model) {
        this.mAlertModel = model;
        this.notifyChanged();
    }
}
