/*
 * Binds a list row that reminds the user of app updates or of apps to uninstall, picking the title
 * text from the update state and a count. bindView resolves the child views into a holder, then
 * bindContent fills in the icon, title, summary and action label and attaches one click listener
 * to both the row and its action view. A click sets a flag on FenriMex and this item's clicked
 * flag, opens the app manager and records an analytics event. The clicked flag makes later binds
 * of an UNINSTALL item drop its count.
 */
package fenrimex.remind;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.carsickness.AnalyticsTracker;
import battery.health.IconUtils;
import com.miui.common.utils.ViewUtils;
import com.miui.fenrimex.FenriMex;
import model.BaseListModel;
import model.ListModelCallback;
import com.miui.securitycenter.R;

public class UpdateRemindItem extends BaseListModel {
    /**
     * Quantity shown in the title's plural string; it is reset to 0 during binding once an
     * UNINSTALL item has been clicked.
     */
    private int count;
    /**
     * Set by the click listener and read on later binds; nothing here clears it.
     */
    private boolean clicked;
    private String packageName;
    /**
     * Selects the title text; a null state takes the UNINSTALL branches, since only UPDATE is
     * tested explicitly.
     */
    private UpdateState state;
    private String summary;
    /**
     * Shown as the action view's label, not in the row's title view.
     */
    private String title;

    public enum UpdateState {
        UPDATE,
        UNINSTALL
    }

    private static class ItemHolder {
        ImageView icon;
        TextView title;
        TextView summary;
        TextView action;
    }

    public UpdateState getState() {
        return this.state;
    }

    @Override
    public int getLayoutId() {
        return R.layout.update_remind_item_layout_id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setState(UpdateState updateState) {
        this.state = updateState;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void bindView(int position, View view, Context context, ListModelCallback callback) {
        super.bindView(position, view, context, callback);
        ItemHolder itemHolder;
        // A tagged view reuses its holder; otherwise the four children are looked up by framework
        // ids.
        if (view.getTag() == null) {
            itemHolder = new ItemHolder();
            itemHolder.icon = view.findViewById(android.R.id.icon);
            itemHolder.title = view.findViewById(android.R.id.title);
            itemHolder.summary = view.findViewById(android.R.id.text1);
            itemHolder.action = view.findViewById(android.R.id.button1);
        } else {
            itemHolder = (ItemHolder) view.getTag();
        }
        bindContent(view, itemHolder);
    }

    protected void bindContent(View view, ItemHolder itemHolder) {
        Context context = view.getContext();
        IconUtils.setStyledIcon(itemHolder.icon, R.drawable.update_remind_item_icon_utils_styled_icon);
        String titleText;
        // Once the user has opened the app manager, the uninstall hint no longer shows a count.
        if (this.clicked && this.state == UpdateState.UNINSTALL) {
            this.count = 0;
        }
        // Example: UPDATE with count 3 formats the update plural with quantity 3, while UNINSTALL
        // with count 0 uses the fixed string instead of a plural.
        if (this.state == UpdateState.UPDATE) {
            Resources resources = context.getResources();
            int pluralsId = R.plurals.update_remind_item_plurals_id_2;
            int quantity = this.count;
            titleText = resources.getQuantityString(pluralsId, quantity, new Object[]{Integer.valueOf(quantity)});
        } else if (this.count == 0) {
            titleText = context.getString(R.string.update_remind_item_title_text);
        } else {
            Resources resources = context.getResources();
            int pluralsId = R.plurals.update_remind_item_plurals_id;
            int quantity = this.count;
            titleText = resources.getQuantityString(pluralsId, quantity, new Object[]{Integer.valueOf(quantity)});
        }
        // The resource text is parsed as HTML, so markup in these strings renders as styling.
        itemHolder.title.setText(Html.fromHtml(titleText));
        itemHolder.summary.setText(this.summary);
        itemHolder.action.setText(this.title);
        ViewUtils.bindListItemTouchAnimation(view);
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                FenriMex.enteredAppManager = true;
                // The flag only changes the title at the next bind, not on the row already shown.
                UpdateRemindItem.this.clicked = true;
                Intent intent = new Intent();
                intent.setAction("miui.intent.action.APP_MANAGER");
                intent.putExtra("enter_way", "com.miui.securitycenter");
                Context context = view.getContext();
                if (context != null) {
                    context.startActivity(intent);
                }
                AnalyticsTracker.trackUpdateItemClick(UpdateRemindItem.this.packageName);
            }
        };
        // With the same listener on the action view and the whole row, a tap on either opens the
        // app manager.
        itemHolder.action.setOnClickListener(onClickListener);
        view.setOnClickListener(onClickListener);
    }
}
