/*
 * Click listener for a card's title that keeps the card, its model and its list position. On click
 * it opens the intro page through GameBoxItemView's static onIntroClick and passes the clicked
 * view along.
 */
package game.banner;

import android.view.View;

import app.velrazo.VelraZoStyleModel;

public final class IntroClickListener implements View.OnClickListener {
    public final GameBoxItemView owner;
    public final VelraZoStyleModel model;
    public final int position;

    public IntroClickListener(GameBoxItemView gameBoxItemView, VelraZoStyleModel velraZoStyleModel, int position) {
        this.owner = gameBoxItemView;
        this.model = velraZoStyleModel;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        GameBoxItemView.onIntroClick(this.owner, this.model, this.position, view);
    }
}
