// Stand-in for the maker's miuix SpinnerCheckableArrayAdapter (wraps a spinner's content adapter and marks the checked row), written from its callers in this tree.
package miuix.appcompat.internal.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class SpinnerCheckableArrayAdapter extends BaseAdapter {
    public interface CheckedStateProvider {
        boolean isChecked(int position);
    }

    private final BaseAdapter mContent;
    private final CheckedStateProvider mProvider;

    /** The rows come from content; resource is the maker's row frame, not used here. */
    public SpinnerCheckableArrayAdapter(Context context, int resource, BaseAdapter content, CheckedStateProvider provider) {
        mContent = content;
        mProvider = provider;
    }

    @Override
    public int getCount() {
        return mContent.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mContent.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mContent.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return mContent.getView(position, convertView, parent);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View v = mContent.getView(position, convertView, parent);
        boolean checked = mProvider != null && mProvider.isChecked(position);
        v.setActivated(checked);
        v.setBackgroundColor(checked ? 0x1a0d84ff : 0);
        return v;
    }
}
