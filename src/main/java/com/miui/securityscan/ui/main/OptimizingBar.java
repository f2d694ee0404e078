/*
 * A custom LinearLayout that shows three scan sections, for system config, acceleration and apps,
 * each with an icon, title, status text, progress bar and done mark. onFinishInflate looks up
 * every child view and must run before any other method, because each view field stays null until
 * then. Callers then drive the sections by ScanItemType: startAnimation starts a timed animator
 * for a section, updateState cancels the running animators and marks a section as scanning,
 * updateProgress swaps progress for the done mark at 100, and reset restores the idle look. A
 * click on the button is passed on as message 106 to the handler set through setHandler or
 * setEventHandler.
 */
package com.miui.securityscan.ui.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.miui.common.tools.DelayedHandler;
import com.miui.common.utils.DeviceWindowUtils;

import java.util.ArrayList;
import java.util.List;

import miui.os.Build;
import scan.ScanItemType;
import com.miui.securitycenter.R;

public class OptimizingBar extends LinearLayout implements View.OnClickListener {
    private TextView statusApp;
    private TextView statusSystem;
    private TextView statusAcceleration;
    private ProgressBar progressApp;
    private ProgressBar progressSystem;
    private ProgressBar progressAcceleration;
    private Button actionButton;
    private ImageView doneSystem;
    private ImageView doneAcceleration;
    private ImageView doneApp;
    private View header;
    private View sectionApp;
    private View sectionAcceleration;
    private View sectionSystem;
    private TextView titleApp;
    private TextView titleSystem;
    private TextView titleAcceleration;
    private ImageView iconApp;
    private ImageView iconSystem;
    private ImageView iconAcceleration;

    /**
     * Holds every ValueAnimator made by startAnimation, so updateState can cancel the ones still
     * running. Entries are added but never removed here, so the list keeps finished animators as
     * well.
     */
    private List animators = new ArrayList();
    private Context context;
    private boolean isLargeScreen;
    /**
     * Either setter may fill this field. onClick needs it set before the button is clicked.
     */
    private Handler handler;

    public OptimizingBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OptimizingBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * Sets the section's status to the scanning string before cancelling animators. The loop
     * cancels every running animator in the list, not only the one for this section, and
     * cancelling fires the listener's cancel and end callbacks.
     */
    public void updateState(ScanItemType state) {
        setStatusText(state, context.getString(R.string.scan_masking_scanning));
        if (!animators.isEmpty()) {
            for (int i = 0; i < animators.size(); i++) {
                ValueAnimator animator = (ValueAnimator) animators.get(i);
                if (animator != null && animator.isRunning()) {
                    animator.cancel();
                }
            }
        }

        switch (state) {
            case SYSTEM_CONFIG:
                iconSystem.setImageResource(R.drawable.ic_icon_check);
                // The X and Y scale animators are started one after the other with the same 200 ms
                // duration, so the new icon grows from 60% to full size on both axes together.
                ObjectAnimator.ofFloat(iconSystem, "scaleX", 0.6f, 1f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconSystem, "scaleY", 0.6f, 1f).setDuration(200).start();
                break;
            case CLEAR_ACCELERATION:
                iconAcceleration.setImageResource(R.drawable.ic_icon_loop);
                ObjectAnimator.ofFloat(iconAcceleration, "scaleX", 0.6f, 1f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconAcceleration, "scaleY", 0.6f, 1f).setDuration(200).start();
                break;
            case SYSTEM_APP:
                iconApp.setImageResource(R.drawable.ic_icon_trash);

                ObjectAnimator.ofFloat(iconApp, "scaleX", 0.6f, 1f).setDuration(200).start();
                ObjectAnimator.ofFloat(iconApp, "scaleY", 0.6f, 1f).setDuration(200).start();

                // Only the app section switches to its done mark here. The other two sections wait
                // for updateProgress to do that.
                progressApp.setVisibility(GONE);
                doneApp.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Puts the bar back in its pre-scan state by undoing updateState and updateProgress. It also
     * clears any vertical translation, so a bar moved by an outside animation returns to its
     * layout position. It neither cancels nor clears the animators list.
     */
    public void reset() {
        setTranslationY(0);

        iconSystem.setImageResource(R.drawable.ic_icon_sleep);
        iconAcceleration.setImageResource(R.drawable.ic_icon_chrono);
        iconApp.setImageResource(R.drawable.ic_icon_shadow_trash);

        statusSystem.setText(context.getString(R.string.scan_sleep));
        statusAcceleration.setText(context.getString(R.string.scan_sleep));
        statusApp.setText(context.getString(R.string.scan_sleep));


        progressSystem.setVisibility(VISIBLE);
        doneSystem.setVisibility(GONE);

        progressAcceleration.setVisibility(VISIBLE);
        doneAcceleration.setVisibility(GONE);

        progressApp.setVisibility(VISIBLE);
        doneApp.setVisibility(GONE);
    }

    /**
     * Only a value of exactly 100 counts as done. Any other value, such as 99 or 101, shows the
     * progress bar and hides the done mark again, so the same call can also bring a section back
     * from done.
     */
    public void updateProgress(ScanItemType state, int progress) {
        switch (state) {
            case SYSTEM_CONFIG:
                if (progress == 100) {
                    progressSystem.setVisibility(GONE);
                    doneSystem.setVisibility(VISIBLE);
                } else {
                    progressSystem.setVisibility(VISIBLE);
                    doneSystem.setVisibility(GONE);
                }
                break;
            case CLEAR_ACCELERATION:
                if (progress == 100) {
                    progressAcceleration.setVisibility(GONE);
                    doneAcceleration.setVisibility(VISIBLE);
                } else {
                    progressAcceleration.setVisibility(VISIBLE);
                    doneAcceleration.setVisibility(GONE);
                }
                break;
            case SYSTEM_APP:
                if (progress == 100) {
                    progressApp.setVisibility(GONE);
                    doneApp.setVisibility(VISIBLE);
                } else {
                    progressApp.setVisibility(VISIBLE);
                    doneApp.setVisibility(GONE);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Status types other than the three section types are ignored, so the call has no effect for
     * them.
     */
    public void setStatusText(ScanItemType state, String text) {
        switch (state) {
            case SYSTEM_APP:
                statusApp.setText(text);
                break;
            case SYSTEM_CONFIG:
                statusSystem.setText(text);
                break;
            case CLEAR_ACCELERATION:
                statusAcceleration.setText(text);
                break;
            default:
                break;
        }

    }

    /**
     * Only the top padding is computed. Start and end both get paddingStart, so the horizontal
     * padding stays symmetric, and bottom keeps the value passed in. On a device that is neither
     * large-screen nor a tablet, the padding is left unchanged.
     */
    public void updatePadding(Configuration configuration, int paddingStart, int paddingBottom) {
        Resources res = getResources();
        // isLargeScreen is set in onFinishInflate, so a call made before inflation takes the
        // tablet or no-change path.
        if (isLargeScreen) {
            int dimensionPixelSize;
            int screenLayout = configuration.screenLayout;
            // screen size LARGE or XLARGE
            if ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE || (screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                dimensionPixelSize = res.getDimensionPixelSize(
                        R.dimen.bottom_nav_bar_action_padding_top_pad);
            } else {
                dimensionPixelSize = res.getDimensionPixelSize(
                        R.dimen.bottom_nav_bar_action_padding_top_large);
            }
            setPaddingRelative(
                    paddingStart,
                    dimensionPixelSize,
                    paddingStart,
                    paddingBottom);
        } else if (Build.IS_TABLET) {
            int dimensionPixelSize2;
            int orientation = configuration.orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dimensionPixelSize2 = res.getDimensionPixelSize(
                        R.dimen.bottom_nav_bar_action_padding_top_land);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dimensionPixelSize2 = res.getDimensionPixelSize(
                        R.dimen.bottom_nav_bar_action_padding_top_port);
            } else {
                // An undefined orientation (neither landscape nor portrait) gives a top padding of
                // 0.
                dimensionPixelSize2 = 0;
            }
            setPaddingRelative(
                    paddingStart,
                    dimensionPixelSize2,
                    paddingStart,
                    paddingBottom);
        }
    }

    /**
     * Each call starts a new 2 s linear animator counting from 1 to 100 and records it in the
     * animators list. Its value is not read here, so the animator acts as a timer, and the
     * listener, when attached, gets its start, end and cancel callbacks. The system-config
     * animator gets no listener. The acceleration animator always has the listener added, while
     * the app animator adds it only when it is non-null.
     */
    public void startAnimation(ScanItemType state, Animator.AnimatorListener listener) {
        switch (state) {
            case SYSTEM_CONFIG:
                ValueAnimator animator1 = ValueAnimator.ofInt(1, 100);
                animator1.setDuration(2000);
                animator1.setInterpolator(new LinearInterpolator());
                animator1.start();
                animators.add(animator1);
                break;
            case CLEAR_ACCELERATION:
                ValueAnimator animator2 = ValueAnimator.ofInt(1, 100);
                animator2.setDuration(2000);
                animator2.addListener(listener);
                animator2.setInterpolator(new LinearInterpolator());
                animator2.start();
                animators.add(animator2);
                break;
            case SYSTEM_APP:
                ValueAnimator animator3 = ValueAnimator.ofInt(1, 100);
                animator3.setDuration(2000);
                if (listener != null) {
                    animator3.addListener(listener);
                }
                animator3.setInterpolator(new LinearInterpolator());
                animator3.start();
                animators.add(animator3);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn) {
            // Message 106 tells the handler's owner that the button was pressed. Since
            // onFinishInflate sets this view as the button's only click listener, the id check
            // passes just for that button.
            handler.sendEmptyMessage(106);
        }
    }

    /**
     * Finds the child views by id. Each section view is queried on its own because all three reuse
     * the same inner ids (icon, title, status, progress_bar, done). A plain findViewById on the
     * bar would return only the first match.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        actionButton = findViewById(R.id.btn);
        actionButton.setOnClickListener(this);

        header = findViewById(R.id.header);
        sectionSystem = findViewById(R.id.section_props);
        sectionAcceleration = findViewById(R.id.section_acceleration);
        sectionApp = findViewById(R.id.section_junk);

        iconSystem = sectionSystem.findViewById(R.id.icon);
        // The starting icons set here match the ones reset() uses, so a freshly inflated bar
        // already looks idle.
        iconSystem.setImageResource(R.drawable.ic_icon_sleep);
        iconAcceleration = sectionAcceleration.findViewById(R.id.icon);
        iconAcceleration.setImageResource(R.drawable.ic_icon_chrono);
        iconApp = sectionApp.findViewById(R.id.icon);
        iconApp.setImageResource(R.drawable.ic_icon_shadow_trash);


        titleSystem = sectionSystem.findViewById(R.id.title);
        titleSystem.setText(R.string.pref_system);
        titleAcceleration = sectionAcceleration.findViewById(R.id.title);
        titleAcceleration.setText(R.string.clear_acceleration);
        titleApp = sectionApp.findViewById(R.id.title);
        titleApp.setText(R.string.pref_app);


        statusSystem = sectionSystem.findViewById(R.id.status);
        statusAcceleration = sectionAcceleration.findViewById(R.id.status);
        // The sleep status text is set here only for the acceleration and app sections. The system
        // status keeps whatever the layout gives it until reset() or setStatusText changes it.
        statusAcceleration.setText(R.string.scan_sleep);
        statusApp = sectionApp.findViewById(R.id.status);
        statusApp.setText(R.string.scan_sleep);

        progressSystem = sectionSystem.findViewById(R.id.progress_bar);
        progressAcceleration = sectionAcceleration.findViewById(R.id.progress_bar);
        progressApp = sectionApp.findViewById(R.id.progress_bar);

        doneSystem = sectionSystem.findViewById(R.id.done);
        doneAcceleration = sectionAcceleration.findViewById(R.id.done);
        doneApp = sectionApp.findViewById(R.id.done);

        // The large-screen flag must be read before updatePadding, which branches on it. The
        // view's current start and bottom padding are passed back in, so only the top padding
        // changes on the first layout.
        isLargeScreen = DeviceWindowUtils.isLargeScreen();
        updatePadding(getResources().getConfiguration(), getPaddingStart(),
                getPaddingBottom());
    }

    /**
     * When clickable is false, clicks stop reaching onClick, so no message 106 is sent.
     */
    public void setButtonClickable(boolean clickable){
        actionButton.setClickable(clickable);
    }

    /**
     * Stores the handler in the same field as setHandler, so whichever setter runs last decides
     * where onClick sends its message.
     */
    public void setEventHandler(DelayedHandler handler) {
        this.handler = handler;
    }
}
