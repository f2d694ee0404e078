// Stand-in for the maker's miuix drop-down preference, written from its callers in this tree.
package miuix.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import androidx.preference.PreferenceViewHolder;
import java.util.Arrays;

/**
 * A list choice shown at the row's end; a click opens the entries in a drop-down under the row.
 * The picked entry's value goes through the change listener and is then stored, as in
 * ListPreference.
 */
public class DropDownPreference extends BasePreference {
    private CharSequence[] entries = new CharSequence[0];
    private CharSequence[] entryValues = new CharSequence[0];
    private CharSequence[] summaries;
    private Drawable[] icons;
    private ListAdapter adapter;
    private String value;
    private View anchor;

    public DropDownPreference(Context context) {
        super(context, null);
    }

    public DropDownPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DropDownPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries;
        notifyChanged();
    }

    public void C(CharSequence[] entries) {
        setEntries(entries);
    }

    public void setEntryValues(CharSequence[] values) {
        this.entryValues = values;
    }

    public void F(CharSequence[] values) {
        setEntryValues(values);
    }

    public CharSequence[] v() {
        return entryValues;
    }

    /** Entry icons, or null for none. */
    public void E(Drawable[] icons) {
        this.icons = icons;
    }

    /** Entry summaries, shown under each entry in the drop-down. */
    public void H(CharSequence[] summaries) {
        this.summaries = summaries;
    }

    /** An adapter that replaces the entry list in the drop-down; without entry values its items are the choices. */
    public void A(ListAdapter adapter) {
        this.adapter = adapter;
    }

    /** The choices' values: the entry values, or else the adapter's items. */
    private CharSequence[] values() {
        if (entryValues.length > 0 || adapter == null) return entryValues;
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) items[i] = String.valueOf(adapter.getItem(i));
        return items;
    }

    public void I(String value) {
        setValue(value);
    }

    public void setValue(String value) {
        boolean changed = !java.util.Objects.equals(this.value, value);
        this.value = value;
        persistString(value);
        if (changed) notifyChanged();
    }

    public String w() {
        return value;
    }

    /** Index of a value, or -1. */
    public int t(String value) {
        return Arrays.asList(values()).indexOf(value);
    }

    /** Selects the entry at the index. */
    public void J(int index) {
        CharSequence[] values = values();
        if (index >= 0 && index < values.length) setValue(values[index].toString());
    }

    public int x() {
        return value == null ? -1 : t(value);
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getString(index);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        setValue(getPersistedString((String) defaultValue));
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        anchor = holder.itemView;
        int index = x();
        CharSequence[] shown = entries.length > 0 ? entries : values();
        TextPreference.showEndText(holder, index >= 0 && index < shown.length ? shown[index] : null);
    }

    @Override
    protected void onClick() {
        CharSequence[] values = values();
        if (anchor == null || values.length == 0) return;
        ListPopupWindow popup = new ListPopupWindow(getContext());
        popup.setAnchorView(anchor);
        popup.setAdapter(adapter != null ? adapter : new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.simple_list_item_2, android.R.id.text1, entries) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                TextView summary = row.findViewById(android.R.id.text2);
                summary.setText(summaries != null && position < summaries.length ? summaries[position] : null);
                Drawable icon = icons != null && position < icons.length ? icons[position] : null;
                ((TextView) row.findViewById(android.R.id.text1))
                        .setCompoundDrawablesRelativeWithIntrinsicBounds(icon, null, null, null);
                return row;
            }
        });
        popup.setModal(true);
        popup.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (position >= values.length) return;
            String picked = values[position].toString();
            if (callChangeListener(picked)) setValue(picked);
        });
        popup.show();
        popup.setSelection(x());
    }
}
