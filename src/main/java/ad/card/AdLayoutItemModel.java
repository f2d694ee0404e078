/*
 * Recommendation item tied to the large-image ad layout; its holder adds nothing to the base
 * holder's binding.
 */
package ad.card;

import android.view.View;

import com.miui.securitycenter.R;

public class AdLayoutItemModel extends RecommendItem {
    public static class AdLayoutViewHolder extends AdBaseViewHolder {
        public AdLayoutViewHolder(View itemView) {
            super(itemView);
        }
    }

    public AdLayoutItemModel() {
        super(R.layout.layout_ad_with_large_image);
    }
}
