/*
 * Wraps an item view for a RecyclerView and caches child lookups by id in a SparseArray, so
 * repeated findViewById calls for the same id skip the view-tree search. setText builds on that
 * lookup and returns the holder, so calls can be chained.
 */
package soltezo.ui;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final SparseArray views = new SparseArray();
    private Object tag = null;

    private ItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    public static ItemViewHolder of(Context context, View root) {
        return new ItemViewHolder(context, root);
    }

    /**
     * Inflates against parent to get its layout params without attaching to it. With autoWrapView,
     * a root that is neither a FrameLayout nor a RelativeLayout is wrapped in a new FrameLayout,
     * and the wrapper becomes itemView.
     */
    public static ItemViewHolder create(Context context, ViewGroup parent, int layoutId, boolean autoWrapView) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        if (!autoWrapView) {
            return new ItemViewHolder(context, itemView);
        } else if (itemView instanceof FrameLayout || itemView instanceof RelativeLayout) {
            return new ItemViewHolder(context, itemView);
        } else {
            ViewGroup itemFrame = new FrameLayout(context);
            itemFrame.addView(itemView);
            return new ItemViewHolder(context, itemFrame);
        }
    }

    public View getItemView() {
        return super.itemView;
    }

    public Context getContext() {
        return this.context;
    }

    public View findViewById(int viewId) {
        View view = (View) this.views.get(viewId);
        if (view != null) {
            return view;
        }
        // A missing id yields null, and storing null means the next get also returns null, so
        // misses are searched again on every call.
        View foundView = super.itemView.findViewById(viewId);
        this.views.put(viewId, foundView);
        return foundView;
    }

    /**
     * Throws ClassCastException if the view is not a TextView, and NullPointerException if the id
     * is not found.
     */
    public ItemViewHolder setText(int viewId, String target) {
        ((TextView) findViewById(viewId)).setText(target);
        return this;
    }
}
