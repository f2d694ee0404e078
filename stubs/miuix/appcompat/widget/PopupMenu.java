// Stand-in for the maker's miuix PopupMenu (androidx's popup menu under its own name), written from its callers in this tree.
package miuix.appcompat.widget;

import android.content.Context;
import android.view.View;

public class PopupMenu extends androidx.appcompat.widget.PopupMenu {
    public interface OnMenuItemClickListener extends androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {
    }

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}
