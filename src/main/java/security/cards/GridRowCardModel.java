/*
 * Holds up to four grid entries for one card row and binds them to four fixed slot views. The card
 * list calls createViewHolder once for each inflated view, then calls fillData each time a row
 * model is bound to it. The holder looks up the four slots and their title and icon views once,
 * and fillData then writes each model's entries and background into them. The top and bottom
 * flags, set by whoever splits a section into rows, pick one of four backgrounds so stacked rows
 * read as one rounded card.
 */
package security.cards;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.GridFunctionData;
import com.miui.common.card.models.FunctionCardModel;
import com.miui.common.card.models.BaseCardModel;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of up to four function entries of a grid section; the top and bottom rows round the
 * section's corners.
 */
public class GridRowCardModel extends FunctionCardModel {
    /**
     * Starts empty, not null; the setter may replace it with null, which fillData treats as no
     * entries.
     */
    private List<GridFunctionData> gridFunctionDataList = new ArrayList<>();
    /**
     * Together with bottomRow this picks the background in fillData; with both false a row gets
     * the middle background.
     */
    private boolean topRow;
    private boolean bottomRow;

    public GridRowCardModel() {
        // The layout must hold views with ids row1 to row4, each with a title and an icon view,
        // because the holder looks them up without null checks.
        this(R.layout.grid_row_card_layout, null);
    }

    public GridRowCardModel(int layoutId, AbsModel model) {
        super(layoutId, model);
    }

    public List<GridFunctionData> getGridFunctionDataList() {
        return gridFunctionDataList;
    }

    public void setGridFunctionDataList(List<GridFunctionData> list) {
        this.gridFunctionDataList = list;
    }

    public void setTopRow(boolean topRow) {
        this.topRow = topRow;
    }

    public void setBottomRow(boolean bottomRow) {
        this.bottomRow = bottomRow;
    }

    @Override
    public BaseViewHolder createViewHolder(View view) {
        return new GridRowViewHolder(view);
    }

    public static class GridRowViewHolder extends FunctionViewHolder {
        protected View row1;
        protected View row2;
        protected View row3;
        protected View row4;
        protected TextView[] summaryViews;
        private final View[] rows;
        private final ImageView[] iconViews;

        public GridRowViewHolder(View view) {
            super(view);
            row1 = view.findViewById(R.id.row1);
            row2 = view.findViewById(R.id.row2);
            row3 = view.findViewById(R.id.row3);
            row4 = view.findViewById(R.id.row4);
            // Kept as an array so fillData can use slot i alongside summaryViews[i] and
            // iconViews[i]; index 0 is row1.
            rows = new View[]{row1, row2, row3, row4};
            summaryViews = new TextView[4];
            iconViews = new ImageView[4];
            for (int i = 0; i < 4; i++) {
                summaryViews[i] = rows[i].findViewById(R.id.title);
                iconViews[i] = rows[i].findViewById(R.id.icon);
                // Every slot shares the holder's one click listener; the entry set as each slot's
                // tag in fillData is the only per-slot data attached to it.
                rows[i].setOnClickListener(this);
            }
        }

        /**
         * Each row shows one entry; rows past the entries are hidden.
         */
        @Override
        public void fillData(View view, BaseCardModel model, int position) {
            // The cast relies on this holder being bound only to GridRowCardModel, whose
            // createViewHolder is what makes it.
            GridRowCardModel rowModel = (GridRowCardModel) model;
            List<GridFunctionData> list = rowModel.getGridFunctionDataList();
            // Example: a section of one row has both flags set and gets the fully rounded card; in
            // a three-row section the first row gets the top background, the last the bottom one
            // and the row between them the middle one.
            view.setBackgroundResource(rowModel.topRow && rowModel.bottomRow ? R.drawable.app_content_bg_card
                    : rowModel.topRow ? R.drawable.app_content_bg_card_top
                    : rowModel.bottomRow ? R.drawable.app_content_bg_card_bottom : R.drawable.app_content_bg_card_middle);
            for (int i = 0; i < 4; i++) {
                // Slots beyond the list size get no data, and so do all four when the list is
                // null; a list of six entries shows only its first four.
                GridFunctionData data = list != null && i < list.size() ? list.get(i) : null;
                rows[i].setVisibility(data == null ? View.GONE : View.VISIBLE);
                // A hidden slot's tag is set to null, so a reused view carries no entry over from
                // its previous binding.
                rows[i].setTag(data);
                if (data == null) {
                    continue;
                }
                summaryViews[i].setText(data.getTitle());
                // Only locally stored pictures are set here; for other entries the icon view keeps
                // whatever it showed before.
                if (data.isUseLocalPic()) {
                    iconViews[i].setImageResource(data.getLocalPicResoourceId());
                }
            }
        }
    }
}
