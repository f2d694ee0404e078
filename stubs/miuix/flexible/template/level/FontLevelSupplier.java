// Stand-in for the maker's miuix font-scale level source (level 1 at normal font sizes, 2 at large ones), written from its callers in this tree.
package miuix.flexible.template.level;

import android.content.Context;

public class FontLevelSupplier implements levels.LevelSupplier {
    private final Context mContext;

    public FontLevelSupplier(Context context) {
        mContext = context;
    }

    @Override
    public int getLevel() {
        return mContext.getResources().getConfiguration().fontScale > 1.3f ? 2 : 1;
    }
}
