/*
 * Describes a titled group card built from a JSON object, which gathers child cards and renders
 * only its title row. The JSON supplies the title and a visibility flag once, at construction, and
 * the layout is fixed there too. Children are appended through addChild and read back through
 * getChildren by other code. The nested holder looks up the title view once and, on each bind,
 * copies the group's title into it.
 */
package com.miui.optimizemanage.optimizeresult;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import com.miui.securitycenter.R;

public class CardGroupItem extends BaseCard {
    private String title;
    private boolean visible;
    private List children = new ArrayList();

    public CardGroupItem(JSONObject cardJson) {
        // A missing "title" gives an empty string and a missing "visible" gives false, so a sparse
        // object still builds a group.
        title = cardJson.optString("title");
        visible = cardJson.optBoolean("visible");
        setLayoutId(R.layout.card_group_item_layout);
    }

    public void addChild(BaseCard baseCard) {
        children.add(baseCard);
    }

    public List getChildren() {
        return this.children;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public CardViewHolder createViewHolder(View view) {
        return new TitleViewHolder(view);
    }

    public boolean isVisible() {
        return this.visible;
    }

    public static class TitleViewHolder extends CardViewHolder {
        TextView titleView;

        public TitleViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.title);
        }

        @Override
        public void bind(View view, BaseCard baseCard, int i) {
            super.bind(view, baseCard, i);
            // The cast relies on this holder being created only by CardGroupItem.createViewHolder;
            // binding it to another card type would throw ClassCastException.
            CardGroupItem cardGroupItem = (CardGroupItem) baseCard;
            titleView.setText(cardGroupItem.getTitle());
        }
    }
}
