/*
 * Models a section header built from JSON. The title comes from appName, or from title when
 * appName is empty. Items can be attached as children, and the view holder shows the title on each
 * bind.
 */
package ad.card;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class HeaderModel extends RecommendItem {
    private String title;
    /**
     * A raw list filled through addChild; this class only ever adds to it.
     */
    private List children;

    /**
     * info must not be null. optString yields an empty string for a missing key, so title is never
     * null.
     */
    public HeaderModel(JSONObject info) {
        super(R.layout.recommend_item_header);
        children = new ArrayList();
        title = info.optString("appName");
        if (TextUtils.isEmpty(title)) {
            title = info.optString("title");
        }
        setEnabled(true);
    }

    public void addChild(RecommendItem item) {
        children.add(item);
    }

    public String getTitle() {
        return title;
    }

    public static class HeaderViewHolder extends AdBaseViewHolder {
        private TextView titleView;

        public HeaderViewHolder(View item) {
            super(item);
            titleView = item.findViewById(R.id.title);
        }

        @Override
        public void bindData(View item, RecommendItem model, int position) {
            super.bindData(item, model, position);
            HeaderModel headerModel = (HeaderModel) model;
            if (titleView != null) {
                titleView.setText(headerModel.getTitle());
            }
        }
    }
}
