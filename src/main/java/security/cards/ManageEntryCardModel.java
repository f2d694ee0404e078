/*
 * Shows a title row with an icon button that opens the card's sub-cards. The holder only binds the
 * title and forwards icon clicks to the model. The model then asks MainActivity to update the
 * phone-manager cards with its sub-card list and saves the current update state as the entry's
 * visited state.
 */
package security.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.appmanager.AppManageUtils;
import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.TitleCardModel;
import com.miui.securitycenter.R;
import com.miui.securityscan.MainActivity;

import java.util.List;

import com.miui.norlania.GarbageCleanPrefs;

public class ManageEntryCardModel extends TitleCardModel {

    public static class ManageEntryViewHolder extends BaseViewHolder {
        private ImageView iconView;
        private TextView titleView;

        public ManageEntryViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(R.id.manager_usage_btn);
            this.titleView = (TextView) view.findViewById(R.id.title);
            ((View)this.iconView).setContentDescription(view.getContext().getString(R.string.mep_entry));
        }

        @Override // BaseViewHolder
        public void fillData(View view, BaseCardModel baseCardModel, int i) {
            final ManageEntryCardModel model = (ManageEntryCardModel) baseCardModel;
            this.titleView.setText(model.getTitle());
            // A new listener is created on each bind, so a recycled holder always forwards to the
            // model it was last bound to.
            View.OnClickListener listener = new View.OnClickListener() {
                @Override // View.OnClickListener
                public void onClick(View clicked) {
                    model.onClick(clicked);
                }
            };
            this.iconView.setOnClickListener(listener);
        }
    }

    public ManageEntryCardModel() {
        super(R.layout.manage_card_layout);
    }

    @Override // TitleCardModel, BaseCardModel
    public BaseViewHolder createViewHolder(View view) {
        return new ManageEntryViewHolder(view);
    }

    @Override // TitleCardModel
    public void onClick(View view) {
        // Only the icon button's id triggers the action; other views passed here do nothing.
        if (R.id.manager_usage_btn == view.getId()) {
            List subCards = getSubCardModelList();
            ((MainActivity) view.getContext()).updatePhoneManagerCards(this, subCards);
            // Stores the current update state through setEntryVisited after the cards are updated;
            // the host context must be a MainActivity, because it is cast above.
            GarbageCleanPrefs.setEntryVisited(AppManageUtils.queryUpdateState(0L));
        }
    }
}
