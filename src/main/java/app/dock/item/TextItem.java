/*
 * Text row for the edit list. It stores a string and a style, and bindView writes the string only
 * when the holder is an EditViewHolder whose item view is itself a TextView. Every other holder is
 * left alone, and clicks do nothing.
 */
package app.dock.item;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.dock.edit.DockEditAdapter.EditViewHolder;

public class TextItem implements DockItem {
    public String text;
    public TextStyle style;

    /**
     * Both values are stored as given, with no null checks.
     */
    public TextItem(String str, TextStyle textStyle) {
        this.text = str;
        this.style = textStyle;
    }

    public static enum TextStyle {
        QUICK,
        COMMON
    }

    @Override
    public void onClick(RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    public void bindView(RecyclerView.ViewHolder viewHolder) {
        View view;
        if ((viewHolder instanceof EditViewHolder) && (view = viewHolder.itemView) != null && (view instanceof TextView)) {
            ((TextView) view).setText(this.text);
        }
    }
}
