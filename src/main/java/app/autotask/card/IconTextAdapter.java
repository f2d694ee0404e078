/*
 * Fills a SelectAdapter row from a SelectableItem: the text shows the item's name, and the icon
 * uses the value of getDeviceClass as a drawable resource. Every item reaching bindIcon must
 * therefore be a DeviceItem, or the cast throws.
 */
package app.autotask.card;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.autotask.bean.DeviceItem;
import com.miui.autotask.bean.SelectableItem;

import java.util.List;

public class IconTextAdapter extends SelectAdapter {
    public IconTextAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    void bindText(TextView textView, SelectableItem selectableItem) {
        textView.setText(selectableItem.getName());
    }

    @Override
    void bindIcon(ImageView imageView, SelectableItem selectableItem) {
        imageView.setImageResource(((DeviceItem) selectableItem).getDeviceClass());
    }
}
