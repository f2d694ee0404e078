/*
 * Backs a list with its own CharSequence array instead of the superclass's list: count, items and
 * ids all read that array, addAll and clear replace it and then refresh, and drop-down rows are
 * recycled through a holder tag.
 */
package fastcharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.Arrays;
import com.miui.securitycenter.R;

public class ChoiceArrayAdapter extends ArrayAdapter {
    private LayoutInflater inflater;
    private CharSequence[] items;

    private static class ViewHolder {
        TextView textView;
    }

    public ChoiceArrayAdapter(Context context, CharSequence[] values) {
        // The inherited getView still reads rows through the overridden getCount and getItem.
        super(context, R.layout.choice_array_adapter_super, android.R.id.text1);
        this.inflater = LayoutInflater.from(context);
        this.items = values;
    }

    @Override
    public void addAll(Object[] collection) {
        CharSequence[] tmp = this.items;
        // For two items plus three new ones the array grows to five and slots two to four receive
        // the new values; a non-CharSequence element makes arraycopy throw.
        this.items = (CharSequence[]) Arrays.copyOf(tmp, tmp.length + collection.length);
        System.arraycopy(collection, 0, this.items, tmp.length, collection.length);
        notifyDataSetChanged();
    }

    @Override
    public void clear() {
        this.items = new CharSequence[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.items.length;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View view;
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.choice_array_adapter_drop_down_view, parent, false);
            ViewHolder holder = new ViewHolder();
            // Assumes the inflated drop-down layout's root is itself a TextView.
            holder.textView = (TextView) view;
            view.setTag(holder);
        } else {
            view = convertView;
        }
        ViewHolder holder2 = (ViewHolder) view.getTag();
        // A recycled view that carries no holder tag is returned with its old text.
        if (holder2 != null) {
            holder2.textView.setText((CharSequence) getItem(position));
        }
        return view;
    }

    @Override
    public Object getItem(int position) {
        return this.items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
