/*
 * Binds the scan_result layout, a ConstraintLayout root with twenty-two required children, to
 * typed public fields. inflate builds the layout and passes its root to bind. bind looks up every
 * child by ID in the same order the fields are declared. It either returns an instance holding all
 * of them or throws a NullPointerException naming the first ID it could not resolve. Once
 * construction succeeds, every field is non-null.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.miui.securityscan.ui.main.NoClassNameIconView;

import miuix.androidbasewidget.widget.ProgressBar;
import com.miui.securitycenter.R;

/**
 * Each field is final and assigned once by the private constructor, so an instance never changes
 * which views it refers to.
 */
public final class ScanResultBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button allowLayout;

    @NonNull
    public final TextView allowText;

    /**
     * The eight blueSky fields alternate between ProgressBar and NoClassNameIconView, matching the
     * casts in bind; a view of another class under one of these IDs makes its cast throw
     * ClassCastException.
     */
    @NonNull
    public final ProgressBar blueSkyBar3;

    @NonNull
    public final NoClassNameIconView blueSkyIv3;

    @NonNull
    public final ProgressBar blueSkyProgress3;

    @NonNull
    public final NoClassNameIconView blueSkyResultIv3;

    @NonNull
    public final ProgressBar blueSkyScanLight3;

    @NonNull
    public final NoClassNameIconView blueSkyScanNoLight3;

    @NonNull
    public final ProgressBar blueSkyTips3;

    @NonNull
    public final NoClassNameIconView blueSkyTv3;

    /**
     * The five fields from checkSummary to clearMemoryIv are all cast to TextView in bind, so the
     * layout must declare a TextView or subclass under each of their IDs.
     */
    @NonNull
    public final TextView checkSummary;

    @NonNull
    public final TextView checkSummaryMessage;

    @NonNull
    public final TextView checkText;

    @NonNull
    public final TextView clearMemoryBar;

    @NonNull
    public final TextView clearMemoryIv;

    /**
     * enableLayout and permanentLayout repeat the ProgressBar and NoClassNameIconView pairing of
     * the blueSky group, and their lookups are the last whose failures are reported through an
     * else branch.
     */
    @NonNull
    public final ProgressBar enableLayout;

    @NonNull
    public final NoClassNameIconView permanentLayout;

    /**
     * sectionText is cast to ScrollView, so its layout element must be a ScrollView or subclass.
     */
    @NonNull
    public final ScrollView sectionText;

    @NonNull
    public final TextView sectionsLayout;

    @NonNull
    public final TextView secure;

    /**
     * contentLayout is found by its own ID, independently of the cast applied to the root.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout contentFrame;

    /**
     * The constructor is private, so bind is the only way to build an instance; the parameter
     * order matches the call in bind exactly.
     */
    private ScanResultBinding(@NonNull ConstraintLayout rootView, @NonNull Button allowLayout, @NonNull TextView allowText, @NonNull ProgressBar blueSkyBar3, @NonNull NoClassNameIconView blueSkyIv3, @NonNull ProgressBar blueSkyProgress3, @NonNull NoClassNameIconView blueSkyResultIv3, @NonNull ProgressBar blueSkyScanLight3, @NonNull NoClassNameIconView blueSkyScanNoLight3, @NonNull ProgressBar blueSkyTips3, @NonNull NoClassNameIconView blueSkyTv3, @NonNull TextView checkSummary, @NonNull TextView checkSummaryMessage, @NonNull TextView checkText, @NonNull TextView clearMemoryBar, @NonNull TextView clearMemoryIv, @NonNull ProgressBar enableLayout, @NonNull NoClassNameIconView permanentLayout, @NonNull ScrollView sectionText, @NonNull TextView sectionsLayout, @NonNull TextView secure, @NonNull ConstraintLayout contentLayout, @NonNull FrameLayout contentFrame) {
        this.rootView = rootView;
        this.allowLayout = allowLayout;
        this.allowText = allowText;
        this.blueSkyBar3 = blueSkyBar3;
        this.blueSkyIv3 = blueSkyIv3;
        this.blueSkyProgress3 = blueSkyProgress3;
        this.blueSkyResultIv3 = blueSkyResultIv3;
        this.blueSkyScanLight3 = blueSkyScanLight3;
        this.blueSkyScanNoLight3 = blueSkyScanNoLight3;
        this.blueSkyTips3 = blueSkyTips3;
        this.blueSkyTv3 = blueSkyTv3;
        this.checkSummary = checkSummary;
        this.checkSummaryMessage = checkSummaryMessage;
        this.checkText = checkText;
        this.clearMemoryBar = clearMemoryBar;
        this.clearMemoryIv = clearMemoryIv;
        this.enableLayout = enableLayout;
        this.permanentLayout = permanentLayout;
        this.sectionText = sectionText;
        this.sectionsLayout = sectionsLayout;
        this.secure = secure;
        this.contentLayout = contentLayout;
        this.contentFrame = contentFrame;
    }

    /**
     * The return type is ConstraintLayout because bind casts the root to that class.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ScanResultBinding bind(@NonNull View rootView) {
        // Every failing path overwrites this value before the throw, either in an else branch or
        // by the assignment made just ahead of a lookup.
        int resourceId = R.id.scan_result_sections_layout;
        // The lookups are nested so that each runs only after the previous one succeeded; the
        // first null ends the chain, so with several views missing only the earliest in this order
        // is named.
        Button allowLayout = (Button)ViewBindings.findChildViewById(rootView, R.id.scan_result_allow_layout);
        if (allowLayout != null) {
            TextView allowText = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_allow_text);
            if (allowText != null) {
                // ProgressBar here is the miuix class imported above, not the framework one, so
                // the layout must use that widget or a subclass under this ID.
                ProgressBar blueSkyBar3 = (ProgressBar)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_bar3);
                if (blueSkyBar3 != null) {
                    NoClassNameIconView blueSkyIv3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_iv3);
                    if (blueSkyIv3 != null) {
                        ProgressBar blueSkyProgress3 = (ProgressBar)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_progress3);
                        if (blueSkyProgress3 != null) {
                            NoClassNameIconView blueSkyResultIv3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_result_iv3);
                            if (blueSkyResultIv3 != null) {
                                ProgressBar blueSkyScanLight3 = (ProgressBar)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_scan_light3);
                                if (blueSkyScanLight3 != null) {
                                    NoClassNameIconView blueSkyScanNoLight3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_scan_no_light3);
                                    if (blueSkyScanNoLight3 != null) {
                                        ProgressBar blueSkyTips3 = (ProgressBar)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_tips3);
                                        if (blueSkyTips3 != null) {
                                            NoClassNameIconView blueSkyTv3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, R.id.scan_result_blue_sky_tv3);
                                            if (blueSkyTv3 != null) {
                                                TextView checkSummary = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_check_summary);
                                                if (checkSummary != null) {
                                                    TextView checkSummaryMessage = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_check_summary_message);
                                                    if (checkSummaryMessage != null) {
                                                        TextView checkText = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_check_text);
                                                        if (checkText != null) {
                                                            TextView clearMemoryBar = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_clear_memory_bar);
                                                            if (clearMemoryBar != null) {
                                                                TextView clearMemoryIv = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_clear_memory_iv);
                                                                if (clearMemoryIv != null) {
                                                                    // After enableLayout and permanentLayout, the way
                                                                    // failures are recorded changes for the remaining
                                                                    // five lookups.
                                                                    ProgressBar enableLayout = (ProgressBar)ViewBindings.findChildViewById(rootView, R.id.scan_result_enable_layout);
                                                                    if (enableLayout != null) {
                                                                        NoClassNameIconView permanentLayout = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, R.id.scan_result_permanent_layout);
                                                                        if (permanentLayout != null) {
                                                                            // From here on, the ID is assigned before each
                                                                            // lookup instead of in an else branch; a null result
                                                                            // skips the remaining nested ifs and reaches the
                                                                            // throw still holding that ID.
                                                                            resourceId = R.id.scan_result_section_text;
                                                                            ScrollView sectionText = (ScrollView)ViewBindings.findChildViewById(rootView, R.id.scan_result_section_text);
                                                                            if (sectionText != null) {
                                                                                resourceId = R.id.scan_result_sections_layout;
                                                                                // If sectionText is found but sectionsLayout is
                                                                                // null, for example, resourceId was just set to
                                                                                // scan_result_sections_layout, and that name appears
                                                                                // in the message.
                                                                                TextView sectionsLayout = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_sections_layout);
                                                                                if (sectionsLayout != null) {
                                                                                    resourceId = R.id.scan_result_secure;
                                                                                    TextView secure = (TextView)ViewBindings.findChildViewById(rootView, R.id.scan_result_secure);
                                                                                    if (secure != null) {
                                                                                        resourceId = R.id.scan_result_content_layout;
                                                                                        ConstraintLayout contentLayout = (ConstraintLayout)ViewBindings.findChildViewById(rootView, R.id.scan_result_content_layout);
                                                                                        if (contentLayout != null) {
                                                                                            resourceId = R.id.scan_result_content_frame;
                                                                                            FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(rootView, R.id.scan_result_content_frame);
                                                                                            if (contentFrame != null) {
                                                                                                // Reached only when all twenty-two lookups
                                                                                                // succeeded; the root itself must be a
                                                                                                // ConstraintLayout, or this cast throws
                                                                                                // ClassCastException instead.
                                                                                                return new ScanResultBinding((ConstraintLayout)rootView, allowLayout, allowText, blueSkyBar3, blueSkyIv3, blueSkyProgress3, blueSkyResultIv3, blueSkyScanLight3, blueSkyScanNoLight3, blueSkyTips3, blueSkyTv3, checkSummary, checkSummaryMessage, checkText, clearMemoryBar, clearMemoryIv, enableLayout, permanentLayout, sectionText, sectionsLayout, secure, contentLayout, contentFrame);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            // Each else branch from here outward records the ID
                                                                            // of the lookup that returned null at its own
                                                                            // nesting level; a null allowText, for example,
                                                                            // leads to scan_result_allow_text.
                                                                            resourceId = R.id.scan_result_permanent_layout;
                                                                        }
                                                                    } else {
                                                                        resourceId = R.id.scan_result_enable_layout;
                                                                    }
                                                                } else {
                                                                    resourceId = R.id.scan_result_clear_memory_iv;
                                                                }
                                                            } else {
                                                                resourceId = R.id.scan_result_clear_memory_bar;
                                                            }
                                                        } else {
                                                            resourceId = R.id.scan_result_check_text;
                                                        }
                                                    } else {
                                                        resourceId = R.id.scan_result_check_summary_message;
                                                    }
                                                } else {
                                                    resourceId = R.id.scan_result_check_summary;
                                                }
                                            } else {
                                                resourceId = R.id.scan_result_blue_sky_tv3;
                                            }
                                        } else {
                                            resourceId = R.id.scan_result_blue_sky_tips3;
                                        }
                                    } else {
                                        resourceId = R.id.scan_result_blue_sky_scan_no_light3;
                                    }
                                } else {
                                    resourceId = R.id.scan_result_blue_sky_scan_light3;
                                }
                            } else {
                                resourceId = R.id.scan_result_blue_sky_result_iv3;
                            }
                        } else {
                            resourceId = R.id.scan_result_blue_sky_progress3;
                        }
                    } else {
                        resourceId = R.id.scan_result_blue_sky_iv3;
                    }
                } else {
                    resourceId = R.id.scan_result_blue_sky_bar3;
                }
            } else {
                resourceId = R.id.scan_result_allow_text;
            }
        } else {
            resourceId = R.id.scan_result_allow_layout;
        }

        // getResourceName turns the integer ID into its name for the message, and the
        // NullPointerException propagates to the caller of bind or inflate.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ScanResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only for layout parameters and never attaches the view;
        // attachment happens only through addView, which needs a non-null parent when
        // attachToParent is true.
        View root = inflater.inflate(R.layout.scan_result, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The root is bound whether or not it was attached, so a missing view throws after the
        // root may already have been added to parent.
        return bind(root);
    }
}
