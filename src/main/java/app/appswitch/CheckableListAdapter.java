/*
 * Backs a list of card models in which group cards hold checkable children and text cards are
 * skipped by every checked-state scan. getView inflates or recycles a row, copies the shared
 * allChecked flag into the item's expanded state, then hands the item to its view holder along
 * with a fresh callback. When a child is checked through that callback, the adapter updates
 * allChecked, tells the outer action listener, works out whether every group child is checked for
 * the all-checked listener, and refreshes the list.
 */
package app.appswitch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.miui.soltezo.model.CardModel;
import com.miui.soltezo.model.ChildItem;
import com.miui.soltezo.model.ExpandableGroupItem;
import com.miui.soltezo.model.TextCardModel;

import java.util.List;

public class CheckableListAdapter extends ArrayAdapter<CardModel> {
      private OnAllCheckedListener allCheckedListener;
    private OnItemActionListener actionListener;
    private boolean allChecked;
    private LayoutInflater inflater;
    
    /**
     * Resource id 0 is passed because getView inflates each row from the item's own layout, not
     * from the adapter's.
     */
    public CheckableListAdapter(Context context, List<CardModel> items) {
        super(context, 0, items);
        inflater = LayoutInflater.from(context);
    }

      public void setAllChecked(boolean checked) {
        allChecked = checked;
    }

      public void setActionListener(OnItemActionListener listener) {
        this.actionListener = listener;
    }

      public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    
    /**
     * Reports to the all-checked listener whether no group child is unchecked; the allChecked
     * field itself is left alone. Text cards and other non-group cards are ignored, and a group
     * with no children counts as checked, so an empty adapter reports true. The break only leaves
     * the inner loop, so later groups are still visited while the result stays false.
     */
    private void updateAllChecked() {
        boolean allItemsChecked = true;
        for (int i = 0; i < getCount(); i++) {
            CardModel item = getItem(i);
            
            if (item instanceof TextCardModel) {
                continue;
            }
            
            if (item instanceof ExpandableGroupItem) {
                ExpandableGroupItem group = (ExpandableGroupItem) item;
                
                // Check if any child is unchecked
                for (ChildItem child : group.getChildren()) {
                    if (!child.isChecked()) {
                        allItemsChecked = false;
                        break;
                    }
                }
            }
        }
        
        if (allCheckedListener != null) {
            allCheckedListener.onAllCheckedChanged(allItemsChecked);
        }
    }
    
    
    /**
     * Walks from the last item to the first, clearing every child of non-empty groups. Each text
     * card it meets fires onAllCheckedChanged(false), once per text card. The list is not
     * refreshed by this method.
     */
    public void uncheckAll() {
        int count = getCount();
        if (count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                CardModel item = (CardModel) getItem(i);
                
                if (item instanceof ExpandableGroupItem && ((ExpandableGroupItem) item).getChildCount() > 0) {
                    ExpandableGroupItem group = (ExpandableGroupItem) item;
                    
                    // Uncheck all children
                    for (ChildItem child : group.getChildren()) {
                        child.setChecked(false);
                    }
                } else if (item instanceof TextCardModel && allCheckedListener != null) {
                    allCheckedListener.onAllCheckedChanged(false);
                }
            }
        }
    }
    
    
    public void checkAll(boolean checked) {
        for (int i = 0; i < getCount(); i++) {
            CardModel item = getItem(i);
            
            if (item instanceof TextCardModel) {
                continue;
            }
            
            if (item instanceof ExpandableGroupItem) {
                ExpandableGroupItem group = (ExpandableGroupItem) item;
                
                for (ChildItem child : group.getChildren()) {
                    child.setChecked(checked);
                }
            }
        }
        
        notifyDataSetChanged();
    }
    
    public void setAllCheckedListener(OnAllCheckedListener listener) {
        this.allCheckedListener = listener;
    }
    
    /**
     * ArrayAdapter needs this in the range 0 to getViewTypeCount() minus 1, so each card's index
     * must stay below CardModel.getTypeCount(). Rows are recycled only within the same type, which
     * keeps the tag cast in getView matched to the holder.
     */
    public int getItemViewType(int position) {
        CardModel item = getItem(position);
        return item.getIndex();
    }
    
    public int getViewTypeCount() {
        return CardModel.getTypeCount();
    }
    
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CardModel item = getItem(position);
        ViewActionHandler holder;
        
        if (convertView == null) {
            convertView = inflater.inflate(item.getViewType(), parent, false);
            holder = item.createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewActionHandler) convertView.getTag();
        }
        
        // Every bind copies the last checked value into the item's expanded state, so after a
        // check and the refresh that follows, all redrawn rows share that state.
        item.setExpanded(allChecked);
        
        holder.dispatch(convertView, position, item, new OnItemActionListener() {
                        @Override
            public void onItemChecked(int position, boolean checked) {
                allChecked = checked;
                
                if (actionListener != null) {
                    actionListener.onItemChecked(position, checked);
                }
                
                // The outer listener hears of the change before the all-checked listener, and the
                // refresh comes last so rows redraw with the new allChecked.
                updateAllChecked();
                notifyDataSetChanged();
            }
            
                        @Override
            public void onItemTapped(int position) {
                updateAllChecked();
                
                if (actionListener != null) {
                    actionListener.onItemTapped(position);
                }
            }
        });
        
        return convertView;
    }
    
        public interface OnAllCheckedListener {
        void onAllCheckedChanged(boolean allChecked);
    }
    
        public interface OnItemActionListener {
        void onItemChecked(int position, boolean checked);
        
        void onItemTapped(int position);
    }
}
