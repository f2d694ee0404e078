/*
 * Holds references to one list row's views plus a checked flag; the constructor records only the
 * root view, so every other field stays null, or false, until set.
 */
package eventbus;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemViewHolder {
    public View itemView;
    public View container;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView icon;
    public boolean checked;
    public Button actionButton;
    public RelativeLayout layout;
    public View divider;
    public View footer;

    public ItemViewHolder(View view) {
        this.itemView = view;

    }
}
