/*
 * Adapts a list of BaseCard objects to a ListView, letting each card pick its layout, view type
 * and view holder. getView inflates a row or reuses a recycled one, then binds the card through
 * the holder stored in the row's tag. The first time a card that needs tracking is shown, it gets
 * a sequence number. That number counts the tracked cards from the top down to its position, and
 * it is reported to AdReportManager. trackedCards remembers reported cards until clearTracked
 * empties it.
 */
package com.miui.optimizemanage.optimizeresult;

import analytics.AdReportManager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class ResultListAdapter extends ArrayAdapter {
    private Context context;
    private ArrayList cards;
    private Set trackedCards;

    public ResultListAdapter(Context context) {
        this(context, new ArrayList());
    }

    public ResultListAdapter(Context context, ArrayList cardList) {
        super(context, 0, cardList);
        this.context = context;
        cards = cardList;
        trackedCards = new HashSet();
    }

    /**
     * Scans positions 0 to i inclusive; if positions 0 and 2 need tracking and 1 does not, i = 2
     * gives 2.
     */
    private int countTrackedUpTo(int i) {
        int count = 0;
        for (int index = 0; index <= i; index++) {
            if (((BaseCard) cards.get(index)).isNeedTrack()) {
                count++;
            }
        }
        return count;
    }

    public BaseCard getCard(int i) {
        return (BaseCard) cards.get(i);
    }

    public ArrayList getCards() {
        return cards;
    }

    public void clearTracked() {
        trackedCards.clear();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int i) {
        return getCard(i);
    }

    @Override
    public int getItemViewType(int i) {
        return ((BaseCard) cards.get(i)).getLayoutIdType();
    }

    /**
     * ListView expects every value from getItemViewType to lie between 0 and this count minus one.
     */
    public int getViewTypeCount() {
        return BaseCard.getLayoutTypeCount();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View itemView;
        CardViewHolder cardViewHolder;
        BaseCard baseCard = (BaseCard) cards.get(i);
        // A recycled view comes from a row of the same view type, so its tag already holds a
        // holder matching this card's layout.
        if (view == null) {
            itemView = LayoutInflater.from(context).inflate(baseCard.getLayoutId(), viewGroup, false);
            cardViewHolder = baseCard.createViewHolder(itemView);
            itemView.setTag(cardViewHolder);
        } else {
            itemView = view;
            cardViewHolder = (CardViewHolder) view.getTag();
        }
        cardViewHolder.bind(itemView, baseCard, i);
        // HashSet.add returns false for a card already in the set, so each card is sequenced and
        // reported once until clearTracked.
        if (baseCard.isNeedTrack() && trackedCards.add(baseCard)) {
            int countTrackedUpTo = countTrackedUpTo(i);
            baseCard.setSequence(countTrackedUpTo);
            AdReportManager.getSingleton().exposeCardSequence(baseCard.getCardName(), countTrackedUpTo);
        }
        return itemView;
    }
}
