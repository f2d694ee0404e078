/*
 * Click listener set on a card's firstTag that stores the card, its model and its position. On
 * click it goes through GameBoxItemView's static onPermissionClick, which opens the model's
 * permission URL and tracks the click.
 */
package game.banner;

import android.view.View;

import app.velrazo.VelraZoStyleModel;

public final class PermissionClickListener implements View.OnClickListener {
    public final GameBoxItemView owner;
    public final VelraZoStyleModel model;
    public final int position;

    public PermissionClickListener(GameBoxItemView gameBoxItemView, VelraZoStyleModel velraZoStyleModel, int position) {
        this.owner = gameBoxItemView;
        this.model = velraZoStyleModel;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameBoxItemView.onPermissionClick(this.owner, this.model, this.position, view);
    }
}
