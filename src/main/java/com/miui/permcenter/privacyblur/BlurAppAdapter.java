/*
 * Feeds a RecyclerView card list of mixed rows for the thumbnail-blur screen. Each BlurListItem's
 * getType() picks the holder: 1 is an image card, 2 a dismiss button row, 3 a text row and 4 an
 * app row with a switch. setItems replaces the list, counts the type-4 rows into cardCount and
 * rebuilds the base class's group info before notifying, and the button row shows that count in
 * its hint. Row taps and switch flips do not change any data here: they report the adapter
 * position or the clicked view to the ItemClickListener. Any state change therefore comes from the
 * listener updating items and rebinding, and a "payload_state" payload refreshes only the switch.
 */
package com.miui.permcenter.privacyblur;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.common.utils.DeviceWindowUtils;
import com.miui.common.utils.ImageLoader;
import com.miui.soltezo.utils.TextStyleUtils;
import com.miui.securitycenter.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import miuix.recyclerview.card.BaseCardGroupAdapter;
import miuix.slidingwidget.widget.SlidingButton;

import app.permission.item.BlurListItem;
import app.permission.item.BlurAppItem;
import app.permission.item.PermissionItem;

public class BlurAppAdapter extends BaseCardGroupAdapter {
    /**
     * Number of type-4 rows in the last list passed to setItems; it is recomputed only there, and
     * clear() leaves it as it was.
     */
    private int cardCount;
    /**
     * Raw list whose entries must all be BlurListItem objects, because getItemViewType and the
     * bind paths cast each one.
     */
    private List items = new ArrayList();
    private ItemClickListener listener;
    /**
     * Passed to every ImageItemHolder as its showPlaceholder flag, so true fills the empty card
     * with the fixed image and text.
     */
    private boolean showHeader;

    /**
     * Callbacks fired from holders: onItemClick carries the adapter position of an app row, and
     * onButtonClick carries the clicked dismiss view.
     */
    public interface ItemClickListener {
        void onButtonClick(View view);

        void onItemClick(int position);
    }

    /**
     * Base holder whose bind does nothing; newItemHolder also wraps a bare View in it for unknown
     * view types, so such rows show nothing.
     */
    public static class BaseItemHolder extends RecyclerView.ViewHolder {
        public BaseItemHolder(View view) {
            super(view);
        }

        public void bind(BlurListItem blurListItem) {
        }
    }

    public static class TextItemHolder extends BaseItemHolder {
        View divider;
        TextView text;

        public TextItemHolder(View view) {
            super(view);
            this.text = (TextView) view.findViewById(R.id.blur_app_adapter_text);
            this.divider = view.findViewById(R.id.divider);
        }

        @Override // com.miui.permcenter.privacyblur.BlurAppAdapter.BaseItemHolder
        public void bind(BlurListItem blurListItem) {
            // Only PermissionItem rows are shown; any other item bound here is hidden with GONE,
            // so a recycled holder does not show its old text.
            if (blurListItem instanceof PermissionItem) {
                this.itemView.setVisibility(View.VISIBLE);
                PermissionItem permissionItem = (PermissionItem) blurListItem;
                this.text.setText(permissionItem.key);
                // A value of "-1" draws the row without its divider; any other value, including
                // null, shows the divider.
                if ("-1".equals(permissionItem.value)) {
                    this.divider.setVisibility(View.GONE);
                } else {
                    this.divider.setVisibility(View.VISIBLE);
                }
            } else {
                this.itemView.setVisibility(View.GONE);
            }
        }

        public void bindWithHeader(BlurListItem blurListItem, boolean startsGroup) {
            if (blurListItem instanceof PermissionItem) {
                this.itemView.setVisibility(View.VISIBLE);
                PermissionItem permissionItem = (PermissionItem) blurListItem;
                this.text.setText(permissionItem.key);
                if ("-1".equals(permissionItem.value)) {
                    this.divider.setVisibility(View.GONE);
                } else {
                    this.divider.setVisibility(View.VISIBLE);
                }
            } else {
                this.itemView.setVisibility(View.GONE);
            }
        }
    }

    public static class SwitchItemHolder extends BaseItemHolder {
        private ImageView icon;
        private TextView title;
        private SlidingButton switchButton;

        /**
         * Both the switch and the whole row report onItemClick with the holder's current adapter
         * position, and the shown checked state follows BlurAppItem.selected whenever the row is
         * bound again.
         */
        public SwitchItemHolder(View view, final ItemClickListener itemClickListener) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.obvi_dor_group_adapter_icon_view);
            this.title = (TextView) view.findViewById(R.id.obvi_dor_group_adapter_name_view);
            this.switchButton = (SlidingButton) view.findViewById(R.id.switch_widget);
            this.switchButton.setOnPerformCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override // android.widget.CompoundButton.OnCheckedChangeListener
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(SwitchItemHolder.this.getAdapterPosition());
                    }
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(SwitchItemHolder.this.getAdapterPosition());
                    }
                }
            });
        }

        @Override // com.miui.permcenter.privacyblur.BlurAppAdapter.BaseItemHolder
        public void bind(BlurListItem blurListItem) {
            if (blurListItem instanceof BlurAppItem) {
                BlurAppItem blurAppItem = (BlurAppItem) blurListItem;
                // An empty packageName leaves the visibility, switch, title and icon as they were,
                // while the accessibility delegate below is still replaced.
                if (!TextUtils.isEmpty(blurAppItem.packageName)) {
                    this.itemView.setVisibility(View.VISIBLE);
                    this.switchButton.setChecked(blurAppItem.selected);
                    this.title.setText(blurAppItem.name);
                    ImageLoader.displayImageMaybeGif(blurAppItem.iconUrl, this.icon, ImageLoader.previewOptions);
                }
                // Presents the row to accessibility services as one Switch, so the whole row reads
                // as a single control. Its checkable and checked states mirror the sliding button,
                // and its description is the title.
                this.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
                    @Override // android.view.View.AccessibilityDelegate
                    public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                        accessibilityNodeInfo.setCheckable(SwitchItemHolder.this.switchButton.isEnabled());
                        accessibilityNodeInfo.setClassName(Switch.class.getName());
                        accessibilityNodeInfo.setChecked(SwitchItemHolder.this.switchButton.isChecked());
                        accessibilityNodeInfo.setContentDescription(SwitchItemHolder.this.title.getText());
                    }
                });
            } else {
                this.itemView.setVisibility(View.GONE);
            }
        }

        /**
         * Partial rebind for the "payload_state" payload: only the checked state changes, and the
         * title, icon and delegate are left untouched.
         */
        public void bindPayload(BlurListItem blurListItem) {
            if (blurListItem instanceof BlurAppItem) {
                this.switchButton.setChecked(((BlurAppItem) blurListItem).selected);
            }
        }
    }

    public static class ImageItemHolder extends BaseItemHolder {
        private ImageView icon;
        private boolean showPlaceholder;
        private TextView text;

        public ImageItemHolder(View view, boolean showPlaceholder) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.blur_app_adapter_icon);
            this.text = (TextView) view.findViewById(R.id.message);
            this.showPlaceholder = showPlaceholder;
        }

        @Override // com.miui.permcenter.privacyblur.BlurAppAdapter.BaseItemHolder
        public void bind(BlurListItem blurListItem) {
            super.bind(blurListItem);
            // On a foldable that is not in large-screen mode, the icon's layout params get the
            // thumbnail width and height dimens; the cast requires the icon's parent to be a
            // LinearLayout.
            if (DeviceWindowUtils.isFoldDevice() && !DeviceWindowUtils.isLargeScreen(this.icon.getContext())) {
                Resources resources = this.icon.getContext().getResources();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.icon.getLayoutParams();
                layoutParams.width = (int) resources.getDimension(R.dimen.privacy_thumbnail_blur_image_width);
                layoutParams.height = (int) resources.getDimension(R.dimen.privacy_thumbnail_blur_image_height);
            }
            // With showPlaceholder false, the layout's own image and text stay as inflated, and
            // the bound item is never read.
            if (this.showPlaceholder) {
                this.icon.setImageResource(R.drawable.blur_app_adapter_icon_image_resource);
                this.text.setText(R.string.blur_app_adapter_text_text);
            }
        }
    }

    public static class ButtonItemHolder extends BaseItemHolder {
        private TextView hint;

        public ButtonItemHolder(View view, final ItemClickListener itemClickListener) {
            super(view);
            // The hint view is the android.R.id.input child of dismiss_layout, and the whole
            // dismiss_layout is the click target that reaches onButtonClick.
            this.hint = (TextView) view.findViewById(R.id.dismiss_layout).findViewById(android.R.id.input);
            view.findViewById(R.id.hint_item).setPadding(0, 0, 0, 0);
            view.findViewById(R.id.dismiss_layout).setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onButtonClick(v);
                    }
                }
            });
        }

        /**
         * Picks the plural form the locale uses for count, then formats count into it; for
         * example, count 3 selects the form for 3 and fills in 3.
         */
        public void setHint(int count) {
            this.hint.setHint(String.format(this.itemView.getResources().getQuantityString(R.plurals.privacy_thumbnail_blur_dismiss_hint, count), Integer.valueOf(count)));
            TextStyleUtils.applyStyle(this.hint);
        }
    }

    public BlurAppAdapter(ItemClickListener itemClickListener, boolean showHeader) {
        this.listener = itemClickListener;
        this.showHeader = showHeader;
    }

    public void clear() {
        this.items.clear();
        notifyDataSetChanged();
    }

    public int getCardCount() {
        return this.cardCount;
    }

    /**
     * Returns the adapter's own list, not a copy, so editing it bypasses cardCount and the
     * notifications that setItems performs.
     */
    public List getItems() {
        return this.items;
    }

    @Override
    public int getItemViewGroup(int position) {
        // App rows report their BlurAppItem.flags as the card-group key and every other row
        // reports Integer.MIN_VALUE; a type-4 item that is not a BlurAppItem would fail this cast.
        return getItemViewType(position) == 4 ? ((BlurAppItem) this.items.get(position)).flags : Integer.MIN_VALUE;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return ((BlurListItem) this.items.get(position)).getType();
    }

    /**
     * Position of the first type-2 (dismiss button) row, or -1 if there is none; for example,
     * types [1, 4, 2] give 2.
     */
    public int indexOfTypeTwo() {
        for (int position = 0; position < this.items.size(); position++) {
            if (((BlurListItem) this.items.get(position)).getType() == 2) {
                return position;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindItem((BaseItemHolder) viewHolder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position, List list) {
        bindItemPayload((BaseItemHolder) viewHolder, position, list);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return newItemHolder(viewGroup, viewType);
    }

    public void bindItem(BaseItemHolder baseItemHolder, int position) {
        // The base card adapter's bind runs first for every holder, before the row-specific
        // content is set.
        super.onBindViewHolder(baseItemHolder, position);
        if (baseItemHolder instanceof ButtonItemHolder) {
            ((ButtonItemHolder) baseItemHolder).setHint(this.cardCount);
            return;
        }
        if (baseItemHolder instanceof TextItemHolder) {
            TextItemHolder textItemHolder = (TextItemHolder) baseItemHolder;
            BlurListItem blurListItem = (BlurListItem) this.items.get(position);
            // Header when the row is first or does not follow an app row, e.g. position=0 gives true.
            boolean startsGroup = position < 1 || !(this.items.get(position - 1) instanceof BlurAppItem);
            textItemHolder.bindWithHeader(blurListItem, startsGroup);
        } else {
            baseItemHolder.bind((BlurListItem) this.items.get(position));
        }
    }

    @Override
    public void setHasStableIds() {
        // Ids are always reported as not stable, whatever the caller passes elsewhere.
        super.setHasStableIds(false);
    }

    public BaseItemHolder newItemHolder(ViewGroup viewGroup, int viewType) {
        // Nested conditional read from the outside in: 1 inflates the empty card, 2 the hint row,
        // 3 the text row, 4 the switch row, and any other type gets a blank holder. For example,
        // viewType 3 fails the first two tests and yields a TextItemHolder.
        return viewType != 1 ? viewType != 2 ? viewType != 3 ? viewType != 4 ? new BaseItemHolder(new View(viewGroup.getContext())) : new SwitchItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lxpm_miuix_appcompat_widget_preference_switch, viewGroup, false), this.listener) : new TextItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lxpm_miuix_preference_text, viewGroup, false)) : new ButtonItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lxpm_miuix_preference_hint, viewGroup, false), this.listener) : new ImageItemHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.privacy_thumbnail_blur_empty_card, viewGroup, false), this.showHeader);
    }

    public void bindItemPayload(BaseItemHolder baseItemHolder, int position, List payloads) {
        super.onBindViewHolder(baseItemHolder, position, payloads);
        // Any other payload, or a non-switch holder, gets only the base class's bind, so text,
        // button and image rows are not refreshed by a payload update.
        if (payloads.contains("payload_state") && (baseItemHolder instanceof SwitchItemHolder)) {
            ((SwitchItemHolder) baseItemHolder).bindPayload((BlurListItem) this.items.get(position));
        }
    }

    public void setItems(List newItems) {
        // items and cardCount are reset first, so a null or empty list leaves an empty adapter
        // with cardCount 0.
        this.items.clear();
        this.cardCount = 0;
        if (newItems != null && newItems.size() > 0) {
            this.items.addAll(newItems);
            // Counts the type-4 rows; for example, types [1, 4, 4, 2] give cardCount 2, which the
            // button row then shows in its hint.
            Iterator it = newItems.iterator();
            while (it.hasNext()) {
                if (((BlurListItem) it.next()).getType() == 4) {
                    this.cardCount++;
                }
            }
        }
        // Runs after items is filled, because getItemViewGroup reads the new list.
        updateGroupInfo();
        notifyDataSetChanged();
    }
}
