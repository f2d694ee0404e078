/*
 * Card-group RecyclerView adapter for a list of RiskItem entries, where each item's getType value
 * serves directly as its view type and picks the holder in createItemHolder. Type 13 gives an icon
 * row and 19 a spacer. Type 21 gives a text card with an icon. Types 11, 12, 14, 15, 16 and 22
 * give a card holding a nested RiskItemAdapter list, and any other type gives a bare
 * BaseCardHolder on an empty View. Every holder extends BaseCardHolder, which sets the title and
 * button text and reports clicks to OnCardActionListener as view type, position and an action
 * code. bindItem binds each card and, once attachHost has been called, lets the CardListHost pad
 * it.
 */
package app.riskcard;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import miuix.recyclerview.card.CardGroupAdapter;

import com.miui.common.utils.ConfigUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.permcenter.detection.model.ActionItem;
import com.miui.permcenter.detection.model.HeaderItem;
import com.miui.permcenter.detection.model.ListItem;
import com.miui.permcenter.detection.model.ResultFactory;
import com.miui.permcenter.detection.model.ObviDorInfoBean;
import com.miui.permcenter.detection.model.RiskItem;

import java.util.ArrayList;
import java.util.List;

import cardhost.CardListHost;
import com.miui.securitycenter.R;

public class RiskCardAdapter extends CardGroupAdapter {
    private OnCardActionListener clickListener;
    /**
     * setItems copies entries into this list and getItems returns it live, so findPositionOfType,
     * removeItem and updateFirstItem all work on the same entries.
     */
    private List items = new ArrayList();
    private CardListHost host;

    public interface OnCardActionListener {
        void onItemAction(int viewType, int position, int action);
    }

    /**
     * Shows up to five package icons taken from a ListItem's entries, filling the slots in order.
     */
    public static class IconRowHolder extends BaseCardHolder {
        private List iconViews;

        public IconRowHolder(View view, OnCardActionListener onCardActionListener) {
            super(view, onCardActionListener);
            ArrayList arrayList = new ArrayList();
            this.iconViews = arrayList;
            arrayList.add((ImageView) view.findViewById(R.id.risk_card_adapter_array_list));
            this.iconViews.add((ImageView) view.findViewById(R.id.risk_card_adapter_icon_views));
            this.iconViews.add((ImageView) view.findViewById(R.id.risk_card_adapter_icon_views_2));
            this.iconViews.add((ImageView) view.findViewById(R.id.risk_card_adapter_icon_views_3));
            this.iconViews.add((ImageView) view.findViewById(R.id.risk_card_adapter_icon_views_4));
        }

        @Override // app.riskcard.RiskCardAdapter.BaseCardHolder
        public void bind(RiskItem riskItem) {
            super.bind(riskItem);
            if (riskItem instanceof ListItem) {
                ListItem listItem = (ListItem) riskItem;
                for (int i = 0; i < this.iconViews.size(); i++) {
                    // Slot i shows an icon only when the list has an entry at index i. For
                    // example, with 3 entries slots 0 to 2 show icons and slots 3 and 4 turn
                    // INVISIBLE, which keeps their space in the row.
                    if (listItem.getItems().size() > i) {
                        ((ImageView) this.iconViews.get(i)).setVisibility(View.VISIBLE);
                        ImageLoader.displayImage("pkg_icon://" + ((ObviDorInfoBean) listItem.getItems().get(i)).mPackageName.toString(), (ImageView) this.iconViews.get(i), ImageLoader.defaultOptions);
                    } else {
                        ((ImageView) this.iconViews.get(i)).setVisibility(View.INVISIBLE);
                    }
                }
            }
        }
    }

    /**
     * Each holder owns one RiskItemAdapter for its inner list; it is created once in the
     * constructor and reused on every bind.
     */
    public static class NestedListHolder extends BaseCardHolder {
        private RiskItemAdapter nestedAdapter;

        public NestedListHolder(View view, OnCardActionListener onCardActionListener) {
            super(view, onCardActionListener);
            miuix.recyclerview.widget.RecyclerView recyclerView = (miuix.recyclerview.widget.RecyclerView) view.findViewById(R.id.risk_card_adapter_recycler_view);
            RiskItemAdapter riskItemAdapter = new RiskItemAdapter();
            this.nestedAdapter = riskItemAdapter;
            recyclerView.setAdapter(riskItemAdapter);
        }

        @Override // app.riskcard.RiskCardAdapter.BaseCardHolder
        public void bind(RiskItem riskItem) {
            super.bind(riskItem);
            if (riskItem instanceof ResultFactory) {
                // Only ResultFactory items feed the nested list; for any other item type the
                // nested adapter keeps whatever entries the previous bind left in it.
                this.nestedAdapter.setItems(((ResultFactory) riskItem).getItems());
            }
        }
    }

    public static class SpaceCardHolder extends BaseCardHolder {
        public SpaceCardHolder(View view, OnCardActionListener onCardActionListener) {
            super(view, onCardActionListener);
        }

        @Override // app.riskcard.RiskCardAdapter.BaseCardHolder
        public void bind(RiskItem riskItem) {
            // Does not call super.bind, so a spacer gets no title or button text and only resizes
            // itself.
            if (riskItem instanceof HeaderItem) {
                HeaderItem headerItem = (HeaderItem) riskItem;
                // A height of 0 leaves the inflated layout height as it is. Otherwise a new layout
                // is requested only when the height differs: 120 against a current 120 does
                // nothing, while 120 against 96 sets 120 and requests a layout.
                if (headerItem.getHeight() != 0) {
                    ViewGroup.LayoutParams layoutParams = this.itemView.getLayoutParams();
                    if (headerItem.getHeight() != layoutParams.height) {
                        layoutParams.height = headerItem.getHeight();
                        this.itemView.requestLayout();
                    }
                }
            }
        }
    }

    public static class TextCardHolder extends BaseCardHolder {
        private TextView actionView;
        private ImageView iconView;
        private TextView subtitleView;
        private TextView titleView;

        public TextCardHolder(View view, OnCardActionListener onCardActionListener) {
            super(view, onCardActionListener);
            this.iconView = (ImageView) view.findViewById(R.id.risk_card_adapter_icon_view);
            this.titleView = (TextView) view.findViewById(R.id.electric_mask_divider);
            this.subtitleView = (TextView) view.findViewById(R.id.checkable_item_sub_message);
        }

        private int parseDrawableIdFromUri(String str) {
            try {
                Uri parse = Uri.parse(str);
                String host = parse.getHost();
                if (host == null) {
                    host = parse.getLastPathSegment();
                }
                return Integer.parseInt(host);
            } catch (NumberFormatException e) {
                Log.e("CardGroupAdapter", "parseDrawableIdFromUri: NumberFormatException", e);
                return 0;
            }
        }

        @Override // app.riskcard.RiskCardAdapter.BaseCardHolder
        public void bind(RiskItem riskItem) {
            super.bind(riskItem);
            if (riskItem instanceof ActionItem) {
                ActionItem actionItem = (ActionItem) riskItem;
                String str = actionItem.iconUrl;
                if (!TextUtils.isEmpty(str)) {
                    if (str.startsWith("drawable://")) {
                        int parseDrawableIdFromUri = parseDrawableIdFromUri(str);
                        if (parseDrawableIdFromUri != 0) {
                            this.iconView.setImageResource(parseDrawableIdFromUri);
                        } else {
                            this.iconView.setImageResource(R.drawable.risk_card_adapter_icon_view_image_resource);
                        }
                    } else {
                        ImageLoader.displayImage(actionItem.iconUrl, this.iconView, ImageLoader.iconOptions, R.drawable.risk_card_adapter_icon_view_image_resource);
                    }
                } else {
                    this.iconView.setImageResource(R.drawable.risk_card_adapter_icon_view_image_resource);
                }
                // title4 and summary4 go to this holder's own views; the base title view, if the
                // layout has one, already received riskItem.title from super.bind.
                this.titleView.setText(actionItem.title4);
                this.subtitleView.setText(actionItem.summary4);
                ((BaseCardHolder) this).actionButton.setText(actionItem.summary);
            }
        }
    }

    /**
     * The title view, the clickable area and the action button are all optional in a layout.
     * findViewById returns null for a missing one, so each is checked before use.
     */
    public static class BaseCardHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        protected Button actionButton;
        private OnCardActionListener listener;
        protected TextView titleView;

        public BaseCardHolder(View view, OnCardActionListener onCardActionListener) {
            super(view);
            this.titleView = (TextView) view.findViewById(R.id.risk_card_adapter_title_view);
            View findViewById = view.findViewById(R.id.risk_card_adapter_if);
            this.actionButton = (Button) view.findViewById(R.id.risk_card_adapter_action_button);
            this.listener = onCardActionListener;
            // The holder itself listens to both views, and onClick tells them apart by view id.
            if (findViewById != null) {
                findViewById.setOnClickListener(this);
            }
            Button button = this.actionButton;
            if (button != null) {
                button.setOnClickListener(this);
            }
        }

        public void bind(RiskItem riskItem) {
            Button button = this.actionButton;
            if (button != null) {
                button.setText(riskItem.summary);
            }
            TextView textView = this.titleView;
            if (textView != null) {
                textView.setText(riskItem.title);
            }
        }

        @Override
        public void onClick(View view) {
            // A click on risk_card_adapter_if reports action 10 and a click on the action button
            // reports 11. Both carry this holder's view type and adapter position, and nothing is
            // sent when there is no listener.
            if (view.getId() == R.id.risk_card_adapter_if) {
                OnCardActionListener onCardActionListener = this.listener;
                if (onCardActionListener != null) {
                    onCardActionListener.onItemAction(getItemViewType(), getAdapterPosition(), 10);
                    return;
                }
                return;
            }
            if (view.getId() == R.id.risk_card_adapter_action_button) {
                OnCardActionListener onCardActionListener2 = this.listener;
                if (onCardActionListener2 != null) {
                    onCardActionListener2.onItemAction(getItemViewType(), getAdapterPosition(), 11);
                }
            }
        }
    }

    public RiskCardAdapter(OnCardActionListener onCardActionListener) {
        this.clickListener = onCardActionListener;
    }

    public BaseCardHolder createItemHolder(ViewGroup viewGroup, int viewType) {
        BaseCardHolder baseCardHolder;
        if (viewType != 13) {
            if (viewType == 19) {
                // On large screens the spacer is inflated from an alternative layout, but both
                // layouts use SpaceCardHolder's resizing.
                return ConfigUtils.isLargeScreen() ? new SpaceCardHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.risk_card_adapter_space_card_holder_1_2, viewGroup, false), this.clickListener) : new SpaceCardHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.risk_card_adapter_space_card_holder_1, viewGroup, false), this.clickListener);
            } else if (viewType == 21) {
                return new TextCardHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.risk_card_adapter_item_holder_1, viewGroup, false), this.clickListener);
            } else {
                switch (viewType) {
                    case 11:
                    case 12:
                    case 14:
                    case 15:
                    case 16:
                    case 22:
                        baseCardHolder = new NestedListHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.risk_card_adapter_base_card_holder_1_2, viewGroup, false), this.clickListener);
                        break;
                    default:
                        // Unknown types get an empty View with no title, button or click target,
                        // so bind and onClick change nothing visible for them.
                        baseCardHolder = new BaseCardHolder(new View(viewGroup.getContext()), this.clickListener);
                        break;
                }
            }
        } else {
            baseCardHolder = new IconRowHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.risk_card_adapter_base_card_holder_1, viewGroup, false), this.clickListener);
        }
        return baseCardHolder;
    }

    /**
     * Counts the items whose type is neither 21 nor 19; for example, types [19, 13, 21, 11] give
     * 2.
     */
    public int countVisibleItems() {
        int count = 0;
        for (RiskItem riskItem : (List<RiskItem>) this.items) {
            if (riskItem.getType() != 21 && riskItem.getType() != 19) {
                count++;
            }
        }
        return count;
    }

    /**
     * Linear scan that returns the first position whose item type equals viewType, or -1 when the
     * list is empty or nothing matches.
     */
    public int findPositionOfType(int viewType) {
        int position = 0;
        while (true) {
            if (position >= getItemCount()) {
                position = -1;
                break;
            } else if (viewType == ((RiskItem) getItems().get(position)).getType()) {
                break;
            } else {
                position++;
            }
        }
        return position;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Item types double as view types, so createItemHolder receives the RiskItem type
        // directly.
        return ((RiskItem) this.items.get(position)).getType();
    }

    public List getItems() {
        return this.items;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BaseCardHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createItemHolder(viewGroup, viewType);
    }

    public void removeItem(int position) {
        // Out-of-range positions, including -1 from findPositionOfType, are ignored.
        if (position > -1 && position < this.items.size()) {
            this.items.remove(position);
            notifyItemRemoved(position);
            // Rebinds the tail that shifted up. For example, removing position 2 of 6 leaves 5
            // items and refreshes positions 2 to 4, so their holders get their new adapter
            // positions.
            notifyItemRangeChanged(position, getItemCount() - position);
        }
    }

    public void setItems(List list) {
        // A null or empty list leaves the adapter empty, and a full data-set change is signalled
        // either way.
        this.items.clear();
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void updateFirstItem(int height) {
        // Acts only when position 0 holds a type-19 entry, and the list must contain at least one
        // item. The new height is stored on that HeaderItem and applied by SpaceCardHolder.bind
        // during the rebind that notifyItemChanged triggers.
        if (((RiskItem) getItems().get(0)).getType() == 19) {
            ((HeaderItem) getItems().get(0)).setHeight(height);
            notifyItemChanged(0);
        }
    }

    public void bindItem(BaseCardHolder baseCardHolder, int position) {
        // The superclass bind runs first, then the holder's own bind, and host padding is applied
        // last.
        super.onBindViewHolder(baseCardHolder, position);
        baseCardHolder.bind((RiskItem) this.items.get(position));
        if (this.host != null) {
            this.host.setHorizontalPadding(baseCardHolder.itemView);
        }
    }

    /** The screen that pads each card as it is bound. */
    public void attachHost(CardListHost host) {
        // May stay null, in which case bindItem skips padding; setting it affects only cards bound
        // afterwards.
        this.host = host;
    }
}
