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

/**
 * Binds twenty-two required child views under a ConstraintLayout root. A single missing view makes
 * bind throw, so no partly filled instance ever exists.
 */
public final class ScanResultBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button allowLayout;

    @NonNull
    public final TextView allowText;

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

    @NonNull
    public final ProgressBar enableLayout;

    @NonNull
    public final NoClassNameIconView permanentLayout;

    @NonNull
    public final ScrollView sectionText;

    @NonNull
    public final TextView sectionsLayout;

    @NonNull
    public final TextView secure;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final FrameLayout contentFrame;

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

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static ScanResultBinding bind(@NonNull View rootView) {
        int resourceId = 2131429516;
        // Lookups run in this order and stop at the first missing view, so the error names only
        // that one ID. Each cast throws ClassCastException, not the missing-view error, if the
        // view with that ID has another type.
        Button allowLayout = (Button)ViewBindings.findChildViewById(rootView, 2131427776);
        if (allowLayout != null) {
            TextView allowText = (TextView)ViewBindings.findChildViewById(rootView, 2131428075);
            if (allowText != null) {
                ProgressBar blueSkyBar3 = (ProgressBar)ViewBindings.findChildViewById(rootView, 2131428605);
                if (blueSkyBar3 != null) {
                    NoClassNameIconView blueSkyIv3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, 2131428606);
                    if (blueSkyIv3 != null) {
                        ProgressBar blueSkyProgress3 = (ProgressBar)ViewBindings.findChildViewById(rootView, 2131428607);
                        if (blueSkyProgress3 != null) {
                            NoClassNameIconView blueSkyResultIv3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, 2131428608);
                            if (blueSkyResultIv3 != null) {
                                ProgressBar blueSkyScanLight3 = (ProgressBar)ViewBindings.findChildViewById(rootView, 2131428609);
                                if (blueSkyScanLight3 != null) {
                                    NoClassNameIconView blueSkyScanNoLight3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, 2131428610);
                                    if (blueSkyScanNoLight3 != null) {
                                        ProgressBar blueSkyTips3 = (ProgressBar)ViewBindings.findChildViewById(rootView, 2131428611);
                                        if (blueSkyTips3 != null) {
                                            NoClassNameIconView blueSkyTv3 = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, 2131428612);
                                            if (blueSkyTv3 != null) {
                                                TextView checkSummary = (TextView)ViewBindings.findChildViewById(rootView, 2131428613);
                                                if (checkSummary != null) {
                                                    TextView checkSummaryMessage = (TextView)ViewBindings.findChildViewById(rootView, 2131428614);
                                                    if (checkSummaryMessage != null) {
                                                        TextView checkText = (TextView)ViewBindings.findChildViewById(rootView, 2131428615);
                                                        if (checkText != null) {
                                                            TextView clearMemoryBar = (TextView)ViewBindings.findChildViewById(rootView, 2131428616);
                                                            if (clearMemoryBar != null) {
                                                                TextView clearMemoryIv = (TextView)ViewBindings.findChildViewById(rootView, 2131428617);
                                                                if (clearMemoryIv != null) {
                                                                    ProgressBar enableLayout = (ProgressBar)ViewBindings.findChildViewById(rootView, 2131428618);
                                                                    if (enableLayout != null) {
                                                                        NoClassNameIconView permanentLayout = (NoClassNameIconView)ViewBindings.findChildViewById(rootView, 2131428619);
                                                                        if (permanentLayout != null) {
                                                                            // From here on, the ID is stored before each lookup
                                                                            // instead of in an else branch. When a result is
                                                                            // null, control falls out of the nested ifs to the
                                                                            // throw with the right ID already set.
                                                                            resourceId = 2131428891;
                                                                            ScrollView sectionText = (ScrollView)ViewBindings.findChildViewById(rootView, 2131428891);
                                                                            if (sectionText != null) {
                                                                                // This value matches the starting one but still has
                                                                                // to be set again, because the line above overwrote
                                                                                // it for the previous lookup.
                                                                                resourceId = 2131429516;
                                                                                TextView sectionsLayout = (TextView)ViewBindings.findChildViewById(rootView, 2131429516);
                                                                                if (sectionsLayout != null) {
                                                                                    resourceId = 2131430324;
                                                                                    TextView secure = (TextView)ViewBindings.findChildViewById(rootView, 2131430324);
                                                                                    if (secure != null) {
                                                                                        resourceId = 2131430910;
                                                                                        ConstraintLayout contentLayout = (ConstraintLayout)ViewBindings.findChildViewById(rootView, 2131430910);
                                                                                        if (contentLayout != null) {
                                                                                            resourceId = 2131430942;
                                                                                            FrameLayout contentFrame = (FrameLayout)ViewBindings.findChildViewById(rootView, 2131430942);
                                                                                            if (contentFrame != null) {
                                                                                                // The cast of rootView throws ClassCastException if
                                                                                                // the top view of the layout is not a
                                                                                                // ConstraintLayout, even after every child was
                                                                                                // found.
                                                                                                return new ScanResultBinding((ConstraintLayout)rootView, allowLayout, allowText, blueSkyBar3, blueSkyIv3, blueSkyProgress3, blueSkyResultIv3, blueSkyScanLight3, blueSkyScanNoLight3, blueSkyTips3, blueSkyTv3, checkSummary, checkSummaryMessage, checkText, clearMemoryBar, clearMemoryIv, enableLayout, permanentLayout, sectionText, sectionsLayout, secure, contentLayout, contentFrame);
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        } else {
                                                                            resourceId = 2131428619;
                                                                        }
                                                                    } else {
                                                                        resourceId = 2131428618;
                                                                    }
                                                                } else {
                                                                    resourceId = 2131428617;
                                                                }
                                                            } else {
                                                                resourceId = 2131428616;
                                                            }
                                                        } else {
                                                            resourceId = 2131428615;
                                                        }
                                                    } else {
                                                        resourceId = 2131428614;
                                                    }
                                                } else {
                                                    resourceId = 2131428613;
                                                }
                                            } else {
                                                resourceId = 2131428612;
                                            }
                                        } else {
                                            resourceId = 2131428611;
                                        }
                                    } else {
                                        resourceId = 2131428610;
                                    }
                                } else {
                                    resourceId = 2131428609;
                                }
                            } else {
                                resourceId = 2131428608;
                            }
                        } else {
                            resourceId = 2131428607;
                        }
                    } else {
                        resourceId = 2131428606;
                    }
                } else {
                    resourceId = 2131428605;
                }
            } else {
                resourceId = 2131428075;
            }
        } else {
            resourceId = 2131427776;
        }

        // getResourceName throws Resources.NotFoundException for an ID it cannot resolve, and that
        // replaces the error below.
        String resourceName = rootView.getResources().getResourceName(resourceId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @NonNull
    public static ScanResultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against parent without attaching lets the root get layout params from parent.
        // It is attached only when asked, and then parent must not be null.
        View root = inflater.inflate(2131625347, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
