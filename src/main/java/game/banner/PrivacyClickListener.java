/*
 * Click listener set on a card's secondTag that stores the card, its model and its position. On
 * click it goes through GameBoxItemView's static onPrivacyClick, which opens the model's privacy
 * URL and tracks the click.
 */
package game.banner;

import android.view.View;

import app.velrazo.VelraZoStyleModel;

public final class PrivacyClickListener implements View.OnClickListener {
    public final GameBoxItemView owner;
    public final VelraZoStyleModel model;
    public final int position;

    public PrivacyClickListener(GameBoxItemView gameBoxItemView, VelraZoStyleModel velraZoStyleModel, int position) {
        this.owner = gameBoxItemView;
        this.model = velraZoStyleModel;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameBoxItemView.onPrivacyClick(this.owner, this.model, this.position, view);
    }
}
