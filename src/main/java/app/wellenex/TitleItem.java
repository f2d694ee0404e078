/*
 * Acts as a section header in the same list as the app rows, carrying one non-null title and
 * reporting view type 10.
 */
package app.wellenex;

import kotlin.jvm.internal.Intrinsics;

public final class TitleItem extends ListItem {

    private final String title;

    public TitleItem(String title) {
        Intrinsics.checkNotNullParameter(title, "title");
        this.title = title;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public int getViewType() {
        return 10;
    }
}
