package com.miui.soltezo.predownload;

import active.ActiveManager;

import app.common.ViewUtils;

import elsalin.GameAwardManager;

import app.gamecenter.config.GameAward;

import app.predownload2.GameItem;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.common.utils.ActivityUtils;
import com.miui.securitycenter.R;

import app.animation2.PressFeedbackHelper;

/**
 * Row type for the single package com.tencent.tmgp.sgame; its award chip depends on the add-on's
 * Honor of Kings support, not on award.isNotExpired.
 */
public class TencentSgameItemType extends PreDownloadItemType {
    public TencentSgameItemType(ItemClickListener itemClickListener) {
        super(itemClickListener);
    }

    @Override
    public boolean matches(Object item, int position) {
        return this.isSelectable(((GameItem) item), position);
    }

    @Override
    public boolean isSelectable(GameItem gameItem, int index) {
        return "com.tencent.tmgp.sgame".equals(gameItem.packageName);
    }

    @Override
    protected void bindAwardView(final TextView awardView, final GameItem gameItem) {
        final GameAward award = gameItem.award;
        // No award means the view is hidden and its click listener is cleared.
        if (award == null) {
            ViewUtils.setVisibility(awardView, View.GONE);
            awardView.setOnClickListener(null);
            return;
        }

        awardView.setActivated(gameItem.selected);
        // The chip shows only for a valid award while the add-on supports the game.
        int visibility = View.GONE;
        if (award.isSupported() && GameAwardManager.getInstance().supportsHonorKings()) {
            visibility = View.VISIBLE;
        }

        ViewUtils.setVisibility(awardView, visibility);
        awardView.setText(this.isAwardEmpty(award) ? R.string.game_lucky_reservation : R.string.game_lucky_received);
        awardView.setSelected(this.isAwardEmpty(award));
        if (ActivityUtils.isSupported()) {
            PressFeedbackHelper.applyTouchEffect(awardView);
        }

        awardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A selected row launches the package named by the award key and does no award
                // request; an unselected row with an empty award shows a hint.
                if (gameItem.selected) {
                    ActiveManager.getInstance().launchPackage(gameItem.award.getPackageName());
                } else if (TencentSgameItemType.this.isAwardEmpty(award)) {
                    Toast.makeText(view.getContext(), view.getContext().getString(R.string.game_lucky_au_message), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
