/*
 * An adapter item type that draws an AppItem as a row with an icon, label, storage size, last-use
 * text and a checkbox. The row's click handler and accessibility delegate make the whole row act
 * as that checkbox. Check changes reach the listener passed to the constructor.
 */
package storage.ui;

import soltezo.ui.AdapterHelper;
import soltezo.ui.ItemType;
import soltezo.ui.ItemViewHolder;

import app.gameinfo.AppItem;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.miui.common.utils.ImageLoader;
import com.miui.securitycenter.R;

public class CheckedListenerWrapper implements ItemType {
    /**
     * This listener is attached to every bound checkbox; the checkbox's tag holds the AppItem it
     * belongs to.
     */
    private final CompoundButton.OnCheckedChangeListener checkListener;

    public CheckedListenerWrapper(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.checkListener = onCheckedChangeListener;
    }

    @Override // soltezo.ui.ItemType
    public boolean isClickable() {
        return true;
    }

    @Override // soltezo.ui.ItemType
    public int getViewType() {
        return R.layout.uninstall_item;
    }

    @Override // soltezo.ui.ItemType
    public boolean matches(Object obj, int i) {
        // The cast throws ClassCastException for a non-null object that is not an AppItem, so only
        // AppItem data should be given to this type.
        return isValidItem((AppItem) obj, i);
    }

    @Override // soltezo.ui.ItemType
    public void bindViewHolder(ItemViewHolder itemViewHolder, Object obj, int i) {
        bindItem(itemViewHolder, (AppItem) obj, i);
    }

    @Override // soltezo.ui.ItemType
    public View getItemView() {
        return AdapterHelper.getEmptyView(this);
    }

    public void bindItem(ItemViewHolder itemViewHolder, AppItem appItem, int i) {
        ImageLoader.displayImageWithResource(appItem.getIconUrl(), (ImageView) itemViewHolder.findViewById(R.id.icon), ImageLoader.previewOptions, R.drawable.app_fallback);
        itemViewHolder.setText(R.id.name, appItem.getLabel());
        itemViewHolder.setText(R.id.app_size, appItem.getStorageStr());
        itemViewHolder.setText(R.id.uninstall_item_last_usage, appItem.getUsageStr());
        final View checkBoxView = itemViewHolder.findViewById(R.id.app_check_box);
        // The tag is how checkListener finds the AppItem, since it only receives the
        // CompoundButton.
        checkBoxView.setTag(appItem);
        if (checkBoxView instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) checkBoxView;
            // The listener is detached before the checked state is set from appItem.isSelected().
            // Without this, rebinding a recycled row would fire checkListener as if the user had
            // changed it.
            checkBox.setOnCheckedChangeListener(null);
            checkBox.setChecked(appItem.isSelected());
            checkBox.setOnCheckedChangeListener(this.checkListener);
        }
        itemViewHolder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                View view = checkBoxView;
                if (view instanceof CheckBox) {
                    CheckBox checkBox2 = (CheckBox) view;
                    // Toggling the checkbox here fires checkListener, so a row tap and a direct
                    // checkbox tap follow the same path.
                    checkBox2.setChecked(!checkBox2.isChecked());
                }
            }
        });
        itemViewHolder.getItemView().setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override // android.view.View.AccessibilityDelegate
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Screen readers announce the row as a checkable checkbox, and its checked state
                // is read from the checkbox each time the node is built.
                info.setClassName("android.widget.CheckBox");
                info.setClickable(true);
                info.setCheckable(true);
                View view = checkBoxView;
                boolean z = false;
                if ((view instanceof CheckBox) && ((CheckBox) view).isChecked()) {
                    z = true;
                }
                info.setChecked(z);
            }

            @Override // android.view.View.AccessibilityDelegate
            public boolean performAccessibilityAction(View host, int action, Bundle args) {
                // Action 16 is AccessibilityNodeInfo.ACTION_CLICK. It is routed through
                // performClick, which toggles the checkbox, and then event 32768
                // (TYPE_VIEW_ACCESSIBILITY_FOCUSED) is sent. Any other action falls through to the
                // default handling.
                if (action == 16) {
                    host.performClick();
                    host.sendAccessibilityEvent(32768);
                    return true;
                }
                return super.performAccessibilityAction(host, action, args);
            }
        });
    }

    public boolean isValidItem(AppItem appItem, int i) {
        // Any non-null AppItem matches at any position; subclasses can override this to narrow it.
        return appItem != null;
    }
}
