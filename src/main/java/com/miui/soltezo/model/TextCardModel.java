/*
 * Card that shows one line of text in a list, using the resolution_item_layout view type. Its view
 * holder finds the txt_top TextView once and then sets the text and top padding on each dispatch.
 */
package com.miui.soltezo.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.appswitch.CheckableListAdapter;
import app.appswitch.ViewActionHandler;
import com.miui.securitycenter.R;

public class TextCardModel extends CardModel {
    private String text;

    public TextCardModel() {
        // Registers resolution_item_layout, so CardModel.getIndex returns 0 for this card.
        super(R.layout.resolution_item_layout);
    }

    @Override
    public ViewActionHandler createViewHolder(View view) {
        return new TextCardViewHolder(view);
    }

    public String getText() {
        return this.text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * An inner, non-static class, so each holder keeps a reference to the card that created it.
     * dispatch still reads its text from the obj argument.
     */
    public class TextCardViewHolder extends ViewActionHandler {
        private Context context;
        private TextView textView;

        public TextCardViewHolder(View view) {
            super(view);
            this.context = view.getContext();
            bindViews(view);
        }

        public void bindViews(View view) {
            this.textView = (TextView) view.findViewById(R.id.txt_top);
        }

        @Override
        public void dispatch(View view, int position, Object obj, CheckableListAdapter.OnItemActionListener onItemActionListener) {
            // obj must be a TextCardModel; any other type throws ClassCastException.
            TextCardModel textCardModel = (TextCardModel) obj;
            // The first row gets no top padding. Every later row gets
            // high_refresh_rate_top_padding, and left, right and bottom padding stay as they were.
            if (position == 0) {
                view.setPadding(view.getPaddingLeft(), 0, view.getPaddingRight(), view.getPaddingBottom());
            } else {
                view.setPadding(view.getPaddingLeft(), view.getContext().getResources().getDimensionPixelOffset(R.dimen.high_refresh_rate_top_padding), view.getPaddingRight(), view.getPaddingBottom());
            }
            this.textView.setText(textCardModel.getText());
        }
    }
}
