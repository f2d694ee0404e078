/*
 * Holds the single text view of a list row for a RecyclerView adapter, looking it up once at
 * construction. When DeviceTierUtils reports a tier above 1, the view also gets a background
 * colour resource.
 */
package app.privacy.usage;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import FeatureFlags.DeviceTierUtils;
import kotlin.jvm.internal.Intrinsics;
import com.miui.securitycenter.R;

public final class TextViewHolder extends RecyclerView.ViewHolder {
    private final TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        Intrinsics.checkNotNullParameter(itemView, "itemView");
        TextView textView = (TextView) itemView.findViewById(R.id.text_view_holder_view);
        if (DeviceTierUtils.getTier() > 1) {
            ((View) textView).setBackgroundResource(R.color.text_view_holder_background_resource);
        }
        this.textView = textView;
    }

    public final TextView getTextView() {
        return this.textView;
    }
}
