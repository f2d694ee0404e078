/*
 * Shows a drop-down popup anchored to a view whose list holds one row laid out as four selectable
 * level options, with the option matching tipLevel highlighted. Callers set an anchor and items,
 * optionally the two texts, the level and a SelectionListener, then call show(); the popup is
 * created once, and the container's onDismiss callback drops the reference so a later show() can
 * build a new one. Tapping an option reports its level from 1 to 4 to the listener and dismisses
 * the popup, while a tap on the list row records the checked position.
 */
package fenrimex.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import miuix.popupwidget.widget.DropDownPopupWindow;
import com.miui.securitycenter.R;

public class TipDropDownMenu implements DropDownPopupWindow.Controller {

    private Context context;
    private View anchorView;
    private List items;
    private String firstText;
    private String secondText;
    /**
     * Non-null while a popup exists; show() does nothing until the container's onDismiss callback
     * clears it.
     */
    private DropDownPopupWindow popupWindow;
    /**
     * A value from 1 to 4 picks which option is highlighted; any other value highlights none.
     */
    private int tipLevel;
    private SelectionListener selectionListener;
    /**
     * Row checked in the list when show() runs; starts at 0 and is updated by list item clicks.
     */
    private int selectedIndex;

    /**
     * These static accessors let the anonymous and inner classes read and write private state
     * through the owning instance.
     */
    static Context getContext(final TipDropDownMenu tipDropDownMenu) {
        return tipDropDownMenu.context;
    }

    static int getTipLevel(final TipDropDownMenu tipDropDownMenu) {
        return tipDropDownMenu.tipLevel;
    }

    static ShowCallback getShowCallback(final TipDropDownMenu tipDropDownMenu) {
        return null;
    }

    static SelectionListener getSelectionListener(final TipDropDownMenu tipDropDownMenu) {
        return tipDropDownMenu.selectionListener;
    }

    static void setSelectedIndex(final TipDropDownMenu tipDropDownMenu, final int i) {
        tipDropDownMenu.selectedIndex = i;
    }

    static void handleDismiss(final TipDropDownMenu tipDropDownMenu) {
        tipDropDownMenu.clearPopup();
    }

    private void clearPopup() {
        this.popupWindow = null;
    }

    /**
     * Does nothing when no popup exists; the reference itself is cleared by the container's
     * onDismiss callback, not here.
     */
    public void dismiss() {
        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
        }
    }

    public String getSecondText() {
        return this.secondText;
    }

    public String getFirstText() {
        return this.firstText;
    }

    public void setAnchor(final View anchorView) {
        this.anchorView = anchorView;
    }

    public void setSecondText(final String secondText) {
        this.secondText = secondText;
    }

    /**
     * show() only checks this for null; the list it displays is built from a string resource.
     */
    public void setItems(final List items) {
        this.items = items;
    }

    public void setSelectionListener(final SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setFirstText(final String firstText) {
        this.firstText = firstText;
    }

    public void setTipLevel(final int tipLevel) {
        this.tipLevel = tipLevel;
    }

    public TipDropDownMenu(final Context context) {
        this.context = context;
    }

    @Override
    public void onAnimationUpdate(final View view, final float n) {
    }

    @Override
    public void onDismiss() {

    }

    @Override
    public void onShow() {

    }

    /**
     * Requires items and an anchor to be set; a call while a popup already exists is ignored.
     */
    public void show() {
        if (this.items != null && this.anchorView != null && this.popupWindow == null) {
            this.popupWindow = new DropDownPopupWindow(this.context, null, 0);
            // Clearing the reference on dismiss is what lets the next show() create a fresh popup.
            this.popupWindow.setContainerController(new DropDownPopupWindow.DefaultContainerController() {
                public void onDismiss() {
                    handleDismiss(TipDropDownMenu.this);
                }

                public void onShow() {
                    getShowCallback(TipDropDownMenu.this);
                }
            });
            // This instance also receives the dropdown callbacks, whose bodies are empty.
            this.popupWindow.setDropDownController(this);
            final DropDownPopupWindow popupWindow = this.popupWindow;
            final ListView listView = new DropDownPopupWindow.ListController(popupWindow).getListView();
            // The adapter gets a one-entry list, so exactly one row holding the four options is
            // built.
            List list = new ArrayList();
            list.add(this.context.getString(R.string.tip_drop_down_menu_list));
            listView.setAdapter(new DropDownAdapter(this.context, list));
            listView.setOnItemClickListener((AdapterView.OnItemClickListener) new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(final AdapterView adapterView, final View view, final int n, final long n2) {
                    // Storing the clicked position makes it the checked row the next time the menu
                    // is shown.
                    TipDropDownMenu.setSelectedIndex(TipDropDownMenu.this, n);
                    TipDropDownMenu.getShowCallback(TipDropDownMenu.this);
                    TipDropDownMenu.this.dismiss();
                }
            });
            // 1 is ListView.CHOICE_MODE_SINGLE, so at most one row can be checked.
            listView.setChoiceMode(1);
            listView.setItemChecked(this.selectedIndex, true);
            this.popupWindow.setAnchor(this.anchorView);
            this.popupWindow.show();
        }
    }

    public interface SelectionListener {
        void onItemSelected(final TipDropDownMenu p0, final int p1);
    }

    public interface ShowCallback {
    }

    /**
     * Adapter whose single row is a fixed layout of four level options; entries back getItem, but
     * the row shows the owner's first and second texts instead.
     */
    class DropDownAdapter extends ArrayAdapter
    {
        final TipDropDownMenu owner;
        List entries;

        DropDownAdapter(final Context context, final List list) {
            // Resource id 0 is passed because getView inflates its own layout rather than relying
            // on ArrayAdapter's.
            super(context, 0, (List) list);
            this.owner = TipDropDownMenu.this;
            this.entries = list;
        }

        /**
         * Returns null when there are no entries; an index outside the list throws from List.get.
         */
        public String getEntry(final int n) {
            String s = null;
            if (this.entries != null) {
                s = (String) this.entries.get(n);
            }
            return s;
        }

        public Object getItem(final int n) {
            return this.getEntry(n);
        }

        /**
         * The position doubles as the row id.
         */
        public long getItemId(final int n) {
            return n;
        }

        public View getView(final int n, View inflate, final ViewGroup viewGroup) {
            // All wiring happens only for a freshly inflated view; a recycled view is returned as
            // it is, keeping the listeners and highlight set when it was first built.
            if (inflate == null) {
                inflate = LayoutInflater.from(TipDropDownMenu.getContext(this.owner)).inflate(R.layout.tip_drop_down_menu_view, (ViewGroup) null);
                final TextView textView = (TextView) inflate.findViewById(R.id.tip_drop_down_menu_view);
                final TextView textView2 = (TextView) inflate.findViewById(R.id.tip_drop_down_menu_view_2);
                textView2.setText(this.owner.getFirstText());
                final TextView textView3 = (TextView) inflate.findViewById(R.id.tip_drop_down_menu_view_3);
                textView3.setText(this.owner.getSecondText());
                final TextView textView4 = (TextView) inflate.findViewById(R.id.tip_drop_down_menu_view_4);
                // The views come in pairs: each option area is followed by the indicator view that
                // is shown when that option is chosen or is the current level.
                final View viewById = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id);
                final View viewById2 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id2);
                final View viewById3 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id3);
                final View viewById4 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id4);
                final View viewById5 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id5);
                final View viewById6 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id6);
                final View viewById7 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id7);
                final View viewById8 = inflate.findViewById(R.id.tip_drop_down_menu_view_by_id8);
                // Each option click shows its indicator, reports its level from 1 to 4 to the
                // listener when one is set, then dismisses the popup; with no listener the popup
                // still closes.
                viewById.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    public void onClick(final View view) {
                        viewById2.setVisibility(View.VISIBLE);
                        if (TipDropDownMenu.getSelectionListener(owner) != null) {
                            TipDropDownMenu.getSelectionListener(owner).onItemSelected(owner, 1);
                        }
                        owner.dismiss();
                    }
                });
                viewById3.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    public void onClick(final View view) {
                        viewById4.setVisibility(View.VISIBLE);
                        if (TipDropDownMenu.getSelectionListener(owner) != null) {
                            TipDropDownMenu.getSelectionListener(owner).onItemSelected(owner, 2);
                        }
                        owner.dismiss();
                    }
                });
                viewById5.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    public void onClick(final View view) {
                        viewById6.setVisibility(View.VISIBLE);
                        if (TipDropDownMenu.getSelectionListener(owner) != null) {
                            TipDropDownMenu.getSelectionListener(owner).onItemSelected(owner, 3);
                        }
                        owner.dismiss();
                    }
                });
                viewById7.setOnClickListener((View.OnClickListener) new View.OnClickListener() {
                    public void onClick(final View view) {
                        viewById8.setVisibility(View.VISIBLE);
                        if (TipDropDownMenu.getSelectionListener(owner) != null) {
                            TipDropDownMenu.getSelectionListener(owner).onItemSelected(owner, 4);
                        }
                        owner.dismiss();
                    }
                });
                // tipLevel marks the current option: its indicator is shown, its area gets the
                // highlight background and one text view gets the highlight color. For example,
                // tipLevel 3 shows the third indicator, colors the third option area and colors
                // the text view holding secondText.
                if (TipDropDownMenu.getTipLevel(this.owner) == 1) {
                    viewById2.setVisibility(View.VISIBLE);
                    viewById.setBackgroundColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_view_by_id3_background_color));
                    textView.setTextColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_text_color));
                } else if (TipDropDownMenu.getTipLevel(this.owner) == 2) {
                    viewById4.setVisibility(View.VISIBLE);
                    viewById3.setBackgroundColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_view_by_id3_background_color));
                    textView2.setTextColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_text_color));
                } else if (TipDropDownMenu.getTipLevel(this.owner) == 3) {
                    viewById6.setVisibility(View.VISIBLE);
                    viewById5.setBackgroundColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_view_by_id3_background_color));
                    textView3.setTextColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_text_color));
                } else if (TipDropDownMenu.getTipLevel(this.owner) == 4) {
                    viewById8.setVisibility(View.VISIBLE);
                    viewById7.setBackgroundColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_view_by_id3_background_color));
                    textView4.setTextColor(TipDropDownMenu.getContext(this.owner).getResources().getColor(R.color.tip_drop_down_menu_text_color));
                }
            }
            return inflate;
        }
    }
}
