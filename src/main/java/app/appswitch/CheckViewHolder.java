/*
 * Caches the image, title and checkbox views of one checkable RecyclerView row, looking each up by
 * id once so binding code can reuse them.
 */
package app.appswitch;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securitycenter.R;

/**
 * 复选框视图持有者，表示复选框和图标列表中的一行。
 *
 * 持有：
 *   - root：行根视图
 *   - icon：图标 ImageView
 *   - title：标题 TextView
 *   - checkBox：复选框视图
 */
class CheckViewHolder extends RecyclerView.ViewHolder {

    CheckBox checkBox;
    ImageView icon;
    TextView title;
    View root;

    public CheckViewHolder(View view) {
        super(view);
        icon = (ImageView) view.findViewById(R.id.item_image);
        title = (TextView) view.findViewById(R.id.bar_title);
        checkBox = (CheckBox) view.findViewById(R.id.item_check);
        // root is the row view itself, the same object as itemView.
        root = view;
    }
}
