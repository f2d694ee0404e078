/*
 * Feeds a list or grid with square icon images, one per item held in the adapter's own list.
 * setItems copies the given items into that list, and getView binds each position to an ImageView,
 * reusing a recycled view when the framework passes one. The icon source is picked per item from a
 * resource id, a package name or the system default. Every bound view is also made non-clickable
 * for accessibility services.
 */
package app.optimize;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import battery.health.IconUtils;

import model.IconItem;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class AppIconAdapter extends BaseAdapter {
    private Context context;
    private List items;

    public AppIconAdapter(Context context) {
        super();
        // The adapter owns this list, so setItems copies the caller's items rather than keeping a
        // reference to that list. Every element is later cast to IconItem in getView.
        this.items = new ArrayList();
        this.context = context;
    }

    public void setItems(List list) {
        this.items.clear();
        this.items.addAll(list);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they are not stable when setItems replaces or reorders the
        // contents.
        return (long) position;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ImageView imageView;
        if (view == null) {
            imageView = new ImageView(this.context);
            // Only new views compute a size, and recycled views keep the one set here. Width and
            // height both use the same dimension, which makes each cell square.
            int size = (int) this.context.getResources().getDimension(R.dimen.app_icon_adapter_dimen);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        } else {
            imageView = (ImageView) view;
        }
        IconItem item = (IconItem) this.items.get(position);
        int iconRes = item.iconRes;
        // Precedence is a positive resource id first, then a non-empty package name, then the
        // default activity icon. For example, iconRes 0 with an empty packageName shows the
        // default icon.
        if (iconRes > 0) {
            IconUtils.setStyledIcon(imageView, iconRes);
        } else if (!TextUtils.isEmpty(item.packageName)) {
            IconUtils.displayPackageIcon(imageView, item.packageName);
        } else {
            imageView.setImageDrawable(this.context.getPackageManager().getDefaultActivityIcon());
        }
        imageView.setContentDescription(IconUtils.getAppLabel(this.context, item.packageName));
        // A fresh delegate is set on each bind. It keeps the node's default info but clears
        // clickable and removes the click action, so accessibility services announce the icon
        // without offering to activate it.
        ViewCompat.setAccessibilityDelegate(imageView, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfoCompat accessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfoCompat);
                accessibilityNodeInfoCompat.setClickable(false);
                accessibilityNodeInfoCompat.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
        return imageView;
    }
}
