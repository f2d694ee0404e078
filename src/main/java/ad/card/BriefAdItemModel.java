/*
 * Extends the ad card with a description line: the constructor reads "brief" and falls back to
 * "summary", and the holder runs the full base binding, then fills the summary view and replaces
 * the app-name text.
 */
package ad.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycenter.R;

import org.json.JSONObject;

public class BriefAdItemModel extends AdItemModel {
    private String description;

    public BriefAdItemModel(int layoutId, JSONObject jsonObject) {
        super(layoutId, jsonObject);
        // Runs after the parent constructor has parsed the shared fields; a null object leaves the
        // description null.
        if (jsonObject != null) {
            this.description = jsonObject.optString("brief");
            if (TextUtils.isEmpty(this.description)) {
                this.description = jsonObject.optString("summary");
            }
        }
    }

    public static class BriefAdViewHolder extends AdViewHolder {
        private TextView briefView;

        public BriefAdViewHolder(View itemView) {
            super(itemView);
            this.briefView = (TextView) itemView.findViewById(R.id.summary);
        }

        @Override
        public void bindView(View itemView, RecommendItem model, int position) {
            super.bindView(itemView, model, position);
            BriefAdItemModel briefAdItemModel = (BriefAdItemModel) model;
            if (this.briefView != null) {
                this.briefView.setText(briefAdItemModel.description);
            }
            // Overwrites the formatted version text set by the base bindView with the bare version
            // string.
            if (super.appNameView != null) {
                super.appNameView.setText(briefAdItemModel.getAppVersion());
            }
        }
    }
}
