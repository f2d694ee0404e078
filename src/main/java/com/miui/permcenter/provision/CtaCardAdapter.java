/*
 * Builds one card row per CtaPackageInfo in a RecyclerView. Each row shows the app name, an HTML
 * summary of its purpose and permissions, an optional line of agreement and policy links, and a
 * switch. bindRow assembles both HTML strings, parses them into spans and rebinds every link span
 * so that a tap calls back to the owner. Summary links invoke jumpPermission with the row's item,
 * while status-line links invoke jumpUrl with the tapped URL and its offline counterpart. The
 * switch and a tap on the whole row both write the user's choice into the shared item through
 * setStatus, so the data list itself holds the state the owner reads back.
 */
package com.miui.permcenter.provision;

import com.miui.securitycenter.R;

import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import links.LinkClickListener;
import utils.LinkSpanUtils;
import app.dns.PermissionUtils;

import android.app.Activity;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import kotlin.text.StringsKt;

/**
 * Items in data are cast to CtaPackageInfo on every access, so the list must hold only that type.
 * The list is stored by reference, not copied, so status changes made by the rows are visible to
 * whoever passed it in.
 */
final class CtaCardAdapter extends miuix.recyclerview.card.BaseCardGroupAdapter {

    private final Activity activity;
    private final ArrayList data;
    /**
     * Receives the tapped URL plus an offline value. The offline value is the item's
     * userAgreementOffline or privacyPolicyOffline when the URL equals the matching online link,
     * and an empty string otherwise.
     */
    private final Function2<String, String, Unit> jumpUrl;
    /**
     * Receives the row's item when any link inside the summary text is tapped, whatever that
     * link's URL is.
     */
    private final Function1<CtaPackageInfo, Unit> jumpPermission;

    public CtaCardAdapter(Activity activity, ArrayList data, Function2<String, String, Unit> jumpUrl, Function1<CtaPackageInfo, Unit> jumpPermission) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(data, "data");
        Intrinsics.checkNotNullParameter(jumpUrl, "jumpUrl");
        Intrinsics.checkNotNullParameter(jumpPermission, "jumpPermission");
        this.activity = activity;
        this.data = data;
        this.jumpUrl = jumpUrl;
        this.jumpPermission = jumpPermission;
    }

    /**
     * Entry point for OptionalPermissionCheckListener: the switch's new checked state becomes the
     * item's status.
     */
    public static void toggleOptionalPermission(CtaPackageInfo info, CompoundButton compoundButton, boolean isChecked) {
        applyStatus(info, compoundButton, isChecked);
    }

    /**
     * Entry point for RowClickListener, so a tap anywhere on the row acts like a tap on the
     * switch.
     */
    public static void onRowClicked(PermissionViewHolder holder, CtaPackageInfo info, View view) {
        toggleRowAndStatus(holder, info, view);
    }

    private static final void applyStatus(CtaPackageInfo info, CompoundButton compoundButton, boolean isChecked) {
        info.setStatus(isChecked);
    }

    /**
     * Flips the switch first and then reads it back, so status always ends equal to what the
     * switch shows. For example, an unchecked switch becomes checked and status becomes true.
     */
    private static final void toggleRowAndStatus(PermissionViewHolder permissionViewHolder, CtaPackageInfo ctaPackageInfo, View view) {
        permissionViewHolder.getSlidingSwitch().setChecked(!permissionViewHolder.getSlidingSwitch().isChecked());
        ctaPackageInfo.setStatus(permissionViewHolder.getSlidingSwitch().isChecked());
    }

    public final ArrayList getData() {
        return this.data;
    }

    public final Function1 getJumpPermission() {
        return this.jumpPermission;
    }

    public final Function2 getJumpUrl() {
        return this.jumpUrl;
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewGroup(int position) {
        // The row's group id is its item's hashCode, so rows whose items are equal by
        // CtaPackageInfo.equals report the same group.
        return ((CtaPackageInfo) this.data.get(position)).hashCode();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        bindRow((PermissionViewHolder) viewHolder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    /**
     * Fills a possibly recycled holder from the item at position. Both visibility branches, the
     * switch state, both listeners, the movement methods and the accessibility delegate are set on
     * every bind, so nothing from the holder's previous item carries over.
     */
    public final void bindRow(final PermissionViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        super.onBindViewHolder(holder, position);
        Object item = this.data.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "get(...)");
        final CtaPackageInfo ctaPackageInfo = (CtaPackageInfo) item;
        holder.getTitle().setText(ctaPackageInfo.getAppName());
        // sb collects the summary as HTML, one line per part separated by "<br>". For example, a
        // purpose and two required permissions give "purpose<br>p1<br>p2<br>" before any optional
        // clause.
        StringBuilder sb = new StringBuilder();
        sb.append(ctaPackageInfo.getMainPurpose());
        sb.append("<br>");
        // The index also indexes requiredPermissionsDesc, which must be at least as long as
        // requiredPermissions or get() throws.
        int index = 0;
        for (Object permission : ctaPackageInfo.getRequiredPermissions()) {
            // This is true only once the counter has wrapped past Integer.MAX_VALUE; it then
            // throws rather than reading with a negative index.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            // Each line passes the permission's display label from PermissionUtils and the
            // description at the same index into the cta_format_required_permission string.
            sb.append(this.activity.getString(R.string.cta_format_required_permission, PermissionUtils.getPermissionLabel(this.activity, (String) permission), ctaPackageInfo.getRequiredPermissionsDesc().get(index)));
            sb.append("<br>");
            index++;
        }
        // The optional clause is added only when at least one optional permission exists, and no
        // "<br>" follows it.
        if (!((Collection) ctaPackageInfo.getOptionalPermissions()).isEmpty()) {
            StringBuilder optionalLabels = new StringBuilder();
            int optionalIndex = 0;
            for (Object permission : ctaPackageInfo.getOptionalPermissions()) {
                if (optionalIndex < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                if (optionalIndex != 0) {
                    // The separator goes only between entries, so [A, B, C] becomes "A、B、C" with
                    // nothing leading or trailing.
                    optionalLabels.append("、");
                }
                optionalLabels.append(PermissionUtils.getPermissionLabel(this.activity, (String) permission));
                optionalIndex++;
            }
            // A non-empty grant map selects cta_format_2_optional and an empty one selects
            // cta_format_optional; both receive the joined labels.
            if (!ctaPackageInfo.getGrantOptionalPermissionsMap().isEmpty()) {
                sb.append(this.activity.getResources().getString(R.string.cta_format_2_optional, optionalLabels.toString()));
            } else {
                sb.append(this.activity.getResources().getString(R.string.cta_format_optional, optionalLabels.toString()));
            }
        }
        boolean userAgreementEmpty = Intrinsics.areEqual(ctaPackageInfo.getUserAgreement(), "");
        boolean privacyPolicyEmpty = Intrinsics.areEqual(ctaPackageInfo.getPrivacyPolicy(), "");
        String linkText;
        // Precedence for the link text: a non-empty customLink is used as is. Otherwise both links
        // are used, then the privacy policy alone, then the user agreement alone. With none of
        // these the text stays empty and the status line is hidden.
        if (!Intrinsics.areEqual(ctaPackageInfo.getCustomLink(), "")) {
            linkText = ctaPackageInfo.getCustomLink();
        } else if (!privacyPolicyEmpty && !userAgreementEmpty) {
            linkText = this.activity.getString(R.string.cta_link_string, ctaPackageInfo.getUserAgreement(), ctaPackageInfo.getPrivacyPolicy());
            Intrinsics.checkNotNull(linkText);
        } else if (!privacyPolicyEmpty) {
            linkText = this.activity.getString(R.string.cta_privacy_link_string, ctaPackageInfo.getPrivacyPolicy());
            Intrinsics.checkNotNull(linkText);
        } else if (!userAgreementEmpty) {
            linkText = this.activity.getString(R.string.cta_user_link_string, ctaPackageInfo.getUserAgreement());
            Intrinsics.checkNotNull(linkText);
        } else {
            linkText = "";
        }
        if (!Intrinsics.areEqual(linkText, "")) {
            // VISIBLE shows the links line; GONE (below) removes it from layout when there is nothing to
            // link.
            holder.getStatus().setVisibility(View.VISIBLE);
            // Parsing turns each anchor in the link HTML into a URLSpan, and every span is then
            // handed with linkListener to LinkSpanUtils.bindClickableSpan.
            Spanned fromHtml = Html.fromHtml(linkText);
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fromHtml);
            Object[] spans = spannableStringBuilder.getSpans(0, fromHtml.length(), URLSpan.class);
            Intrinsics.checkNotNullExpressionValue(spans, "getSpans(...)");
            LinkClickListener linkListener = new LinkClickListener() {
                @Override
                public void onResult(String url, String text) {
                    String userAgreementOffline;
                    // The tapped URL is matched to the online links by string equality, checking
                    // the user agreement first. If both links are the same string, the agreement's
                    // offline value is chosen.
                    if (Intrinsics.areEqual(url, ctaPackageInfo.getUserAgreement())) {
                        userAgreementOffline = ctaPackageInfo.getUserAgreementOffline();
                    } else {
                        userAgreementOffline = Intrinsics.areEqual(url, ctaPackageInfo.getPrivacyPolicy()) ? ctaPackageInfo.getPrivacyPolicyOffline() : "";
                    }
                    Function2 jumpUrl = CtaCardAdapter.this.getJumpUrl();
                    // A null URL reaches jumpUrl as an empty string.
                    if (url == null) {
                        url = "";
                    }
                    jumpUrl.invoke(url, userAgreementOffline);
                }
            };
            for (URLSpan urlSpan : (URLSpan[]) spans) {
                LinkSpanUtils.bindClickableSpan(linkListener, spannableStringBuilder, urlSpan);
            }
            holder.getStatus().setText(spannableStringBuilder);
            // LinkMovementMethod makes the TextView route taps to its clickable spans; without it
            // the rebound links would not react.
            holder.getStatus().setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            holder.getStatus().setVisibility(View.GONE);
        }
        // When no optional clause was added, sb ends with "<br>", and deleting from its last
        // occurrence drops that trailing break. For example, "purpose<br>p1<br>" becomes
        // "purpose<br>p1".
        if (StringsKt.endsWith(sb, "<br>", false)) {
            sb.delete(sb.lastIndexOf("<br>"), sb.length());
        }
        Spanned fromHtml2 = Html.fromHtml(sb.toString());
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(fromHtml2);
        Object[] spans2 = spannableStringBuilder2.getSpans(0, fromHtml2.length(), URLSpan.class);
        Intrinsics.checkNotNullExpressionValue(spans2, "getSpans(...)");
        LinkClickListener permissionLinkListener = new LinkClickListener() {
            @Override
            public void onResult(String url, String text) {
                // Every summary link triggers the same permission request for this item; the url
                // and text arguments do not change the outcome.
                CtaCardAdapter.this.getJumpPermission().invoke(ctaPackageInfo);
            }
        };
        for (URLSpan urlSpan2 : (URLSpan[]) spans2) {
            LinkSpanUtils.bindClickableSpan(permissionLinkListener, spannableStringBuilder2, urlSpan2);
        }
        holder.getSummary().setText(spannableStringBuilder2);
        holder.getSummary().setMovementMethod(LinkMovementMethod.getInstance());
        // The switch mirrors the stored status, and the listener set next writes later changes
        // back into it.
        holder.getSlidingSwitch().setChecked(ctaPackageInfo.getStatus());
        holder.getSlidingSwitch().setOnPerformCheckedChangeListener(new OptionalPermissionCheckListener(ctaPackageInfo));
        holder.getContainer().setOnClickListener(new RowClickListener(holder, ctaPackageInfo));
        // The row container is reported to accessibility services as a Switch that carries the
        // switch's checked state and the app name, so the whole row is announced as one toggle. It
        // is checkable only while the container is enabled.
        ViewCompat.setAccessibilityDelegate(holder.getContainer(), new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                Intrinsics.checkNotNullParameter(host, "host");
                Intrinsics.checkNotNullParameter(info, "info");
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setCheckable(holder.getContainer().isEnabled());
                info.setClassName(Switch.class.getName());
                info.setChecked(holder.getSlidingSwitch().isChecked());
                info.setContentDescription(holder.getTitle().getText());
            }
        });
    }

    public final PermissionViewHolder createRow(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflating with attachToRoot false gives the view the parent's layout params while
        // leaving attachment to RecyclerView.
        View view = LayoutInflater.from(this.activity).inflate(R.layout.layout_cta_item, parent, false);
        Intrinsics.checkNotNullExpressionValue(view, "inflate(...)");
        return new PermissionViewHolder(view);
    }

    @Override
    public final void setHasStableIds() {
    }
}
