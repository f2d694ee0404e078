/*
 * Implements the floating location overlay: it starts by showing a tips line, can be dragged
 * around the screen, and switches between tips, location text and a warning status as messages
 * arrive from the shared MsgObservable. It subscribes to that observable only while attached to a
 * window and applies each message on the UI thread through post. A tap while the tips line is
 * showing sends message 4 and starts PaService with the send-message action. PaFloatWindowManager
 * adds and removes the view and records that through setAdded.
 */
package com.miui.policeassist.view;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.miui.common.utils.DeviceUtils;
import com.miui.earthquakewarning.utils.MsgObservable;
import com.miui.warningcenter.policeassist.PaService;
import com.miui.warningcenter.policeassist.PaUtils;

import java.util.Observable;
import java.util.Observer;
import com.miui.securitycenter.R;

public class PaLocationFloatingView extends LinearLayout implements Observer {
    private static final String TAG = "PaLocationFloatingView";
    private LinearLayout mContainerLocation;
    private LinearLayout mContainerflowTips;
    private RelativeLayout mContainerLocationStatus;
    private Context mContext;
    private WindowManager mWindowManager;
    private TextView locationStatus;
    private TextView locationText;
    private TextView flowTipsText;
    /**
     * Raw screen coordinates of the last ACTION_DOWN, compared on ACTION_UP to tell a tap from a
     * drag.
     */
    private int mDownX;
    private int mDownY;
    private int moveAfterX;
    private int moveAfterY;
    /**
     * Raw position of the previous touch event; each ACTION_MOVE shifts the window by the distance
     * from here.
     */
    private int moveBeforeX;
    private int moveBeforeY;
    /**
     * Whether PaFloatWindowManager has attached this view; it reads this before removing the view.
     */
    private boolean isAdded;

    public PaLocationFloatingView(Context context) {
        super(context);
        init(context);
    }

    public PaLocationFloatingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaLocationFloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        mContext = context;
        mWindowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);

        // Inflated without a parent and added as the only child at the end of init, so the lookups
        // below search this subtree.
        View locationFloatingView = LayoutInflater.from(context)
                .inflate(R.layout.pa_location_textview, null);

        flowTipsText = locationFloatingView.findViewById(R.id.pa_location_flow_tips);
        mContainerflowTips = locationFloatingView.findViewById(R.id.location_floating_flow_tips);
        mContainerLocation = locationFloatingView.findViewById(R.id.location_floating_content_text);
        mContainerLocationStatus = locationFloatingView.findViewById(R.id.container_floating_location_status);
        locationStatus = locationFloatingView.findViewById(R.id.floating_location_status);
        locationText = locationFloatingView.findViewById(R.id.location_floating_text);

        // Initial state is tips visible and location block hidden, which is the condition
        // doLocateAndSendMessage checks.
        mContainerflowTips.setVisibility(VISIBLE);
        mContainerLocation.setVisibility(GONE);
        if (PaUtils.getPoliceAssistToggle(mContext)) {
            flowTipsText.setText(R.string.pa_location_flow_tips_text_on);
            flowTipsText.setTextColor(mContext.getResources().getColor(R.color.pa_privacy_floating_title_color));
            // With the toggle on, a locate request goes out as soon as the view is built, since
            // the tips container was just made visible.
            doLocateAndSendMessage();
        } else {
            String tips = mContext.getString(R.string.pa_location_flow_tips_text_off);
            SpannableString ss = new SpannableString(tips);
            // The underline covers the whole tips string, from index 0 to its length.
            ss.setSpan(new UnderlineSpan(), 0, tips.length(), 0);
            flowTipsText.setText(ss);
            flowTipsText.setTextColor(mContext.getResources().getColor(R.color.pa_location_flow_tips_color));
        }

        addView(locationFloatingView);
    }

    public boolean isAdded() {
        return isAdded;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Subscribing only while attached means a detached view receives no messages and is no
        // longer referenced by the observable after removal.
        MsgObservable.getInstance().addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        MsgObservable.getInstance().deleteObserver(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press position seeds both the per-move baseline and the tap origin.
                moveBeforeX = (int) event.getRawX();
                moveBeforeY = (int) event.getRawY();
                mDownX = moveBeforeX;
                mDownY = moveBeforeY;
                break;
            case MotionEvent.ACTION_MOVE:
                moveAfterX = (int) event.getRawX();
                moveAfterY = (int) event.getRawY();

                // 获取到floatingView的相关布局参数
                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                // Applies only the change since the last event: a move from raw x 300 to 312
                // shifts the window 12 px right before the window manager lays it out again.
                layoutParams.x += (moveAfterX - moveBeforeX);
                layoutParams.y += (moveAfterY - moveBeforeY);
                mWindowManager.updateViewLayout(this, layoutParams);

                // Moving the baseline makes the next event add only its own delta rather than the
                // total since the press.
                moveBeforeX = moveAfterX;
                moveBeforeY = moveAfterY;
                break;
            case MotionEvent.ACTION_UP:
                // 变化不大，认为是点击事件
                int eventX = (int) event.getRawX();
                int eventY = (int) event.getRawY();
                // A release within 10 px of the press on both axes counts as a tap: pressed at
                // (100, 200) and released at (105, 195) differs by 5 and 5, so it locates;
                // released at (100, 215), the 15 px change makes it a drag only.
                if (Math.abs(eventX - mDownX) <= 10 && Math.abs(eventY - mDownY) <= 10) {
                    Log.i(TAG, "doLocateAndSendMessage click!");
                    doLocateAndSendMessage();
                }
                break;
            default:
                break;
        }
        // Returning true consumes the touch so the rest of the gesture reaches this view.
        return true;
    }

    public void setAdded(boolean added) {
        isAdded = added;
    }

    @Override
    public void update(Observable o, Object arg) {
        // Anything other than a Message is ignored; the switch is posted so view changes run on
        // this view's UI thread whatever thread calls update.
        if (arg instanceof Message) {
            Message message = (Message) arg;
            post(new Runnable() {
                @Override
                public void run() {
                    switch (message.what){
                        // Message 1 carries the location string in obj and shows it with the
                        // status container, while hiding the warning line and the tips.
                        case 1:
                            String locationTextStr = ((String) message.obj);
                            locationText.setText(locationTextStr);
                            mContainerLocation.setVisibility(VISIBLE);
                            // On a folded flip device the window moves to a fixed y offset once
                            // location text is shown.
                            if (DeviceUtils.isFlipDeviceFolded()) {
                                WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) PaLocationFloatingView.this.getLayoutParams();
                                layoutParams.y = -240;
                                mWindowManager.updateViewLayout(PaLocationFloatingView.this, layoutParams);
                            }
                            locationStatus.setVisibility(GONE);
                            mContainerLocationStatus.setVisibility(VISIBLE);
                            mContainerflowTips.setVisibility(GONE);
                            break;

                        // Message 2 shows the location block with the warning string in the status
                        // line and hides the tips.
                        case 2:
                            mContainerLocation.setVisibility(GONE);
                            mContainerflowTips.setVisibility(GONE);
                            mContainerLocation.setVisibility(VISIBLE);
                            mContainerLocationStatus.setVisibility(VISIBLE);
                            locationStatus.setVisibility(VISIBLE);
                            locationStatus.setText(R.string.pa_location_warning);
                            break;

                        // Message 3 reveals the location and status containers and hides the tips,
                        // leaving their text unchanged.
                        case 3:
                            mContainerflowTips.setVisibility(GONE);
                            mContainerLocation.setVisibility(VISIBLE);
                            mContainerLocationStatus.setVisibility(VISIBLE);
                            break;
                        // Message 4 restores the toggle-on tips state, hiding the location blocks
                        // and resetting the tips text and color, then falls through to default.
                        case 4:
                            mContainerLocation.setVisibility(GONE);
                            mContainerLocationStatus.setVisibility(GONE);
                            mContainerflowTips.setVisibility(VISIBLE);
                            flowTipsText.setText(R.string.pa_location_flow_tips_text_on);
                            flowTipsText.setTextColor(getResources().getColor(R.color.pa_privacy_floating_title_color));
                        default:
                            break;
                    }
                    // A redraw is requested after every message, including unknown codes that
                    // changed nothing.
                    PaLocationFloatingView.this.invalidate();
                }
            });

        }
    }

    private void doLocateAndSendMessage() {
        // Acts only while the tips line is visible, so after messages 1 to 3 have hidden it, taps
        // do nothing until message 4 restores it.
        if (mContainerflowTips.getVisibility() == View.VISIBLE) {
            // Message 4 goes to every observer first, then PaService is asked to perform the
            // send-message action.
            MsgObservable.getInstance().sendEmptyMessage(4);
            Intent intent = new Intent(getContext(), PaService.class);
            intent.setAction("action_send_message");
            getContext().startService(intent);
        }
    }
}
