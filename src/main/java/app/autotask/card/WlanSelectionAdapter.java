/*
 * Both hooks cast each item to WifiScanBean, so every item in the list must be one.
 */
package app.autotask.card;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.miui.autotask.bean.SelectableItem;
import com.miui.autotask.bean.WifiScanBean;

import java.util.List;

/** Wi-Fi networks: each entry shows its signal level and, once scanned, its band after the name. */
public class WlanSelectionAdapter extends SelectAdapter {
    public WlanSelectionAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    void bindText(TextView textView, SelectableItem selectableItem) {
        String band = ((WifiScanBean) selectableItem).getBandName();
        // A null or empty band shows the bare name; otherwise two spaces join them, so "Home" and
        // "5G" give "Home  5G".
        textView.setText(TextUtils.isEmpty(band) ? selectableItem.getName() : selectableItem.getName() + "  " + band);
    }

    @Override
    void bindIcon(ImageView imageView, SelectableItem selectableItem) {
        imageView.setImageResource(((WifiScanBean) selectableItem).getIconResId());
    }
}
