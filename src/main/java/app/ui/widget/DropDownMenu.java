/*
 * Shows a single-choice list of LabelItem labels in a miuix DropDownPopupWindow anchored to a
 * view, and remembers which row was picked. A caller sets the items and the anchor, optionally the
 * selected index and a SelectionListener, and then calls show(). The window and its list are built
 * on the first show() and reused until the container controller reports dismissal, which drops the
 * reference so the next show() rebuilds from the current items and index. Item clicks update
 * selectedIndex, notify the listener and dismiss the popup.
 */
package app.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miui.common.utils.DeviceWindowUtils;

import java.util.List;

import miuix.popupwidget.widget.DropDownPopupWindow;
import com.miui.securitycenter.R;

public class DropDownMenu implements DropDownPopupWindow.Controller {
    private Context context;
    private View anchorView;
    /**
     * Raw list whose elements must be LabelItem instances, because the adapter casts each one when
     * it builds a row.
     */
    private List items;
    private int selectedIndex;
    private SelectionListener listener;
    /**
     * Null until the first show(), and null again after the container controller's onDismiss,
     * which is what makes the next show() build a new window.
     */
    private DropDownPopupWindow popupWindow;
    /**
     * Read once at construction; rows use a single flat background when it is 8 or less.
     */
    private int threshold;

    public DropDownMenu(Context context) {
        this.context = context;
        threshold = DeviceWindowUtils.getScreenThreshold();
    }

    private void clearPopupWindow() {
        this.popupWindow = null;
    }

    public void dismissPopup() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    public List getItems() {
        return this.items;
    }

    public int getSelectedIndex() {
        return this.selectedIndex;
    }

    @Override
    public void onAnimationUpdate(View sourceView, float animationFraction) {
    }

    @Override
    public void onDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void onShow() {
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setItems(List items) {
        this.items = items;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void show() {
        // Does nothing until both the items and the anchor are set.
        if (items != null && anchorView != null){
            if (popupWindow == null) {
                popupWindow = new DropDownPopupWindow(context, null, 0);
                // Clearing the field on dismiss forces a rebuild next time; showing is relayed to
                // the listener from here rather than from the menu's own onShow.
                popupWindow.setContainerController(new DropDownPopupWindow.DefaultContainerController() {
                    @Override
                    public void onDismiss() {
                        clearPopupWindow();
                    }

                    @Override
                    public void onShow() {
                        if (listener != null) {
                            listener.onShow();
                        }
                    }
                });
                popupWindow.setDropDownController(this);

                // The list is wired only when the window is created, so a later setItems call does
                // not reach an existing window's adapter until a dismissal forces a rebuild.
                DropDownPopupWindow.ListController listController = new DropDownPopupWindow.ListController(popupWindow);
                ListView listView = listController.getListView();
                listView.setAdapter(new DropDownAdapter(context, items));
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView parent, View view, int position, long id) {
                        // selectedIndex is updated before the listener runs, so the listener can
                        // read getSelectedIndex(); the popup is dismissed afterwards.
                        selectedIndex = position;
                        if (listener != null) {
                            listener.onItemSelected(DropDownMenu.this, position);
                        }
                        dismissPopup();
                    }
                });

                listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
                // Marks the remembered row as checked under single-choice mode.
                listView.setItemChecked(selectedIndex, true);

                popupWindow.setAnchor(anchorView);
                popupWindow.show();
            } else {
                // Reuses the existing window as it was built, without refreshing its adapter.
                popupWindow.show();
            }
        }
    }

    public static interface SelectionListener {
        void onItemSelected(DropDownMenu dropDownMenu, int position);

        void onDismiss();

        void onShow();
    }

    class DropDownAdapter extends ArrayAdapter {
        /**
         * Same list reference that is passed to the superclass; getItemAt reads from it directly.
         */
        List items;

        DropDownAdapter(Context context, List objects) {
            // Resource id 0 is passed because getView inflates its own layout and never uses
            // ArrayAdapter's default row.
            super(context, 0, objects);
            this.items = objects;
        }

        public LabelItem getItemAt(int position) {
            if (this.items != null) {
                return (LabelItem) this.items.get(position);
            }
            return null;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are just the positions.
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DropDownViewHolder viewHolder;
            // View-holder pattern: the lookups run once per inflated row, and the holder is kept
            // on the view tag for recycled rows.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.drop_down_item, null);
                viewHolder = new DropDownViewHolder();
                viewHolder.icon = (ImageView) convertView.findViewById(R.id.selected_icon);
                viewHolder.label = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (DropDownViewHolder) convertView.getTag();
            }

            // At a threshold of 8 or less every row gets the same background and no padding is
            // set. Otherwise the first row gets the top shape plus top padding, the last row the
            // bottom shape plus bottom padding, and the rest the middle shape with padding
            // cleared; a one-item list takes the first-row branch only.
            if (threshold <= 8) {
                convertView.setBackgroundResource(R.drawable.theme_manager_default_top);
            }
            // 第一项
            else if (position == 0) {
                convertView.setBackgroundResource(R.drawable.ads_item_rounded_rect_background_top);
                convertView.setPaddingRelative(0, context.getResources().getDimensionPixelSize(R.dimen.small_value_list_divider_width), 0, 0);
            }
            // 最后一项且多项时
            else if (position == DropDownMenu.this.items.size() -1 ) {
                convertView.setBackgroundResource(R.drawable.ads_item_rounded_rect_background_bottom);
                convertView.setPaddingRelative(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.small_value_list_divider_width));
            }
            else{
                convertView.setBackgroundResource(R.drawable.ads_item_rounded_rect_background);
                convertView.setPaddingRelative(0, 0, 0, 0);
            }

            LabelItem item = (LabelItem) getItemAt(position);
            if (item != null) {
                // Both branches set the icon visibility and the text colour, because recycled rows
                // carry the previous row's state; INVISIBLE keeps the icon's space so the labels
                // stay aligned.
                if (selectedIndex == position) {
                    viewHolder.icon.setVisibility(View.VISIBLE);
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.drop_down_button_theme_color));
                } else {
                    viewHolder.icon.setVisibility(View.INVISIBLE);
                    viewHolder.label.setTextColor(context.getResources().getColor(R.color.drop_point_text_color_primary_light));
                }
                viewHolder.label.setText(item.label);
            }
            return convertView;
        }
    }

    class DropDownViewHolder {
        ImageView icon;
        TextView label;
    }
}
