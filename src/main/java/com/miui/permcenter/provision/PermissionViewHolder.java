/*
 * Caches the child views of one permission list row so a RecyclerView adapter can read them
 * through getters instead of searching the row again. The constructor looks each view up once and
 * throws if the row layout lacks any of the five ids.
 */
package com.miui.permcenter.provision;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import miuix.slidingwidget.widget.SlidingSwitch;
import com.miui.securitycenter.R;

final class PermissionViewHolder extends RecyclerView.ViewHolder {
    private final View container;
    private final TextView title;
    private final SlidingSwitch swt;
    private final TextView summary;
    private final TextView status;

    public PermissionViewHolder(View view) {
        super(view);
        Intrinsics.checkNotNullParameter(view, "view");
        View findViewById = view.findViewById(R.id.container);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        this.container = findViewById;
        // The fields do not follow the ids by name: title is bound to id stat, summary to id title
        // and status to id summary, so getTitle, getSummary and getStatus return those views.
        View findViewById2 = view.findViewById(R.id.stat);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        this.title = (TextView) findViewById2;
        View findViewById3 = view.findViewById(R.id.swt);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        this.swt = (SlidingSwitch) findViewById3;
        View findViewById4 = view.findViewById(R.id.title);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        this.summary = (TextView) findViewById4;
        View findViewById5 = view.findViewById(R.id.summary);
        Intrinsics.checkNotNullExpressionValue(findViewById5, "findViewById(...)");
        this.status = (TextView) findViewById5;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final TextView getSummary() {
        return this.summary;
    }

    public final View getContainer() {
        return this.container;
    }

    public final TextView getStatus() {
        return this.status;
    }

    public final SlidingSwitch getSlidingSwitch() {
        return this.swt;
    }
}
