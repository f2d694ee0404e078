/*
 * Models the enabled footer row of the list, which carries no data of its own. Its view holder
 * sets the title to the fixed view-more string on every bind and skips this when the layout has no
 * title view.
 */
package ad.card;

import android.view.View;
import android.widget.TextView;

import com.miui.securitycenter.R;

public class FooterModel extends RecommendItem {
    public FooterModel() {
        super(R.layout.recommend_item_footer);
        setEnabled(true);
    }

    public static class FooterViewHolder extends AdBaseViewHolder {
        private TextView textView;

        public FooterViewHolder(View item) {
            super(item);
            textView = (TextView) item.findViewById(R.id.title);
        }

        @Override
        public void bindData(View item, RecommendItem model, int position) {
            super.bindData(item, model, position);
            if (textView != null) {
                textView.setText(R.string.view_more);
            }
        }
    }
}
