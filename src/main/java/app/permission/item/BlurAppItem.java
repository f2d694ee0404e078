/*
 * List row for one app, copying the icon URL, package name and name from a LocalAppInfoBean. The
 * second constructor also sets the selection flag, and getType reports 4.
 */
package app.permission.item;

import com.miui.permcenter.model.LocalAppInfoBean;

public class BlurAppItem extends BlurListItem {
    public String iconUrl;
    public String name;
    public String packageName;
    public boolean selected;
    public int flags;

    public BlurAppItem(LocalAppInfoBean localAppInfoBean) {
        this.iconUrl = localAppInfoBean.iconUrl;
        this.packageName = localAppInfoBean.packageName;
        this.name = localAppInfoBean.name;
    }

    public BlurAppItem(LocalAppInfoBean localAppInfoBean, boolean selected) {
        this(localAppInfoBean);
        this.selected = selected;
    }

    @Override
    public int getType() {
        return 4;
    }
}
