/*
 * Feeds an ExpandableListView of provinces, each expanding into its cities, with a checkbox on
 * every row. Group and child rows are read straight from the shared provinces list of ProvinceVo
 * entries holding CityVo lists on every getView call, so changes to those objects show once the
 * list redraws. Group rows add an expand or collapse icon and, when checked, a summary of which
 * cities are checked. Clicking the group checkbox of a multi-city province passes that province to
 * the registered OnProvinceClickListener, and this adapter never changes the ProvinceVo or CityVo
 * objects itself.
 */
package app.selection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.antispam.db.vo.CityVo;
import com.miui.antispam.db.vo.ProvinceVo;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class ProvinceCityAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Untyped list of ProvinceVo, kept by reference; group positions index into it.
     */
    private List provinces;
    /**
     * Null until setListener is called, and province clicks are ignored while it is null.
     */
    private OnProvinceClickListener listener;

    public ProvinceCityAdapter(Context context, List provinces) {
        this.context = context;
        this.provinces = provinces;
    }

    public void setListener(OnProvinceClickListener listener) {
        this.listener = listener;
    }

    public Object getChild(int groupPosition, int childPosition) {
        return ((ProvinceVo) provinces.get(groupPosition)).getCityList().get(childPosition);
    }

    /**
     * Ids are just positions. With hasStableIds true, the list treats a position as the same row
     * across refreshes.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    /**
     * Reuses the given view when possible, taking its CityHolder from the tag so ids are looked up
     * only on first inflation. It then shows the city's name and checked state.
     */
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        CityHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.province_city_adapter_child_view, viewGroup, false);
            holder = new CityHolder();
            holder.nameView = (TextView) view.findViewById(R.id.name);
            holder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (CityHolder) view.getTag();
        }
        ProvinceVo provinceVo = (ProvinceVo) provinces.get(groupPosition);
        holder.nameView.setText(((CityVo) provinceVo.getCityList().get(childPosition)).getCityName());
        holder.checkBox.setChecked(((CityVo) provinceVo.getCityList().get(childPosition)).isChecked());
        return view;
    }

    public int getChildrenCount(int groupPosition) {
        return ((ProvinceVo) provinces.get(groupPosition)).getCityList().size();
    }

    public Object getGroup(int groupPosition) {
        return provinces.get(groupPosition);
    }

    public int getGroupCount() {
        return provinces.size();
    }

    public long getGroupId(int groupPosition) {
        return (long) groupPosition;
    }

    /**
     * Rebinds every field on each call because views are recycled: icons, name, checkbox, summary
     * and click handling are all reset from the current province.
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ProvinceHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.province_city_adapter_group_view, viewGroup, false);
            holder = new ProvinceHolder();
            holder.expandIcon = (ImageView) view.findViewById(R.id.expandIcon);
            holder.collapseIcon = (ImageView) view.findViewById(R.id.collapseIcon);
            holder.titleView = (TextView) view.findViewById(R.id.name);
            holder.summaryView = (TextView) view.findViewById(R.id.checkedCity);
            holder.checkBox = (CheckBox) view.findViewById(android.R.id.checkbox);
            view.setTag(holder);
        } else {
            holder = (ProvinceHolder) view.getTag();
        }
        // Exactly one icon shows: the expand icon while the group is open, the collapse icon while
        // it is closed.
        if (isExpanded) {
            holder.expandIcon.setVisibility(View.VISIBLE);
            holder.collapseIcon.setVisibility(View.GONE);
        } else {
            holder.collapseIcon.setVisibility(View.VISIBLE);
            holder.expandIcon.setVisibility(View.GONE);
        }
        final ProvinceVo province = (ProvinceVo) provinces.get(groupPosition);
        holder.titleView.setText(province.getProvinceName());
        holder.checkBox.setChecked(province.isChecked());
        // a province with a single city cannot be partly selected
        boolean singleCity;
        if (((ProvinceVo) provinces.get(groupPosition)).getCityList().size() == 1) {
            singleCity = true;
        } else {
            singleCity = false;
        }
        // The summary shows only when the province checkbox is checked, and its text depends on
        // how many cities are checked.
        if (holder.checkBox.isChecked()) {
            holder.summaryView.setVisibility(View.VISIBLE);
            if (singleCity) {
                holder.summaryView.setText(R.string.province_city_adapter_summary_view_text_2);
            } else {
                int checkedCityNumbers = province.getCheckedCityNumbers();
                // Collects checked cities in list order. The branches below index this list by
                // getCheckedCityNumbers, so that count must match how many cities report
                // isChecked.
                ArrayList arrayList = new ArrayList();
                for (CityVo city : province.getCityList()) {
                    if (city.isChecked()) {
                        arrayList.add(city);
                    }
                }
                // Example with 5 cities. All 5 checked uses the same text as a single-city
                // province. One checked passes its name, and two checked pass both names. Three or
                // four checked pass the first two names plus the count, such as the two names and
                // 3.
                if (checkedCityNumbers == province.getCityList().size()) {
                    holder.summaryView.setText(context.getString(R.string.province_city_adapter_summary_view_text_2));
                } else if (checkedCityNumbers == 1) {
                    holder.summaryView.setText(context.getString(R.string.province_city_adapter_summary_view_text_3, ((CityVo) arrayList.get(0)).getCityName()));
                } else if (checkedCityNumbers == 2) {
                    holder.summaryView.setText(context.getString(R.string.province_city_adapter_summary_view_text_4, ((CityVo) arrayList.get(0)).getCityName(), ((CityVo) arrayList.get(1)).getCityName()));
                } else {
                    holder.summaryView.setText(context.getString(R.string.province_city_adapter_summary_view_text, ((CityVo) arrayList.get(0)).getCityName(), ((CityVo) arrayList.get(1)).getCityName(), Integer.valueOf(checkedCityNumbers)));
                }
            }
        } else {
            holder.summaryView.setVisibility(View.GONE);
        }
        // Single-city provinces get a non-clickable checkbox. Otherwise, setting a click listener
        // also makes the checkbox clickable again, which restores a recycled view that was
        // disabled for a single-city province.
        if (singleCity) {
            holder.checkBox.setClickable(false);
        } else {
            // The listener is looked up at click time, so one set after binding still gets the
            // click, along with the province captured for this row.
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    if (getListener(ProvinceCityAdapter.this) != null) {
                        getListener(ProvinceCityAdapter.this).onProvinceClick(v, province);
                    }
                }
            });
        }
        return view;
    }

    /**
     * Holds together with the position-based ids from getGroupId and getChildId.
     */
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Every city row is selectable, so child clicks reach the list's child click handling.
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Receives the clicked checkbox view and its province; only multi-city provinces trigger it.
     */
    public interface OnProvinceClickListener {
        void onProvinceClick(View view, ProvinceVo provinceVo);
    }

    /**
     * Caches a group row's views in the view tag so recycled rows skip findViewById.
     */
    class ProvinceHolder {
        TextView titleView;
        TextView summaryView;
        ImageView collapseIcon;
        ImageView expandIcon;
        CheckBox checkBox;

    }

    /**
     * The same caching for a city row.
     */
    class CityHolder {
        TextView nameView;
        CheckBox checkBox;

    }

    /**
     * Static accessor for the listener field, used by the click handler; returns null when none
     * was set.
     */
    static OnProvinceClickListener getListener(ProvinceCityAdapter adapter) {
        return adapter.listener;
    }
}
