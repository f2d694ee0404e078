/*
 * RecyclerView adapter that lists permission items, and each item picks its own row type through
 * getViewType. setItems replaces the list and can put a text header first. createHolder maps the
 * view type to a holder, and bindItem hands the item at that position to that holder's bind. Each
 * bind fills views only when the item is of the class that holder expects.
 */
package safety.monitor;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.permission.PermissionCategory;
import app.permission.PermissionItem;
import app.permission.TextPermissionItem;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class PrivacyListAdapter extends RecyclerView.Adapter {
    /**
     * Owned list; setItems copies entries into it, so later changes to the caller's list are not
     * seen.
     */
    private List items = new ArrayList();

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The item's own view type drives createHolder, so an item must report 1 or 2 to get a
        // filled row.
        return ((PermissionItem) this.items.get(position)).getViewType();
    }

    public void bindItem(BaseHolder baseHolder, int position) {
        baseHolder.bind((PermissionItem) this.items.get(position));
    }

    // View type 2 is a permission card, 1 a text header; anything else gets an empty view.
    public BaseHolder createHolder(ViewGroup viewGroup, int i) {
        BaseHolder cardHolder;
        View viewInflate;
        if (i == 2) {
            cardHolder = new CardHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.permission_item, viewGroup, false));
        } else if (i == 1) {
            cardHolder = new TextHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.permission_item_text, viewGroup, false));
        } else {
            // Unknown types still get a holder, built on a bare View, so RecyclerView never
            // receives null; its bind does nothing.
            viewInflate = new View(viewGroup.getContext());
            cardHolder = new BaseHolder(viewInflate);
        }
        return cardHolder;
    }

    public void setItems(List list, String str) {
        this.items.clear();
        // A null or empty list leaves only the header, if any.
        if (list != null && list.size() > 0) {
            this.items.addAll(list);
        }
        if (!TextUtils.isEmpty(str)) {
            // The header is inserted at index 0 after the copy, so it always comes first; with 3
            // items and a non-empty str, getItemCount returns 4.
            this.items.add(0, new TextPermissionItem(str));
        }
        // Full refresh, since the whole list was replaced.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createHolder only returns BaseHolder instances.
        bindItem((BaseHolder) viewHolder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    public static class BaseHolder extends RecyclerView.ViewHolder {
        public BaseHolder(View view) {
            super(view);
        }

        public void bind(PermissionItem permissionItem) {
        }
    }

    public static class TextHolder extends BaseHolder {
        public TextHolder(View view) {
            super(view);
        }

        @Override
        public void bind(PermissionItem permissionItem) {
            super.bind(permissionItem);
            // The root of permission_item_text is cast straight to TextView, so that layout's root
            // must be a TextView.
            if (permissionItem instanceof TextPermissionItem) {
                ((TextView) this.itemView).setText(((TextPermissionItem) permissionItem).text);
            }
        }
    }

    public static class CardHolder extends BaseHolder {
        ImageView icon;
        TextView subtitle;
        TextView title;

        public CardHolder(View view) {
            super(view);
            // Views are looked up once here and reused on every rebind.
            this.icon = (ImageView) view.findViewById(R.id.icon);
            this.title = (TextView) view.findViewById(R.id.title);
            this.subtitle = (TextView) view.findViewById(R.id.summary);
            // Marks the card as important for accessibility so accessibility services report it.
            view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
        }

        @Override
        public void bind(PermissionItem permissionItem) {
            super.bind(permissionItem);
            if (permissionItem instanceof PermissionCategory) {
                PermissionCategory permissionCategory = (PermissionCategory) permissionItem;
                // Text and image come from resource ids held by the category.
                this.title.setText(permissionCategory.titleRes);
                this.subtitle.setText(permissionCategory.summaryRes);
                this.icon.setImageResource(permissionCategory.iconRes);
            }
        }
    }
}
