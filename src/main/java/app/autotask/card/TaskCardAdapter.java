/*
 * Builds a card list of task settings from TaskBean2 entries. Each bean's getType value picks both
 * the holder made in onCreateViewHolder and, through getItemViewGroup, its group value.
 * onBindViewHolder chooses a bind method by holder class and casts the bean to the bean class
 * paired with that holder, so a bean's type and class must agree. Private handle methods,
 * reachable through public static dispatch methods, report the holder's current layout position to
 * the optional OnItemActionListener. Switch and edit rows also write user changes back into their
 * beans: a switch click flips its ToggleTaskBean and rebinds the row, and typed text is copied
 * into its PairTaskBean by a watcher kept in the EditText's tag.
 */
package app.autotask.card;

import android.content.Context;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.autotask.bean.AddressTaskBean;
import com.miui.autotask.bean.CountTaskBean;
import com.miui.autotask.bean.CustomTimeTaskBean;
import com.miui.autotask.bean.DeviceTaskBean;
import com.miui.autotask.bean.PairTaskBean;
import com.miui.autotask.bean.TaskBean2;
import com.miui.autotask.bean.TextTaskBean;
import com.miui.autotask.bean.ToggleTaskBean;
import com.miui.autotask.taskitem.BatteryConditionItem;
import com.miui.autotask.taskitem.DefaultResultItem;
import com.miui.autotask.taskitem.TaskItem;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

import miuix.slidingwidget.widget.SlidingSwitch;
import miuix.slidingwidget.widget.SlidingSwitchHelper;
import com.miui.securitycenter.R;

public class TaskCardAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {
    /**
     * Used to inflate row layouts and to resolve subtitle and label colors.
     */
    private Context context;
    /**
     * Raw list of TaskBean2 entries. The handlers index it with layout positions, so it must match
     * what the RecyclerView shows.
     */
    private List items;
    private OnItemActionListener listener;

    public TaskCardAdapter(Context context, List items) {
        this.context = context;
        this.items = items;
        updateGroupInfo();
    }

    public void setListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Every callback receives the clicked row's layout position. onPrimaryClick comes from icon
     * rows and battery-condition status rows, onRowClick and onSecondaryClick from the two
     * arrow-row handlers, and onSwitchChanged after a switch row flips.
     */
    public interface OnItemActionListener {
        void onSwitchChanged(int position, boolean enabled);

        void onSecondaryClick(int position);

        void onRowClick(int position);

        void onPrimaryClick(int position);
    }

    public int getItemCount() {
        return this.items.size();
    }

    public void setHasStableIds() {
    }

    /**
     * Maps a position's view type to a group value. Types 223, 224 and 225 all share
     * Integer.MIN_VALUE, 228 is folded into 229, and any other type is its own group. For example,
     * a type-228 row returns 229, the same value as a type-229 row.
     */
    public int getItemViewGroup(int position) {
        int itemViewType = getItemViewType(position);
        if (itemViewType == 223 || itemViewType == 225 || itemViewType == 224) {
            return Integer.MIN_VALUE;
        }
        return itemViewType == 228 ? 229 : itemViewType;
    }

    /**
     * The type is read straight from the bean, so the bean decides which holder onCreateViewHolder
     * builds.
     */
    public int getItemViewType(int position) {
        return ((TaskBean2) this.items.get(position)).getType();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        TaskBean2 taskBean = (TaskBean2) this.items.get(position);
        // A null entry leaves the holder with only the base class's binding applied.
        if (taskBean == null) {
            return;
        }
        // The holder classes are unrelated, so at most one branch matches. Each cast assumes the
        // bean class paired with that holder's view type, and a mismatch throws
        // ClassCastException.
        if (viewHolder instanceof ImageTextHolder) {
            bindImageTextHolder((ImageTextHolder) viewHolder, (CountTaskBean) taskBean);
        } else if (viewHolder instanceof EditHolder) {
            bindEditHolder((EditHolder) viewHolder, (PairTaskBean) taskBean);
        } else if (viewHolder instanceof TextHolder) {
            bindTextHolder((TextHolder) viewHolder, (TextTaskBean) taskBean);
        } else if (viewHolder instanceof IconItemHolder) {
            bindIconItemHolder((IconItemHolder) viewHolder, (AddressTaskBean) taskBean);
        } else if (viewHolder instanceof ArrowItemHolder) {
            bindArrowHolder((ArrowItemHolder) viewHolder, (CustomTimeTaskBean) taskBean);
        } else if (viewHolder instanceof SwitchHolder) {
            bindSwitchHolder ((SwitchHolder) viewHolder, (ToggleTaskBean) taskBean);
        }else if (viewHolder  instanceof IconStatusHolder) {
            bindIconStatusHolder((IconStatusHolder) viewHolder, (DeviceTaskBean) taskBean);
        }
    }

    private void bindIconStatusHolder(IconStatusHolder viewHolder, DeviceTaskBean taskBean) {
        // The click listener is attached before the null check, so a row without a TaskItem still
        // gets it.
        viewHolder.itemView.setOnClickListener(new EntryClickListener(this, taskBean, viewHolder));
        TaskItem taskItem = taskBean.getTaskItem();
        if (taskItem == null) {
            return;
        }
        viewHolder.getIcon(viewHolder).setImageResource(taskItem.getIconResId());
        viewHolder.getTitle(viewHolder).setText(taskItem.getTitle());
        // The text is set even when empty. A non-empty subtitle is colored by the item's active
        // state and shown, while an empty one is hidden with GONE.
        String subtitleText = taskItem.getDescription();
        boolean isTextEmpty = TextUtils.isEmpty(subtitleText);
        viewHolder.getSubtitle(viewHolder).setText(subtitleText);
        if (isTextEmpty) {
            viewHolder.getSubtitle(viewHolder).setVisibility(View.GONE);
        } else {
            viewHolder.getSubtitle(viewHolder).setTextColor(context.getColor(taskItem.isActive() ? R.color.checkable_task_adapter_holder_text_color : R.color.auto_task_dialogs_title_text_color));
            viewHolder.getSubtitle(viewHolder).setVisibility(View.VISIBLE);
        }
    }

    private void bindIconItemHolder(IconItemHolder viewHolder, AddressTaskBean taskBean) {
        // Same filling as bindIconStatusHolder, but the click listener is built from the adapter
        // and holder only, without the bean.
        viewHolder.itemView.setOnClickListener(new ChildClickListener(this, viewHolder));
        TaskItem taskItem = taskBean.getTaskItem();
        if (taskItem == null) {
            return;
        }
        viewHolder.getIcon(viewHolder).setImageResource(taskItem.getIconResId());
        viewHolder.getTitle(viewHolder).setText(taskItem.getTitle());
        String subtitleText = taskItem.getDescription();
        boolean textEmpty = TextUtils.isEmpty(subtitleText);
        viewHolder.getSubtitle(viewHolder).setText(subtitleText);
        if (textEmpty) {
            viewHolder.getSubtitle(viewHolder).setVisibility(View.GONE);
        } else {
            viewHolder.getSubtitle(viewHolder).setTextColor(context.getColor(taskItem.isActive() ? R.color.checkable_task_adapter_holder_text_color : R.color.auto_task_dialogs_title_text_color));
            viewHolder.getSubtitle(viewHolder).setVisibility(View.VISIBLE);
        }
    }

    private void bindTextHolder(TextHolder viewHolder, TextTaskBean taskBean) {
        viewHolder.getText2(viewHolder).setText(taskBean.getText());
        // On API 28 and later the row is marked as an accessibility heading; older versions only
        // get the text.
        if (VERSION.SDK_INT >= VERSION_CODES.P) {
            viewHolder.itemView.setAccessibilityHeading(true);
        }
    }

    private void bindImageTextHolder(ImageTextHolder viewHolder, CountTaskBean taskBean) {
        viewHolder.getTitle(viewHolder).setText(taskBean.getTitle());
        // The bean's count is passed as a drawable resource id, so getCount must hold a valid
        // resource id.
        viewHolder.getIcon(viewHolder).setImageResource(taskBean.getCount());
    }

    private void bindEditHolder(EditHolder viewHolder, PairTaskBean taskBean) {
        EditTextWatcher watcher;
        // One EditTextWatcher lives in each EditText's tag and is reused on every rebind, instead
        // of a new watcher being added each time.
        Object tag = viewHolder.getInput(viewHolder).getTag();
        if (tag instanceof EditTextWatcher) {
            watcher = (EditTextWatcher) tag;
            // The watcher is detached before setText, so loading the bean's value does not run
            // afterTextChanged and copy that value into the bean at the holder's layout position.
            viewHolder.getInput(viewHolder).removeTextChangedListener(watcher);
            // The watcher holds its holder weakly; if that reference was cleared, it is pointed at
            // the holder now being bound.
            if (watcher.isHolderGone()) {
                watcher.updateHolder(viewHolder);
            }
        } else {
            watcher = new EditTextWatcher(viewHolder);
            viewHolder.getInput(viewHolder).setTag(watcher);
        }

        viewHolder.getInput(viewHolder).setText(taskBean.getValue());
        viewHolder.getLabel(viewHolder).setText(taskBean.getLabel());
        // The watcher is reattached after setText, so only edits made from here on reach the bean.
        viewHolder.getInput(viewHolder).addTextChangedListener(watcher);
        viewHolder.getInput(viewHolder).setOnClickListener(new ViewClickListener());
    }

    private void bindArrowHolder(ArrowItemHolder viewHolder, CustomTimeTaskBean taskBean) {
        // The whole row and the arrow get separate listeners, both built from the adapter and the
        // holder.
        viewHolder.itemView.setOnClickListener(new GroupActionListener(this, viewHolder));
        TaskItem taskItem = taskBean.getTaskItem();
        if (taskItem == null) {
            return;
        }
        viewHolder.getIcon(viewHolder).setImageResource(taskItem.getIconResId());
        viewHolder.getTitle(viewHolder).setText(taskItem.getTitle());
        String subtitleText = taskItem.getDescription();
        viewHolder.getSubtitle(viewHolder).setText(subtitleText);
        // DefaultResultItem rows hide the arrow and use the neighbor rule below for the subtitle.
        // Other rows show the arrow and hide the subtitle only when it is empty.
        boolean defaultItem = taskItem instanceof DefaultResultItem;
        viewHolder.getArrow(viewHolder).setVisibility(defaultItem ? View.GONE : View.VISIBLE);
        if (defaultItem) {
            // A default result shows its subtitle only when it directly follows a text row
            int previousPosition = viewHolder.getLayoutPosition() - 1;
            // For example, a row at layout position 3 whose item 2 is a TextTaskBean shows its
            // subtitle. At position 0, previousPosition is -1 and the subtitle is hidden.
            boolean previousText = previousPosition >= 0 && items.get(previousPosition) instanceof TextTaskBean;
            viewHolder.getSubtitle(viewHolder).setVisibility(previousText ? View.VISIBLE : View.GONE);
        } else {
            viewHolder.getSubtitle(viewHolder).setVisibility(TextUtils.isEmpty(subtitleText) ? View.GONE : View.VISIBLE);
        }

        viewHolder.getArrow(viewHolder).setOnClickListener(new GroupToggleListener(this, viewHolder));
    }

    private void bindSwitchHolder(SwitchHolder viewHolder, ToggleTaskBean taskBean) {
        // The label color and the toggle's enabled state both follow isRepeat, so a non-repeat row
        // shows a disabled switch.
        boolean isRepeat = taskBean.isRepeat();
        viewHolder.getLabel(viewHolder).setTextColor(
                context.getColor(isRepeat ? R.color.task_card_adapter_switch_holder_text_color : R.color.task_card_adapter_switch_holder_text_color_2)
        );
        viewHolder.getToggle(viewHolder).setEnabled(isRepeat);
        // The perform-checked-change listener is cleared before setChecked, so restoring the
        // bean's state fires no listener already on the switch.
        viewHolder.getToggle(viewHolder).setOnPerformCheckedChangeListener(null);
        viewHolder.getToggle(viewHolder).setChecked(taskBean.isEnabled());

        // The row itself carries the label text as its content description.
        viewHolder.itemView.setContentDescription(
                viewHolder.getLabel(viewHolder).getText()
        );

        // On API 30 and later the row also takes the switch's state description.
        if (VERSION.SDK_INT >= VERSION_CODES.R) {
            ViewStateCompat.setStateDescription(
                    viewHolder.itemView,
                    SlidingSwitchHelper.getStateDescription2(viewHolder.getToggle(viewHolder))
            );
        }

        // The row's node mirrors the switch. On API 30 and later it is clickable only while the
        // toggle is enabled, and it takes the toggle's checked state, the SlidingSwitch class name
        // and its state description. These values are read from the toggle each time the node is
        // built, so they stay current after a click rebinds the row.
        viewHolder.itemView.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setContentDescription(viewHolder.getLabel(viewHolder).getText());
                if (VERSION.SDK_INT >= VERSION_CODES.R) {
                    accessibilityNodeInfo.setClickable(viewHolder.getToggle(viewHolder).isEnabled());
                    accessibilityNodeInfo.setChecked(viewHolder.getToggle(viewHolder).isChecked());
                    accessibilityNodeInfo.setClassName(SlidingSwitch.class.getName());
                    AccessibilityInfoCompat.setStateDescription(accessibilityNodeInfo, SlidingSwitchHelper.getStateDescription2(viewHolder.getToggle(viewHolder)));
                }
            }
        });
        viewHolder.itemView.setOnClickListener(new SwitchRowClickListener(this, viewHolder));
    }

    /**
     * Empty handler behind dispatchEditClick; clicks routed to it have no effect.
     */
    private static void doNothing(View view) {
    }

    /**
     * An icon row reports each click as onPrimaryClick when a listener is set.
     */
    private void handleIconClick(IconItemHolder viewHolder, View view) {
        if (listener != null) {
            listener.onPrimaryClick(viewHolder.getLayoutPosition());
        }
    }

    /**
     * Only rows whose TaskItem is a BatteryConditionItem report a click. Other status rows, and
     * rows with a null item, ignore it because instanceof is false for null.
     */
    private void handleStatusClick(DeviceTaskBean taskBean, IconStatusHolder viewHolder, View view) {
        if (listener != null && taskBean.getTaskItem() instanceof BatteryConditionItem) {
           listener.onPrimaryClick(viewHolder.getLayoutPosition());
        }
    }

    /**
     * Runs only while the toggle is enabled, which bindSwitchHolder allows for repeat beans only.
     * The new value is the opposite of the toggle's current state: for example, checked true gives
     * enabled false. That value is stored in the ToggleTaskBean before the listener hears it.
     */
    private void handleSwitchClick(SwitchHolder viewHolder, View view) {
        if (viewHolder.getToggle(viewHolder).isEnabled()) {
            int position = viewHolder.getLayoutPosition();
            boolean enabled = !viewHolder.getToggle(viewHolder).isChecked();
            ((ToggleTaskBean) this.items.get(position)).setEnabled(enabled);
            if (this.listener != null) {
                this.listener.onSwitchChanged(position, enabled);
            }
            // The switch itself is not changed here; rebinding the row lets bindSwitchHolder set
            // it from the updated bean.
            notifyItemChanged(position);
        }
    }

    /**
     * Row clicks and secondary clicks on arrow rows both pass the layout position unchanged; they
     * differ only in the callback used.
     */
    private void handleRowClick(ArrowItemHolder viewHolder, View view) {
        if (listener != null) {
            listener.onRowClick(viewHolder.getLayoutPosition());
        }
    }

    private void handleSecondaryClick(ArrowItemHolder viewHolder, View view) {
        if (listener != null) {
            listener.onSecondaryClick(viewHolder.getLayoutPosition());
        }
    }

    /**
     * Public static bridges to the private handlers; each one forwards its arguments to the
     * matching instance method.
     */
    public static void dispatchStatusClick(TaskCardAdapter adapter, DeviceTaskBean taskBean, IconStatusHolder viewHolder, View view) {
        adapter.handleStatusClick(taskBean, viewHolder, view);
    }

    public static void dispatchSecondaryClick(TaskCardAdapter adapter, ArrowItemHolder viewHolder, View view) {
        adapter.handleSecondaryClick(viewHolder, view);
    }

    public static void dispatchSwitchClick(TaskCardAdapter adapter, SwitchHolder viewHolder, View view) {
        adapter.handleSwitchClick(viewHolder, view);
    }

    public static void dispatchRowClick(TaskCardAdapter adapter, ArrowItemHolder viewHolder, View view) {
        adapter.handleRowClick(viewHolder, view);
    }

    /**
     * Forwards to doNothing, so edit-field clicks have no effect here.
     */
    public static void dispatchEditClick(View view) {
        doNothing(view);
    }

    public static void dispatchIconClick(TaskCardAdapter adapter, IconItemHolder viewHolder, View view) {
        adapter.handleIconClick(viewHolder, view);
    }

    /**
     * Each holder looks up its child views once, and its static getters hand those fields to the
     * bind methods.
     */
    static class TextHolder extends RecyclerView.ViewHolder {
        private TextView text;

        TextHolder(View itemView) {
            super(itemView);
            this.text = itemView.findViewById(R.id.task_card_adapter_text);
        }

        static TextView getText2(TextHolder viewHolder) {
            return viewHolder.text;
        }
    }

    /**
     * Uses the same view ids as CheckableTaskAdapter's row for the icon, title and subtitle.
     */
    static class IconItemHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        IconItemHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.checkable_task_adapter_icon);
            this.title = itemView.findViewById(R.id.checkable_task_adapter_title);
            this.subtitle = itemView.findViewById(R.id.checkable_task_adapter_subtitle);
        }

        static ImageView getIcon(IconItemHolder viewHolder) {
            return viewHolder.icon;
        }

        static TextView getTitle(IconItemHolder viewHolder) {
            return viewHolder.title;
        }

        static TextView getSubtitle(IconItemHolder viewHolder) {
            return viewHolder.subtitle;
        }
    }

    static class IconStatusHolder extends RecyclerView.ViewHolder {

        private ImageView icon;
        private TextView title;
        private TextView subtitle;

        IconStatusHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.checkable_task_adapter_icon);
            this.title = itemView.findViewById(R.id.checkable_task_adapter_title);
            this.subtitle = itemView.findViewById(R.id.checkable_task_adapter_subtitle);
        }

        static ImageView getIcon(IconStatusHolder viewHolder) {
            return viewHolder.icon;
        }

        static TextView getTitle(IconStatusHolder viewHolder) {
            return viewHolder.title;
        }

        static TextView getSubtitle(IconStatusHolder viewHolder) {
            return viewHolder.subtitle;
        }
    }

    /**
     * The label is the view with the shared title id, and the toggle is a SlidingSwitch.
     */
    static class SwitchHolder extends RecyclerView.ViewHolder {

        private TextView label;
        private SlidingSwitch toggle;

        SwitchHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.checkable_task_adapter_title);
            this.toggle = itemView.findViewById(R.id.task_card_adapter_toggle);
        }

        static SlidingSwitch getToggle(SwitchHolder viewHolder) {
            return viewHolder.toggle;
        }

        static TextView getLabel(SwitchHolder viewHolder) {
            return viewHolder.label;
        }
    }

    /**
     * The arrow is the view with the shared delete_button id.
     */
    static class ArrowItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;
        private TextView subtitle;
        private ImageView arrow;

        ArrowItemHolder(View itemView) {
            super(itemView);

            this.icon = itemView.findViewById(R.id.checkable_task_adapter_icon);
            this.title = itemView.findViewById(R.id.checkable_task_adapter_title);
            this.subtitle = itemView.findViewById(R.id.checkable_task_adapter_subtitle);
            this.arrow = itemView.findViewById(R.id.checkable_task_adapter_delete_button);
        }

        static ImageView getIcon(ArrowItemHolder viewHolder) {
            return viewHolder.icon;
        }

        static TextView getTitle(ArrowItemHolder viewHolder) {
            return viewHolder.title;
        }

        static TextView getSubtitle(ArrowItemHolder viewHolder) {
            return viewHolder.subtitle;
        }

        static ImageView getArrow(ArrowItemHolder viewHolder) {
            return viewHolder.arrow;
        }
    }

    static class EditHolder extends RecyclerView.ViewHolder {
        private TextView label;
        private EditText input;

        EditHolder(View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.task_card_adapter_label);
            this.input = itemView.findViewById(R.id.task_card_adapter_input);
        }

        static EditText getInput(EditHolder viewHolder) {
            return viewHolder.input;
        }

        static TextView getLabel(EditHolder viewHolder) {
            return viewHolder.label;
        }
    }

    /**
     * An inner class, so afterTextChanged can write into the adapter's items. It holds its holder
     * through a WeakReference, so the watcher stored in the EditText's tag does not keep the
     * holder reachable by itself.
     */
    private class EditTextWatcher implements TextWatcher {
        private WeakReference holderRef;

        EditTextWatcher(EditHolder holder) {
            holderRef = new WeakReference(holder);
        }

        void updateHolder(EditHolder holder) {
            holderRef = new WeakReference(holder);
        }

        /**
         * True when there is no reference or the holder was collected; bindEditHolder then points
         * the watcher at the holder being bound.
         */
        boolean isHolderGone() {
            Reference ref = holderRef;
            return ref == null || ref.get() == null;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Copies the full text into the PairTaskBean at the holder's current layout position. If
         * the holder is gone, the edit is dropped.
         */
        public void afterTextChanged(Editable editable) {
            EditHolder holder = (EditHolder) holderRef.get();
            if (holder == null) {
                return;
            }
            ((PairTaskBean) items.get(holder.getLayoutPosition())).setValue(editable.toString());
        }
    }

    static class ImageTextHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView title;

        ImageTextHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.task_card_adapter_icon);
            this.title = itemView.findViewById(R.id.task_card_adapter_title);
        }

        static ImageView getIcon(ImageTextHolder viewHolder) {
            return viewHolder.icon;
        }

        static TextView getTitle(ImageTextHolder viewHolder) {
            return viewHolder.title;
        }
    }

    /**
     * Layouts are inflated with attachToRoot false, because RecyclerView attaches row views
     * itself. Types 223, 224 and 226 to 229 have their own layouts. Type 225 and any other type
     * fall through to default and get a TextHolder, which onBindViewHolder pairs with a
     * TextTaskBean.
     */
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (viewType) {
            case 223:
                View groupView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_group_view, viewGroup, false);
                return new ImageTextHolder(groupView);
            case 224:
                View editView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_edit_view, viewGroup, false);
                return new EditHolder(editView);
            case 226:
                View iconView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_icon_view, viewGroup, false);
                return new IconItemHolder(iconView);
            case 227:
                View arrowView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_arrow_view, viewGroup, false);
                return new ArrowItemHolder(arrowView);
            case 228:
                View switchView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_switch_view, viewGroup, false);
                return new SwitchHolder(switchView);
            case 229:
                View iconStatusView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_icon_status_view, viewGroup, false);
                return new IconStatusHolder(iconStatusView);

            default:
                View defaultView = LayoutInflater.from(context).inflate(R.layout.task_card_adapter_default_view, viewGroup, false);
                return new TextHolder(defaultView);
        }
    }
}
