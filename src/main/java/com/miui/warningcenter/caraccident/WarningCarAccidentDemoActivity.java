/*
 * Runs a scripted demo of the car-accident warning flow. Tapping start shows a countdown, driven
 * by a Handler that posts one message per interval; reaching zero swaps in the automatic-call
 * screen. Sliding "call" opens the active-report screen, and sliding "fine" returns to the start
 * button. Each screen comes from a ViewStub that is inflated on first use and then reused by
 * toggling visibility, so those view fields stay null until their screen first appears. The
 * hang-up buttons lead to a restart screen or a waiting screen, and each step rewrites the bottom
 * demo message.
 */
package com.miui.warningcenter.caraccident;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.BaseActivity;
import com.miui.warningcenter.caraccident.ui.CircleProgressBar;
import com.miui.warningcenter.caraccident.ui.SlideView;
import com.miui.securitycenter.R;

public class WarningCarAccidentDemoActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The countdown starts at 20 and each tick subtracts one, so with TIME_INTERVAL at 1000 ms the
     * automatic call appears after 20 ticks, about 20 seconds.
     */
    private static final int MAX_PROGRESS = 20;
    private static final int MSG_NEXT_TIME = 1;
    private static final int TIME_INTERVAL = 1000;

    private CircleProgressBar mCircleProgressBar;
    private TextView mDemoMessageView;
    private ImageView mStartImagView;
    private TextView mStartTextView;
    /**
     * Each of these screens is null until its stub below is inflated, which is why callers check
     * for null before hiding one.
     */
    private View mCountDownView, mAutoCallView, mInitiativeView, mWaitingView, mRestartView;
    private SlideView mCallView, mFineView, mWaitingCallView, mWaitingCancelView;
    private ViewStub mCountDownStub, mAutoCallStub, mInitiativeViewStub, mWaitintViewStub, mRestartViewStub;
    private ImageView mAutoCallHangUpView, mInitiativeHangUpView;

    /**
     * Remaining ticks: reset to MAX_PROGRESS at each countdown start and decremented only by
     * mHandler.
     */
    private int mProgress = MAX_PROGRESS;

    // Counts down once per interval; at zero the automatic call is shown
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            mProgress--;
            // At zero no further tick is posted, so the countdown stops here, and the progress bar
            // is left at its last value of 1.
            if (mProgress == 0) {
                showAutoCallView();
            } else {
                mCircleProgressBar.setCurrentProgress(mProgress);
                // Removing any queued tick before posting the next leaves exactly one tick pending
                // after each step, so ticks cannot double up.
                this.removeMessages(MSG_NEXT_TIME);
                this.sendEmptyMessageDelayed(MSG_NEXT_TIME, TIME_INTERVAL);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_car_accident_demo_activity);

        mStartImagView = findViewById(R.id.start);
        mStartTextView = findViewById(R.id.start_text);
        mDemoMessageView = findViewById(R.id.demo_message);

        // Only the start button gets a listener here; the stubs are looked up but inflated later,
        // on demand.
        mStartImagView.setOnClickListener(this);

        mCountDownStub = findViewById(R.id.count_down);
        mAutoCallStub = findViewById(R.id.automatic_call);
        mInitiativeViewStub = findViewById(R.id.actively_report);
        mWaitintViewStub = findViewById(R.id.report_waiting);
        mRestartViewStub = findViewById(R.id.restart_demo);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.content), mInsetsListener);
    }

    private OnApplyWindowInsetsListener mInsetsListener = new OnApplyWindowInsetsListener() {
        @androidx.annotation.NonNull
        @Override
        public WindowInsetsCompat onApplyWindowInsets(@androidx.annotation.NonNull View v, @androidx.annotation.NonNull WindowInsetsCompat insets) {
            // Only the navigation-bar inset is used: the bottom padding becomes bar height plus
            // demo_message_margin_bottom, e.g. 48 px + 24 px = 72 px, and the other sides keep
            // their padding.
            Insets bars = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            View bottomView = findViewById(R.id.bottom_message);
            // bottom_message may be missing from the layout, so the padding step is skipped when
            // it is.
            if (bottomView != null) {
                int basePadding = bars.bottom
                        + getResources().getDimensionPixelSize(R.dimen.demo_message_margin_bottom);
                bottomView.setPadding(bottomView.getPaddingLeft(), bottomView.getPaddingTop(),
                        bottomView.getPaddingRight(), basePadding);
            }
            // The insets are returned unconsumed, so child views still receive them.
            return insets;
        }
    };

    @Override
    public void onClick(View v) {
        // Start and restart both begin a fresh countdown from MAX_PROGRESS.
        if (v == mStartImagView || v == mRestartView) {
            showCountDownView();
            return;
        }
        if (v == mAutoCallHangUpView) {
            mAutoCallView.setVisibility(View.GONE);
            // The restart screen is inflated only once, and its click listener is attached at that
            // time.
            if (mRestartView == null) {
                mRestartView = mRestartViewStub.inflate();
                mRestartView.setOnClickListener(this);
            }
            mRestartView.setVisibility(View.VISIBLE);
            mDemoMessageView.setText(R.string.demo_restart_message);
            return;
        }
        if (v == mInitiativeHangUpView) {
            showWaitingView();
        }
    }

    /**
     * Inflates the countdown screen on the first call and attaches its slide listeners inside that
     * branch, so later restarts do not add them again.
     */
    private void showCountDownView() {
        mProgress = MAX_PROGRESS;

        if (mCountDownView == null) {
            mCountDownView = mCountDownStub.inflate();
            mCircleProgressBar = mCountDownView.findViewById(R.id.circle_progress);
            mCallView = mCountDownView.findViewById(R.id.call);
            mFineView = mCountDownView.findViewById(R.id.i_am_fine);

            mCallView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    mCallView.reset();
                    // showInitiativeView cancels the pending tick, so the countdown cannot later
                    // trigger the automatic call.
                    showInitiativeView(mCountDownView);
                }
            });

            mFineView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    mFineView.reset();
                    // Cancel the pending tick so the handler cannot switch to the automatic-call
                    // screen after the user reports being fine.
                    mHandler.removeMessages(MSG_NEXT_TIME);
                    mCountDownView.setVisibility(View.GONE);
                    if (mAutoCallView != null) {
                        mAutoCallView.setVisibility(View.GONE);
                    }
                    if (mInitiativeView != null) {
                        mInitiativeView.setVisibility(View.GONE);
                    }
                    mStartImagView.setVisibility(View.VISIBLE);
                    mStartTextView.setVisibility(View.VISIBLE);
                    // The start button returns in its "safe" look; tapping it again runs onClick
                    // and starts a new countdown.
                    mStartImagView.setImageResource(R.drawable.start_bg_safe);
                    String fine = getString(R.string.i_am_fine);
                    mStartImagView.setContentDescription(fine);
                    mStartTextView.setText(fine);
                    mDemoMessageView.setText(R.string.demo_exit_message);
                }
            });
        }

        mCountDownView.setVisibility(View.VISIBLE);
        mStartImagView.setVisibility(View.GONE);
        mStartTextView.setVisibility(View.GONE);
        if (mRestartView != null) {
            mRestartView.setVisibility(View.GONE);
        }
        if (mAutoCallView != null) {
            mAutoCallView.setVisibility(View.GONE);
        }
        // Show the full value right away; the first decrement arrives only after one interval.
        mCircleProgressBar.setCurrentProgress(mProgress);
        mDemoMessageView.setText(R.string.demo_count_down_message);
        mHandler.sendEmptyMessageDelayed(MSG_NEXT_TIME, TIME_INTERVAL);
    }

    private void showAutoCallView() {
        // If the user already chose to report actively, the expired timer leaves the screen
        // unchanged.
        if (mInitiativeView != null && mInitiativeView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mAutoCallView == null) {
            mAutoCallView = mAutoCallStub.inflate();
            mAutoCallHangUpView = mAutoCallView.findViewById(R.id.auto_hang_up);
            mAutoCallHangUpView.setOnClickListener(this);
        }
        mAutoCallView.setVisibility(View.VISIBLE);
        mCountDownView.setVisibility(View.GONE);
        mDemoMessageView.setText(R.string.demo_auto_call_message);
    }

    /**
     * hideView is the screen the slide came from: the countdown or the waiting screen.
     */
    private void showInitiativeView(View hideView) {
        // The tick is cancelled before the early return below, so the countdown stops even when
        // this screen is not shown.
        mHandler.removeMessages(MSG_NEXT_TIME);
        // An automatic call already on screen takes precedence, and the slide has no visible
        // effect.
        if (mAutoCallView != null && mAutoCallView.getVisibility() == View.VISIBLE) {
            return;
        }

        if (mInitiativeView == null) {
            mInitiativeView = mInitiativeViewStub.inflate();
            mInitiativeHangUpView = mInitiativeView.findViewById(R.id.initiative_hang_up);
            mInitiativeHangUpView.setOnClickListener(this);
        }

        mInitiativeView.setVisibility(View.VISIBLE);
        hideView.setVisibility(View.GONE);
        mStartImagView.setVisibility(View.GONE);
        mStartTextView.setVisibility(View.GONE);
        mDemoMessageView.setText(R.string.demo_initiative_message);
    }

    /**
     * Reached only from the active-report hang-up, so mInitiativeView is already inflated when it
     * is hidden at the end.
     */
    private void showWaitingView() {
        if (mWaitingView == null) {
            mWaitingView = mWaitintViewStub.inflate();
            mWaitingCallView = mWaitingView.findViewById(R.id.waite_call);
            mWaitingCancelView = mWaitingView.findViewById(R.id.waite_cancel);

            mWaitingCallView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    mWaitingCallView.reset();
                    // Sliding "call" while waiting goes back to the active-report screen and hides
                    // the waiting screen.
                    showInitiativeView(mWaitingView);
                }
            });
            mWaitingCancelView.addSlideListener(new SlideView.OnSlideListener() {
                @Override
                public void onSlideSuccess() {
                    mWaitingCancelView.reset();
                    // Cancelling ends the demo the same way the "fine" slide does, restoring the
                    // start button and the exit message.
                    mWaitingView.setVisibility(View.GONE);
                    if (mInitiativeView != null) {
                        mInitiativeView.setVisibility(View.GONE);
                    }
                    mStartImagView.setVisibility(View.VISIBLE);
                    mStartTextView.setVisibility(View.VISIBLE);
                    mStartImagView.setImageResource(R.drawable.start_bg_safe);
                    String fine = getString(R.string.i_am_fine);
                    mStartImagView.setContentDescription(fine);
                    mStartTextView.setText(fine);
                    mDemoMessageView.setText(R.string.demo_exit_message);
                }
            });
        }

        mWaitingView.setVisibility(View.VISIBLE);
        mInitiativeView.setVisibility(View.GONE);
        mDemoMessageView.setText(R.string.demo_waiting_message);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drop any pending tick so the handler cannot touch views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
