/*
 * Shows a fixed, non-clickable hint row for AppItem models that carry no app info. Binding ignores
 * the model and always sets the same string resource on the hint view of the empty-view layout.
 */
package app.ui;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.soltezo.model.AppItem;
import com.miui.securitycenter.R;

public class HintItem implements ItemType {

    @Override
    public boolean isClickable() {
        return false;
    }

    @Override
    public int getViewType() {
        return R.layout.recyclerview_empty_view;
    }

    @Override
    public boolean matches(Object model, int position) {
        // The instanceof check lets non-AppItem models simply not match rather than fail a cast.
        return model instanceof AppItem && ((AppItem) model).getAppInfo() == null;
    }

    @Override
    public void bindViewHolder(ItemViewHolder holder, Object model, int position) {
        // Requires the holder to be a RecyclerView.ViewHolder so that its itemView can be reached.
        View view = ((RecyclerView.ViewHolder) holder).itemView;
        ((TextView) view.findViewById(R.id.hint)).setText(R.string.games_hidden_hint);
    }

    @Override
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }
}
