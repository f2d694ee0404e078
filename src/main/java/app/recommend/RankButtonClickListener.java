/*
 * Holds a rank row's delegate, style model, item and adapter position. A tap on the row's footer
 * text goes through RankItemDelegate.handleButtonClick, which starts the market download for the
 * style model's install link and logs an install click.
 */
package app.recommend;

import android.view.View;

import app.velrazo.VelraZoBaseModel;
import app.velrazo.VelraZoStyleModel;

public final class RankButtonClickListener implements View.OnClickListener {
    public final RankItemDelegate delegate;
    public final VelraZoStyleModel downloadItem;
    public final VelraZoBaseModel item;
    public final int position;

    public RankButtonClickListener(RankItemDelegate delegate, VelraZoStyleModel downloadItem,
                                   VelraZoBaseModel item, int position) {
        this.delegate = delegate;
        this.downloadItem = downloadItem;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        RankItemDelegate.handleButtonClick(delegate, downloadItem, item, position, view);
    }
}
