/*
 * Describes one app as a list entry: icon, display name, package, uid and pinyin data fixed at
 * construction, plus one mutable state value. It reports view type 11, so it can be told apart
 * from the title rows in the same list, which report 10.
 */
package app.wellenex;

import app.cards.TextBufferPair;

import kotlin.jvm.internal.Intrinsics;

public final class AppItem extends ListItem {
    private final String icon;
    private final String name;
    private final String pkg;
    private TextBufferPair pinyinInfo;
    private final int uid;
    private int state;

    public AppItem(final String icon, final String name, final String pkg, final int uid, final int state,
                   final TextBufferPair pinyinInfo) {
        // The null checks run before any field is assigned, so a null icon, name, package or
        // pinyin pair fails construction. The pinyin check reports its parameter under the name
        // pyInfo.
        Intrinsics.checkNotNullParameter(icon, "icon");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(pkg, "pkg");
        Intrinsics.checkNotNullParameter(pinyinInfo, "pyInfo");
        this.icon = icon;
        this.name = name;
        this.pkg = pkg;
        this.uid = uid;
        this.state = state;
        this.pinyinInfo = pinyinInfo;
    }

    @Override
    public int getViewType() {
        return 11;
    }

    public final int getState() {
        return this.state;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPkg() {
        return this.pkg;
    }

    public final TextBufferPair getPinyinInfo() {
        return this.pinyinInfo;
    }

    public final int getUid() {
        return this.uid;
    }

    /**
     * Only state has a setter, so it is the one value that can change on an existing item.
     */
    public final void setState(int state) {
        this.state = state;
    }
}
