/*
 * Floating guide for a side fingerprint sensor, made of two overlay windows added straight to the
 * WindowManager. This view holds a rotated arrow image, and a separate container holds the guide
 * text. The constructor measures the display's short and long sides. setupViews then reads a
 * margin from the system UI package, builds both window parameter sets and adds both windows with
 * their contents invisible. setGuideVisible(false) places the arrow and then the text for the
 * current rotation, while setGuideVisible(true) removes both windows; a configuration change
 * repeats the placement while the flag is false.
 */
package com.miui.auth;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.miui.apppredict.utils.WindowParamsUtils;

import app.account.UiHelper;
import app.display.TabletCutoutChecker;
import app.display.WindowModeUtils;
import com.miui.securitycenter.R;

public class SideFingerprintGuideView extends FrameLayout {
    public String TAG = "MiuiSideFingerprintGuideView";
    private ObjectAnimator animatorPrimary;
    private ObjectAnimator animatorSecondary;
    private ImageView arrowImage;
    /**
     * Set once by attachGuide and never cleared, so after removeViews it is updatePosition, not
     * attachGuide, that re-adds this window.
     */
    private boolean attached = false;
    private Context context;
    private WindowManager.LayoutParams containerLayoutParams;
    private ViewGroup guideContainer;
    private int guideSizePx;
    private TextView guideText;
    private WindowManager.LayoutParams guideLayoutParams;
    private RelativeLayout.LayoutParams imageLayoutParams;
    public final Handler handler = new Handler();
    /**
     * Real display sizes kept independent of orientation, so each rotation branch picks which side
     * is horizontal.
     */
    private int longSide;
    private int offsetPx;
    private int shortSide;
    /**
     * Stays 0 when the system UI package cannot be found.
     */
    private int systemMargin;
    protected final WindowManager windowManager;
    private boolean visible = true;

    public SideFingerprintGuideView(Context context) {
        super(context);
        this.context = context;
        this.windowManager = (WindowManager) getContext().getSystemService("window");
        getDisplayPixels();
        setupViews();
    }

    /**
     * The text window is as wide as its content and guideSizePx tall, anchored top left so x and y
     * are plain screen offsets. It is added invisible and placed later by updateContainerPosition.
     */
    private void addGuideContainer() {
        this.guideContainer = (ViewGroup) LayoutInflater.from(this.context).inflate(R.layout.broad_finger_guide_text, null);
        this.guideText = (TextView) this.guideContainer.findViewById(R.id.guide_text);
        this.containerLayoutParams = new WindowManager.LayoutParams(-2, this.guideSizePx, 2026, 25167416, -2);
        // Cutout mode 3 is used on a device with a right-side cutout and 1 otherwise; the setter
        // only runs from API 28.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(this.containerLayoutParams, TabletCutoutChecker.hasRightCutout(this.context) ? 3 : 1);
        }
        this.containerLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.containerLayoutParams.x = 0;
        this.containerLayoutParams.y = 0;
        this.containerLayoutParams.setTitle("broad_finger_guide_text");
        this.guideContainer.setVisibility(View.INVISIBLE);
        this.windowManager.addView(this.guideContainer, this.containerLayoutParams);
    }

    /**
     * guideSizePx must be set before guideLayoutParams is built. addGuideContainer comes last
     * because its window height also uses guideSizePx.
     */
    private void setupViews() {
        this.imageLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        this.imageLayoutParams.addRule(13);
        this.arrowImage = new ImageView(getContext());
        this.arrowImage.setBackgroundResource(R.drawable.side_fingerprint_guide_view_arrow_image_background_resource);
        this.arrowImage.setScaleType(ImageView.ScaleType.FIT_START);
        this.imageLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        addView(this.arrowImage, this.imageLayoutParams);
        setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN);
        PackageManager packageManager = this.context.getPackageManager();
        try {
            Resources targetRes = packageManager.getResourcesForApplication("com.android.systemui");
            this.systemMargin = targetRes.getDimensionPixelOffset(targetRes.getIdentifier("fingerprint_guide_margin", "dimen", "com.android.systemui"));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        this.guideSizePx = WindowModeUtils.dpToPx(67.56f, this.context);
        this.offsetPx = WindowModeUtils.dpToPx(8.89f, this.context);
        this.guideLayoutParams = new WindowManager.LayoutParams(this.guideSizePx, this.guideSizePx, 2026, 25167416, -2);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowParamsUtils.setLayoutInDisplayCutoutMode(this.guideLayoutParams, TabletCutoutChecker.hasRightCutout(this.context) ? 3 : 1);
        }
        this.guideLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        this.guideLayoutParams.x = 0;
        this.guideLayoutParams.y = 0;
        this.guideLayoutParams.setTitle("broad_finger_guide");
        this.arrowImage.setVisibility(View.INVISIBLE);
        attachGuide();
        addGuideContainer();
    }

    /**
     * Each removal is guarded, because removing a view that is not attached to the window manager
     * throws.
     */
    private void removeViews() {
        if (isAttachedToWindow()) {
            this.windowManager.removeView(this);
        }
        if (this.guideContainer.isAttachedToWindow()) {
            this.windowManager.removeView(this.guideContainer);
        }
    }

    /**
     * Turns the arrow 0, 270, 180 or 90 degrees for display rotations 0 to 3, then moves the arrow
     * window to x and y. Earlier animations are cancelled and translations reset first, so values
     * from a previous rotation do not add up. For rotations 1 and 3 the view is shifted by width/2
     * - height/2 on each axis (40 px for a 120 by 40 arrow), with the X sign set by the direction.
     * A hidden arrow also moves offsetPx further.
     */
    private void updatePosition(int x, int y, boolean hidden) {
        this.arrowImage.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        if (this.animatorPrimary != null) {
            this.animatorPrimary.cancel();
        }
        if (this.animatorSecondary != null) {
            this.animatorSecondary.cancel();
        }
        this.arrowImage.setTranslationX(0.0f);
        this.arrowImage.setTranslationY(0.0f);
        if (rotation == 0) {
            this.arrowImage.setRotation(0.0f);
            this.arrowImage.setTranslationY(0.0f);
        } else if (rotation != 1) {
            if (rotation == 2) {
                this.arrowImage.setRotation(180.0f);
                if (hidden) {
                    this.arrowImage.setTranslationY((float) this.offsetPx);
                }
            } else if (rotation == 3) {
                this.arrowImage.setTranslationY((((float) this.arrowImage.getWidth()) / 2.0f) - (((float) this.arrowImage.getHeight()) / 2.0f));
                this.arrowImage.setRotation(90.0f);
                if (hidden) {
                    this.arrowImage.setTranslationX(((((float) this.arrowImage.getWidth()) / 2.0f) - (((float) this.arrowImage.getHeight()) / 2.0f)) + ((float) this.offsetPx));
                } else {
                    this.arrowImage.setTranslationX((((float) this.arrowImage.getWidth()) / 2.0f) - (((float) this.arrowImage.getHeight()) / 2.0f));
                }
            }
        } else {
            this.arrowImage.setTranslationY((((float) this.arrowImage.getWidth()) / 2.0f) - (((float) this.arrowImage.getHeight()) / 2.0f));
            this.arrowImage.setRotation(270.0f);
            if (hidden) {
                this.arrowImage.setTranslationX(((((float) -this.arrowImage.getWidth()) / 2.0f) + (((float) this.arrowImage.getHeight()) / 2.0f)) - ((float) this.offsetPx));
            } else {
                this.arrowImage.setTranslationX((((float) -this.arrowImage.getWidth()) / 2.0f) + (((float) this.arrowImage.getHeight()) / 2.0f));
            }
        }
        // Re-adds the window if removeViews took it away, and otherwise only updates its layout.
        this.guideLayoutParams.x = x;
        this.guideLayoutParams.y = y;
        if (isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this, this.guideLayoutParams);
        } else {
            this.windowManager.addView(this, this.guideLayoutParams);
        }
    }

    /**
     * Adds this view at most once, and only when it has no window and no parent.
     */
    public void attachGuide() {
        if (!this.attached && !isAttachedToWindow() && getParent() == null) {
            this.attached = true;
            this.windowManager.addView(this, this.guideLayoutParams);
        }
    }

    public void detach() {
        removeViews();
    }

    /**
     * Reloads the guide string and applies UiHelper's text style to it again.
     */
    public void refreshText() {
        this.guideText.setText(R.string.fp_guide_text);
        UiHelper.applyTextStyle(this.guideText);
    }

    /**
     * Places the text window beside the arrow; rotations 0 and 2 set it GONE. Rotation 1 puts it
     * 20 px past the arrow's height, centred on the arrow, which starts at systemMargin: a 120 by
     * 40 arrow, 30 px tall text and a 100 px margin give x 60, y 145. Rotation 3 measures from the
     * far edges: a 2400 by 1080 display and 300 px wide text give x = 2400 - 40 - 300 - 20 = 2040
     * and y = 1080 - 120 - 100 + 45 = 905. The sizes come from getWidth and getHeight, which are 0
     * until the views are laid out.
     */
    public void updateContainerPosition(boolean hidden) {
        int y;
        int x;
        int rotation = this.windowManager.getDefaultDisplay().getRotation();
        if (rotation == 0) {
            this.guideContainer.setVisibility(View.GONE);
            x = 0;
            y = 0;
        } else if (rotation == 1) {
            this.guideContainer.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            x = this.arrowImage.getHeight() + 20;
            y = (int) ((((float) this.arrowImage.getWidth()) / 2.0f) - (((float) this.guideText.getHeight()) / 2.0f) + ((float) this.systemMargin));
        } else if (rotation == 2) {
            this.guideContainer.setVisibility(View.GONE);
            x = 0;
            y = 0;
        } else if (rotation == 3) {
            int w = this.longSide - this.arrowImage.getHeight();
            int freeWidth = this.guideText.getWidth();
            int marginW = this.shortSide;
            int reservedWidth = this.arrowImage.getWidth();
            int margin = this.systemMargin;
            int centerOffset = (int) ((((float) this.arrowImage.getWidth()) / 2.0f) - (((float) this.guideText.getHeight()) / 2.0f));
            this.guideContainer.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
            x = (w - freeWidth) - 20;
            y = ((marginW - reservedWidth) - margin) + centerOffset;
        } else {
            x = 0;
            y = 0;
        }
        this.containerLayoutParams.x = x;
        this.containerLayoutParams.y = y;
        if (this.guideContainer.isAttachedToWindow()) {
            this.windowManager.updateViewLayout(this.guideContainer, this.containerLayoutParams);
        } else {
            this.windowManager.addView(this.guideContainer, this.containerLayoutParams);
        }
    }

    /**
     * Reads the real size of display 0, system bars included, and stores the short and long side
     * so the values do not depend on rotation.
     */
    public void getDisplayPixels() {
        DisplayManager displayManager = (DisplayManager) this.context.getSystemService("display");
        DisplayMetrics pxMetrics = new DisplayMetrics();
        displayManager.getDisplay(0).getRealMetrics(pxMetrics);
        this.shortSide = Math.min(pxMetrics.widthPixels, pxMetrics.heightPixels);
        this.longSide = Math.max(pxMetrics.widthPixels, pxMetrics.heightPixels);
    }

    /**
     * true removes both windows and returns. false logs, moves the arrow window for the rotation
     * and then places the text, passing hidden = visible, which is false on this path. Rotation 0
     * example: a 1080 px short side, 200 px guide and 100 px margin put the arrow at x 780, y 0.
     * Rotation 1 uses (0, margin), rotation 2 the margin and the bottom of the long side, and
     * rotation 3 the far corner less the arrow width and margin.
     */
    public void setGuideVisible(boolean isShow) {
        this.visible = isShow;
        if (this.visible) {
            removeViews();
            return;
        }
        String str = this.TAG;
        StringBuilder sb = new StringBuilder();
        sb.append("updateGuideView ");
        sb.append(this.visible);
        Log.d(str, sb.toString());
        int rot = this.windowManager.getDefaultDisplay().getRotation();
        if (rot != 0) {
            if (rot != 1) {
                if (rot != 2) {
                    if (rot == 3) {
                        updatePosition(this.longSide - this.arrowImage.getWidth(), (this.shortSide - this.arrowImage.getWidth()) - this.systemMargin, this.visible);
                    }
                } else {
                    updatePosition(this.systemMargin, this.longSide - this.arrowImage.getHeight(), this.visible);
                }
            } else {
                updatePosition(0, this.systemMargin, this.visible);
            }
        } else {
            updatePosition((this.shortSide - this.guideSizePx) - this.systemMargin, 0, this.visible);
        }
        updateContainerPosition(this.visible);
    }

    /**
     * While the guide is shown, a configuration change such as a rotation places both windows
     * again.
     */
    protected void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (!this.visible) {
            setGuideVisible(false);
        }
    }

    /**
     * Light mode pairs the light arrow with bright text and a light-mode shadow colour, and the
     * other mode pairs the black arrow with dark text. The shadow always has radius 5 and offset 0
     * by 1 px.
     */
    void setLightMode(boolean isLightMode) {
        int i;
        this.arrowImage.setBackgroundResource(isLightMode ? R.drawable.broad_fingerprint_tv_arrow_light : R.drawable.broad_fingerprint_tv_arrow_black);
        TextView textView = this.guideText;
        Resources resources = getResources();
        if (isLightMode) {
            i = R.color.default_bright_text;
        } else {
            i = R.color.default_dark_text;
        }
        textView.setTextColor(resources.getColor(i));
        TextView textView2 = this.guideText;
        float f = 5.0f;
        float f2 = 0.0f;
        float f3 = 1.0f;
        int color;
        if (isLightMode) {
            color = getResources().getColor(R.color.side_fingerprint_guide_view_light_mode);
        } else {
            color = getResources().getColor(R.color.tv_text_main_dark);
        }
        textView2.setShadowLayer(f, f2, f3, color);
    }
}
