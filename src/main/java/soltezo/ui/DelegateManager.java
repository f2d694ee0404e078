/*
 * Maps view types to ItemType objects and answers an adapter's questions: how many types there
 * are, which ItemType serves a view type, and which view type and binder an item gets. Resolving
 * and binding both scan the registered types and stop at the first whose matches accepts the item,
 * so where two types overlap, the one at the lower key wins. The second group of methods only
 * forwards to the first under other names.
 */
package soltezo.ui;

import androidx.collection.SparseArrayCompat;

/**
 * The item types of an adapter, keyed by view type (the order of registration unless given):
 * an item gets the view type of the first type that matches it.
 */
public class DelegateManager {
    /**
     * SparseArrayCompat keeps its keys sorted, so keyAt and valueAt walk in ascending view type,
     * not in the order of registration.
     */
    private final SparseArrayCompat<ItemType> types = new SparseArrayCompat<>();

    public DelegateManager register(ItemType itemType) {
        // The next key is the current count: with types at 0 and 1 it is 2. registerAt(1, A)
        // followed by register(B) stores B at key 1 in place of A.
        return registerAt(this.types.size(), itemType);
    }

    public DelegateManager registerAt(int viewType, ItemType itemType) {
        // put replaces any ItemType already stored at this view type.
        this.types.put(viewType, itemType);
        return this;
    }

    public int getTypeCount() {
        return this.types.size();
    }

    public ItemType getItemType(int viewType) {
        // Returns null for a view type that was never registered.
        return this.types.get(viewType);
    }

    public int resolveViewType(Object item, int position) {
        for (int i = 0; i < this.types.size(); i++) {
            if (this.types.valueAt(i).matches(item, position)) {
                return this.types.keyAt(i);
            }
        }
        // Throws instead of falling back to a default, so every item must be matched by some
        // registered type.
        throw new IllegalArgumentException("No ItemType for item at position " + position);
    }

    public void bind(ItemViewHolder holder, Object item, int position) {
        for (int i = 0; i < this.types.size(); i++) {
            ItemType itemType = this.types.valueAt(i);
            // Uses the same first-match order as resolveViewType, so the binder agrees with the
            // view type the holder was made for as long as matches answers the same both times.
            if (itemType.matches(item, position)) {
                itemType.bindViewHolder(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemType for item at position " + position);
    }

    public DelegateManager addDelegate(ItemType itemType) {
        return register(itemType);
    }

    public int getDelegateCount() {
        return getTypeCount();
    }

    public ItemType getDelegate(int viewType) {
        return getItemType(viewType);
    }

    public int getItemViewType(Object item, int position) {
        return resolveViewType(item, position);
    }

    public void bindViewHolder(ItemViewHolder holder, Object item, int position) {
        bind(holder, item, position);
    }
}
