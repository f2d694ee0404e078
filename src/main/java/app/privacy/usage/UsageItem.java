/*
 * Base of every list entry, holding the header title that UsageAdapter shows and that AppUsageItem
 * compares by day.
 */
package app.privacy.usage;

import kotlin.jvm.internal.Intrinsics;

public abstract class UsageItem {

    public String title;

    /**
     * Throws UninitializedPropertyAccessException until setTitle has run.
     */
    public final String getTitle() {
        String str = this.title;
        if (str != null) {
            return str;
        }
        Intrinsics.throwUninitializedPropertyAccessException("title");
        return null;
    }

    public final void setTitle(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.title = str;
    }
}
