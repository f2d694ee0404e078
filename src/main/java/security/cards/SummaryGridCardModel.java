/*
 * Extends the grid-row card so that each of its four rows also shows text from the matching
 * GridFunctionData entry. The holder finds one text view in each row inherited from the base
 * holder. After the base binding, it sets each row's summary view and that text view from the list
 * entry with the same index.
 */
package security.cards;

import android.view.View;
import android.widget.TextView;

import com.miui.common.card.BaseViewHolder;
import com.miui.common.card.GridFunctionData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.securitycenter.R;
import com.miui.securityscan.model.AbsModel;

import java.util.List;

public class SummaryGridCardModel extends GridRowCardModel {

    /**
     * Delegates with a null model, so the card has no AbsModel attached.
     */
    public SummaryGridCardModel() {
        this(null);
    }

    public static class SummaryGridViewHolder extends GridRowCardModel.GridRowViewHolder {

        private TextView textView1;
        private TextView textView2;
        private TextView textView3;
        private TextView textView4;
        private TextView[] textViews;

        /**
         * The four rows come from the base holder, and the array keeps them in row order so that
         * index i matches list entry i.
         */
        public SummaryGridViewHolder(View view) {
            super(view);
            this.textView1 = (TextView) row1.findViewById(R.id.summary);
            this.textView2 = (TextView) row2.findViewById(R.id.summary);
            this.textView3 = (TextView) row3.findViewById(R.id.summary);
            this.textView4 = (TextView) row4.findViewById(R.id.summary);
            this.textViews = new TextView[]{this.textView1, this.textView2, this.textView3, this.textView4};
        }

        @Override // GridRowCardModel.GridRowViewHolder
        public void fillData(View itemView, BaseCardModel baseCardModel, int position) {
            super.fillData(itemView, baseCardModel, position);
            List gridFunctionDataList = ((GridRowCardModel) baseCardModel).getGridFunctionDataList();
            // A null or empty list leaves these texts as the base binding left them.
            if (gridFunctionDataList == null || gridFunctionDataList.isEmpty()) {
                return;
            }
            // Only the first four entries are used. Rows past the list size are not touched, so a
            // recycled holder keeps the text from an earlier bind.
            for (int i = 0; i < this.textViews.length; i++) {
                if (i < gridFunctionDataList.size()) {
                    GridFunctionData gridFunctionData = (GridFunctionData) gridFunctionDataList.get(i);
                    // summaryViews[i] gets the entry's summary, while the row's text view found by
                    // the summary id gets the entry's title.
                    this.summaryViews[i].setText(gridFunctionData.getSummary());
                    this.textViews[i].setText(gridFunctionData.getTitle());
                }
            }
        }
    }

    public SummaryGridCardModel(AbsModel absModel) {
        super(R.layout.summary_grid_card_layout, absModel);
    }

    @Override // GridRowCardModel, BaseCardModel
    public BaseViewHolder createViewHolder(View view) {
        return new SummaryGridViewHolder(view);
    }
}
