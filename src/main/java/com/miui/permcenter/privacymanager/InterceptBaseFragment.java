/*
 * Base for confirmation fragments that hold the user for a countdown before confirming. Subclasses
 * supply the layout and bindViews; bindClickListeners, run right after bindViews in onInflateView,
 * wires whichever of confirmButton and cancelButton the subclass assigned. Confirm or cancel sets
 * RESULT_OK or RESULT_CANCELED on the host activity and finishes it, other ids go to onOtherClick.
 * A weakly referenced Handler decrements the count each second and reports it through
 * onCountdownTick, and the count is carried across recreation through an InterceptBaseActivity
 * host.
 */
package com.miui.permcenter.privacymanager;

import android.app.Activity;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.miui.permcenter.privacymanager.model.InterceptBaseActivity;

import java.lang.ref.WeakReference;

import miuix.appcompat.app.Fragment;
import com.miui.securitycenter.R;

public abstract class InterceptBaseFragment extends Fragment {
    protected Button cancelButton;
    protected Button confirmButton;
    private final int defaultStepCount = 5;
    private CountdownHandler handler;
    protected String permName;

    public abstract void bindViews(View view);

    public abstract int getLayoutId();

    public abstract void onCountdownTick(int remaining);

    public void onOtherClick(int viewId) {
    }

    /** Counts down once per second and reports each remaining step to the fragment. */
    private static class CountdownHandler extends Handler {
        /**
         * Weak so pending delayed messages don't keep a destroyed fragment alive; a cleared
         * reference drops the tick.
         */
        private WeakReference<InterceptBaseFragment> fragmentRef;
        private int remaining;

        public CountdownHandler(InterceptBaseFragment interceptBaseFragment, int remaining) {
            this.fragmentRef = new WeakReference<>(interceptBaseFragment);
            this.remaining = remaining;
        }

        public int getRemaining() {
            return this.remaining;
        }

        public void setRemaining(int remaining) {
            this.remaining = remaining;
        }

        /**
         * A negative count stops the chain; 0 still posts one more tick, so from 5 the fragment
         * sees 4, 3, 2, 1, 0 and finally -1, one per second.
         */
        public void scheduleTick() {
            if (this.remaining < 0) {
                return;
            }
            sendEmptyMessageDelayed(1, 1000L);
        }

        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            InterceptBaseFragment interceptBaseFragment = this.fragmentRef.get();
            // A fragment that is gone, being removed or hidden gets no tick and no further tick is
            // scheduled, so the countdown halts there.
            if (interceptBaseFragment == null || interceptBaseFragment.isDetached() || interceptBaseFragment.isRemoving() || interceptBaseFragment.isHidden()) {
                return;
            }
            int stepsLeft = this.remaining - 1;
            this.remaining = stepsLeft;
            interceptBaseFragment.onCountdownTick(stepsLeft);
            scheduleTick();
        }
    }

    protected int getDefaultStepCount() {
        return 5;
    }

    public void finishWithResult(boolean confirmed) {
        getAppCompatActivity().setResult(confirmed ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
        getAppCompatActivity().finish();
    }

    /**
     * Creates the handler if onCreate has not run, posts the next tick and returns the count
     * before that tick; each call posts one more delayed message.
     */
    public int getRemainingSteps() {
        if (this.handler == null) {
            this.handler = new CountdownHandler(this, getDefaultStepCount());
        }
        this.handler.scheduleTick();
        return this.handler.getRemaining();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The count comes from the host's saved state under KET_STEP_COUNT when the host is an
        // InterceptBaseActivity with such state, else the default 5; other hosts keep the
        // constructor default.
        this.handler = new CountdownHandler(this, getDefaultStepCount());
        Activity activity = getActivity();
        if (activity instanceof InterceptBaseActivity) {
            BaseBundle savedState = ((InterceptBaseActivity) activity).getSavedState();
            if (savedState != null) {
                this.handler.setRemaining(savedState.getInt("KET_STEP_COUNT", getDefaultStepCount()));
            } else {
                this.handler.setRemaining(getDefaultStepCount());
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing all queued messages stops the countdown once the fragment leaves its activity.
        this.handler.removeCallbacksAndMessages(null);
    }

    @Override
    public View onInflateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(getLayoutId(), viewGroup, false);
        bindViews(rootView);
        bindClickListeners();
        return rootView;
    }

    public void bindClickListeners() {
        Button button = this.confirmButton;
        if (button != null) {
            button.setOnClickListener(this.clickListener);
        }
        Button button2 = this.cancelButton;
        if (button2 != null) {
            button2.setOnClickListener(this.clickListener);
        }
    }

    /**
     * Shared by both buttons; dispatch is by view id, so any other view given this listener
     * reaches onOtherClick.
     */
    protected View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.confirm) {
                InterceptBaseFragment.this.finishWithResult(true);
            } else if (view.getId() == R.id.cancel) {
                InterceptBaseFragment.this.finishWithResult(false);
            } else {
                InterceptBaseFragment.this.onOtherClick(view.getId());
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Hands the current count to an InterceptBaseActivity host so a recreated fragment can
        // resume the countdown, as read back in onCreate.
        Activity activity = getActivity();
        if (activity instanceof InterceptBaseActivity) {
            ((InterceptBaseActivity) activity).setStepCount(this.handler.getRemaining());
        }
    }
}
