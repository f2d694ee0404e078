/*
 * Shows an in-call floating ball as its own overlay window, with caller name, call duration and a
 * hang-up button, and lets the user drag it around the screen. The ball's position lives in the
 * window layout params: moveTo clamps every position to the screen size from updateScreenSize and
 * the view size from onLayout, and it creates those params if show() has not run yet. Once
 * movement passes the touch slop, onInterceptTouchEvent takes the gesture from the children,
 * onTouchEvent moves the window, and release snaps it to the nearer side edge. Expected order is
 * create, the setters, show, then removeFromWindow.
 */
package com.miui.soltezo.view;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.misc.EaseInOutQuartInterpolator;
import com.miui.securitycenter.R;

public class IncomingCallFloatBall extends LinearLayout
        implements View.OnClickListener {
    private Context context;
    private WindowManager windowManager;
    /**
     * True from show() until removeFromWindow(); moveTo pushes params to the window only while
     * this is set.
     */
    private boolean attached;
    /**
     * Set once a gesture moves past touchSlop; while true, onInterceptTouchEvent takes the
     * remaining events from the child views.
     */
    private boolean dragging;
    private TextView callerNameView;
    private TextView callDurationView;
    private Button hangUpButton;
    private OnHangUpClickListener hangUpListener;
    /**
     * Window position when the drag reference was taken; a move places the ball at this plus the
     * finger's raw offset from touchDownRawX/Y.
     */
    private int dragStartX;
    private int dragStartY;
    private float touchDownRawX;
    private float touchDownRawY;
    /**
     * Filled by onLayout and updateScreenSize; together they give the clamp bounds screen minus
     * view used by moveTo and snapToEdge.
     */
    private int viewWidth;
    private int viewHeight;
    private int screenWidth;
    private int screenHeight;
    private float touchSlop;

    /**
     * Lets ValueAnimator.ofObject animate a Point, which holds both window coordinates at once.
     */
    private class PointEvaluator implements TypeEvaluator<Point> {

        /**
         * Linearly interpolates between the start and end points, component by component.
         *
         * @param t The fraction from the starting to the ending values
         * @param startValue The start Point
         * @param endValue The end Point
         * @return A newly created Point between the start and end values.
         */
        @Override
        public Point evaluate(float t, Point startValue, Point endValue) {
            return interpolate(t, startValue, endValue);
        }

        public Point interpolate(float t, Point startValue, Point endValue) {
            // Example: t 0.5 from (0,100) to (200,100) gives (100,100); the int casts truncate
            // toward zero.
            int x = (int) (startValue.x + (endValue.x - startValue.x) * t);
            int y = (int) (startValue.y + t * (endValue.y - startValue.y));
            return new Point(x, y);
        }
    }

    /**
     * When animating, runs 300 ms from the current params position to the target with an
     * ease-in-out quart curve, and every frame goes through moveTo, so each frame is clamped. It
     * reads params directly, so the layout params must already exist.
     */
    private void animateMoveTo(int targetX, int targetY, boolean animate) {
        if (animate) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            PointEvaluator pointEvaluator = new PointEvaluator();
            int init_x = params.x;
            int init_y = params.y;

            Point startPoint = new Point(init_x, init_y);
            Point endPoint = new Point(targetX, targetY);

            ValueAnimator animator = ValueAnimator.ofObject(pointEvaluator, startPoint, endPoint);

            animator.setDuration(300);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    Point point = (Point) valueAnimator.getAnimatedValue();
                    IncomingCallFloatBall.this.moveTo(point.x, point.y);
                }
            });
            EaseInOutQuartInterpolator interpolator = new EaseInOutQuartInterpolator();
            animator.setInterpolator(interpolator);
            animator.start();
        } else {
            moveTo(targetX, targetY);
        }
    }

    // Unless the ball rests on the top or bottom edge, slide it to the nearer side edge.
    private void snapToEdge() {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // moveTo clamps to exactly 0 or screenHeight - viewHeight, so equality detects a ball on
        // the top or bottom edge. Example: screen 1080, view 200 gives threshold 440; x 300 goes
        // to 0, x 500 goes to 880.
        if (params.y != 0 && params.y != this.screenHeight - this.viewHeight) {
            if (params.x < (this.screenWidth - this.viewWidth) / 2) {
                animateMoveTo(0, params.y, true);
            } else {
                animateMoveTo(this.screenWidth - this.viewWidth, params.y, true);
            }
        }
    }

    public interface OnHangUpClickListener {
        void onHangUp();
    }

    /**
     * Used by inflation; the child views are looked up later, in onFinishInflate.
     */
    public IncomingCallFloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The layout's root must be this class or the cast fails; inflation runs bindViews through
     * onFinishInflate.
     */
    public static IncomingCallFloatBall create(Context context) {
        return (IncomingCallFloatBall) LayoutInflater.from(context).inflate(
            R.layout.incoming_call_float_ball_create, null);
    }

    public void removeFromWindow() {
        windowManager.removeView(this);
        attached = false;
    }

    public void bindViews() {
        // "window" is the value of Context.WINDOW_SERVICE.
        windowManager = (WindowManager) context.getSystemService("window");
        callerNameView = (TextView) findViewById(R.id.incoming_call_float_ball_caller_name_view);
        callDurationView = (TextView) findViewById(R.id.incoming_call_float_ball_call_duration_view);
        hangUpButton = (Button) findViewById(R.id.incoming_call_float_ball_hang_up_button);
        hangUpButton.setOnClickListener(this); 
        // Stored as float so it compares directly with raw touch distances.
        touchSlop = (float) ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public void updateScreenSize() {
        Rect rect = new Rect();
        // The visible frame of this view's window sets the area the ball is kept within.
        getWindowVisibleDisplayFrame(rect);
        screenWidth = rect.width();
        screenHeight = rect.height();
    }

    public void show() {
        WindowManager.LayoutParams stored = (WindowManager.LayoutParams) getLayoutParams();
        // Fresh params on each show; only x and y are carried over from earlier ones.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.TYPE_PHONE);
        
        params.setTitle("FloatCallView");
        params.format = PixelFormat.TRANSLUCENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touch-modal, so focus stays with the app below and touches outside
        // the ball reach the windows behind it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_DITHER;
        
        // With START|TOP, x and y are offsets from the top-left corner, which is what the clamp
        // arithmetic in moveTo assumes.
        params.gravity = Gravity.START | Gravity.TOP;
        
        Display display = windowManager.getDefaultDisplay();
        int rotation = display.getRotation();
        
        // A position stored by moveTo is kept. Otherwise in portrait the ball starts centered at
        // the top, and in the top-left corner in landscape.
        if (stored != null) {
            params.x = stored.x;
            params.y = stored.y;
        } else if (rotation == 0 || rotation == 2){
            Point point = new Point();
            display.getSize(point);
            // The window is not attached yet, so it is measured by hand (mode 0 is UNSPECIFIED) to
            // get a width to center on. Example: display 1080, ball 300 gives x 390.
            measure(MeasureSpec.makeMeasureSpec(point.x, 0),
                    MeasureSpec.makeMeasureSpec(point.y, MeasureSpec.AT_MOST));
                    
            params.x = point.x / 2 - getMeasuredWidth() / 2;
            params.y = 0;
        } else{
            params.x = 0;
            params.y = 0;
        }
        // After this, getLayoutParams returns these params, and moveTo and the drag code change
        // them in place.
        windowManager.addView(this, params);
        attached = true;
    }

    /**
     * Clamps each axis to 0 through screen minus view. Example: screen 1080, view 200: toX -30
     * gives 0, toX 950 gives 880, and toX 400 stays 400.
     */
    public void moveTo(int toX, int toY) {
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        // Before the first show() there are no params to store the position in, nor a screen size.
        if (params == null) {
            params = new WindowManager.LayoutParams();
            setLayoutParams(params);
            updateScreenSize();
        }
        int axisX = 0;
        if (toX < 0) {
            axisX = 0;
        } else {
            if (toX > this.screenWidth - this.viewWidth){
                axisX = this.screenWidth - this.viewWidth;
            } else {
                axisX = toX;
            }
        }
        int axisY = 0;
        if (toY < 0) {
            axisY = 0;
        } else {
            if (toY > this.screenHeight - this.viewHeight){
                axisY = this.screenHeight - this.viewHeight;
            } else {
                axisY = toY;
            }
        }
        params.x = axisX;
        params.y = axisY;
        // When detached, only the params change, and show() picks them up.
        if (attached){
             windowManager.updateViewLayout(this, params);
       }
    }

    @Override
    public WindowInsets onApplyWindowInsets(WindowInsets insets) {
        return super.onApplyWindowInsets(insets);
    }

    @Override
    public void onClick(View view) {
        // onClick is registered only on the hang-up button, and a missing listener turns the tap
        // into a no-op.
        if (hangUpListener != null) {
            hangUpListener.onHangUp();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Refreshes the bounds, re-clamps the current position into the new screen, then snaps to
        // a side edge; this needs the params from show().
        updateScreenSize();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
        moveTo(params.x, params.y);
        snapToEdge();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindViews();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        float rawX = event.getRawX();
        float rawY = event.getRawY();
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownRawX = rawX;
                touchDownRawY = rawY;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Slop is tested on the larger axis. When drag starts, the reference point and
                // window position are reset here, so the ball does not jump by the slop distance.
                if (!dragging && Math.max(Math.abs(rawX - touchDownRawX), 
                                          Math.abs(rawY - touchDownRawY)) > touchSlop) {
                    dragging = true;
                    WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                    touchDownRawX = rawX;
                    touchDownRawY = rawY;
                    dragStartX = params.x;
                    dragStartY = params.y;
                }
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent; while false, the hang-up
        // button still gets its taps.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The screen size is fetched lazily on the first layout if no earlier call has set it.
        if (screenWidth == 0) {
            updateScreenSize();
        }
        // The size is recorded for the clamp bounds in moveTo and snapToEdge.
        viewWidth = right - left;
        viewHeight =  bottom - top;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float current_x = event.getRawX();
        float current_y = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
                dragStartX = params.x;
                dragStartY = params.y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Offset from the reference touch set in onInterceptTouchEvent. Example: start
                // (100,200), finger from (500,600) to (560,580) gives moveTo(160,180).
                float distanceX = current_x - touchDownRawX;
                float distanceY = current_y - touchDownRawY;
                moveTo((int) (dragStartX + distanceX), (int) (dragStartY + distanceY));
                break;
            case MotionEvent.ACTION_UP:
                // Snapping runs only when the finger lifts, so the ball follows the finger freely
                // during the drag.
                snapToEdge();
                dragging = false;
                break;
        }
        // Consuming every event keeps the gesture with this view once it gets here.
        return true;
    }

    /**
     * Both setters need the views bound during inflation, so the instance must come from create.
     */
    public void setCallDuration(String duration) {
        callDurationView.setText(duration);
    }

    public void setCallerName(String name) {
        callerNameView.setText(name);
    }

    public void setOnHangUpClickListener(OnHangUpClickListener listener) {
        hangUpListener = listener;
    }
		
}
