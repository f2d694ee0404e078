/*
 * Shows a full-window tip as an overlay next to an anchor view, with a hint text on the left or
 * right of it. The constructor builds the window parameters and inflates the tip layout; showAt
 * positions the tip from the anchor's screen location, hides the anchor and adds the tip to the
 * WindowManager. A click on the tip calls dismiss, which removes it and shows the anchor again,
 * and the removed flag it sets makes later showAt calls return early.
 */
package app.guide;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.dock.LayoutParamsHelper;
import pelvibex.VideoBoxSettings;
import com.miui.apppredict.utils.WindowParamsUtils;
import com.miui.soltezo.utils.ScreenUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class TheatreGuide {
  private static final String TAG = "TheatreGuide";
  private final Context context;
  private ConstraintLayout guideLayout;
  private View guideView;
  private WindowManager.LayoutParams layoutParams;
  private TextView leftHint, rightHint, arrowView;
  /**
   * Set by dismiss and never cleared, so showAt refuses to run on this instance afterward.
   */
  private boolean removed = false;
  private View anchorView;
  /**
   * Looked up from the context in showAt when the constructor received null; dismiss clears it
   * after removing the tip.
   */
  private WindowManager windowManager;

  public TheatreGuide(Context context, WindowManager windowManager) {
    this.context = context;
    this.windowManager = windowManager;
    setup();
  }

  private final void inflateGuideView() {
    // Inflated with no parent because the tip is added directly to the WindowManager as its own
    // window.
    this.guideView = LayoutInflater.from(this.context).inflate(R.layout.sb_small_window_theatre_mode_tips, null);
    View view = this.guideView;
    this.guideLayout = (ConstraintLayout) view.findViewById(R.id.layout_theatre_mode_guide);
    this.leftHint = (TextView) this.guideView.findViewById(R.id.theatre_mode_guide_text_left);
    this.rightHint = (TextView) this.guideView.findViewById(R.id.theatre_mode_guide_text_right);
    this.arrowView = (TextView) this.guideView.findViewById(R.id.iv_guide_arrow);

    this.guideLayout.setPadding(0, 0, 0, 0);
    this.guideLayout.setVisibility(View.VISIBLE);
  }

  /**
   * Entry point for TheatreGuideClickListener; any click on the tip dismisses it.
   */
  public static void handleClick(TheatreGuide guide, View view) {
    guide.onDismissClick(view);
  }

  private final void onDismissClick(View view) {
    dismiss();
  }


  public void showAt(View view, boolean isLeft) {
    if (view == null || this.removed) {
      StringBuilder sb = new StringBuilder();
      sb.append("anchor view is null! or panel is removed : ");
      sb.append(this.removed);
      Log.i(TAG, sb.toString());
      return;
    }
    this.anchorView = view;
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    StringBuilder sb2 = new StringBuilder();
    sb2.append("anchor position = ");
    sb2.append(location[0]);
    sb2.append(", ");
    sb2.append(location[1]);
    Log.i(TAG, sb2.toString());
    // The tip is shown only when both coordinates are positive; an anchor at x 0, for example,
    // leaves the tip hidden and the anchor visible.
    if (location[0] > 0 && location[1] > 0) {
      int dpToPx = ScreenUtils.dpToPx(Application.getInstance(), 10.0f);
      int dpToPx2 = ScreenUtils.dpToPx(Application.getInstance(), 12.0f);
      WindowManager.LayoutParams layoutParams = this.layoutParams;
      if (layoutParams != null) {
        // Offsets the window 10 dp left and 12 dp up from the anchor's top-left corner; for an
        // anchor at (300, 500) with dpToPx giving 20 and 24, x becomes 280 and y 476.
        layoutParams.x = location[0] - dpToPx;
      }

      WindowManager.LayoutParams layoutParams2 = this.layoutParams;
      if (layoutParams2 != null) {
        layoutParams2.y = location[1] - dpToPx2;
      }

      // isLeft shows the right-hand hint at the computed x; otherwise the left-hand hint is shown,
      // the arrow gets a 20 dp margin and the window shifts further left by the hint's width.
      if (isLeft) {
        leftHint.setVisibility(View.GONE);
        rightHint.setVisibility(View.VISIBLE);
      } else {
        leftHint.setVisibility(View.VISIBLE);
        rightHint.setVisibility(View.GONE);
        int dpToPx3 = ScreenUtils.dpToPx(Application.getInstance(), 20.0f);
        ConstraintLayout.LayoutParams arrowParams = (ConstraintLayout.LayoutParams) this.arrowView.getLayoutParams();
        arrowParams.leftMargin = dpToPx3;
        this.arrowView.setLayoutParams(arrowParams);

        // Measuring with an AT_MOST spec bounded by the screen's shorter side yields the hint's
        // width before it is attached, which the x shift below needs.
        int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec(
            ScreenUtils.getSystemMinSide(),
            View.MeasureSpec.AT_MOST
        );
        leftHint.measure(makeMeasureSpec, makeMeasureSpec);
        WindowManager.LayoutParams layoutParams4 = this.layoutParams;
        if (layoutParams4 != null) {
          // Example: x 280, a hint measured at 200 px and 20 dp as 40 px give x 40; a hint wider
          // than the space left of the anchor makes x negative.
          layoutParams4.x = layoutParams4.x - leftHint.getMeasuredWidth() - dpToPx3;
        }
      }
      WindowManager.LayoutParams layoutParams5 = this.layoutParams;
      if (layoutParams5 != null) {
        layoutParams5.gravity = Gravity.START | Gravity.TOP;
      }

      if (this.windowManager == null) {
        Object systemService = this.context.getSystemService("window");
        this.windowManager = (WindowManager) systemService;
      }

      View guide = this.guideView;
      if (guide != null) {
        guide.setOnClickListener(new TheatreGuideClickListener(this));
      }
      LayoutParamsHelper.markAsTrustedOverlay(this.layoutParams);
      // The anchor stays invisible while the tip is up; dismiss makes it visible again.
      view.setVisibility(View.INVISIBLE);
      windowManager.addView(guideView, this.layoutParams);
      // Recorded only after the tip has been added to the window.
      VideoBoxSettings.setTheatreGuideShown(true);
      StringBuilder sb3 = new StringBuilder();
      sb3.append("show theatre guide ! isLeft : ");
      sb3.append(isLeft);
      sb3.append(", x = ");
      WindowManager.LayoutParams layoutParams6 = this.layoutParams;
      sb3.append(layoutParams6 != null ? Integer.valueOf(layoutParams6.x) : null);
      sb3.append(", y = ");
      WindowManager.LayoutParams layoutParams7 = this.layoutParams;
      sb3.append(layoutParams7 != null ? Integer.valueOf(layoutParams7.y) : null);
      Log.i(TAG, sb3.toString());
    }

  }

  public final void setup() {
    createLayoutParams();
    inflateGuideView();
  }

  /**
   * Full-screen window, with width and height -1 meaning match parent, anchored at the top-left
   * with a 0.6 dim amount.
   */
  public void createLayoutParams() {
    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    this.layoutParams = params;
    if (this.layoutParams != null) {
      this.layoutParams.type = 2026;
      this.layoutParams.flags = 67330;
      this.layoutParams.format = -3;
      this.layoutParams.gravity = Gravity.START | Gravity.TOP;
      this.layoutParams.width = -1;
      this.layoutParams.height = -1;
      this.layoutParams.alpha = 1.0f;
      this.layoutParams.dimAmount = 0.6f;
      this.layoutParams.x = 0;
      this.layoutParams.y = 0;
      LayoutParamsHelper.markAsTrustedOverlay(this.layoutParams);
      // The display cutout mode is set only on API 28 and above, where that window attribute
      // exists.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        WindowParamsUtils.setLayoutInDisplayCutoutMode(this.layoutParams, 1);
      }
    }
  }

  /**
   * removed is set before anything else, so even a failed removal blocks later showAt calls.
   */
  public void dismiss() {

      try {
        this.removed = true;
        WindowManager windowManager = this.windowManager;
        if (windowManager != null) {
          View view = this.guideView;
          if (view != null) {
            windowManager.removeViewImmediate(view);
            View anchor = this.anchorView;
            if (anchor != null) {
              anchor.setVisibility(View.VISIBLE);
            }

            // Clearing both references makes a repeated dismiss skip removal and leave the anchor
            // untouched.
            this.windowManager = null;
            this.guideView = null;
          }
        }

      } catch (Exception e) {
        StringBuilder sb = new StringBuilder();
        sb.append("remove guideView error : ");
        sb.append(e);
        Log.e(TAG, sb.toString());
      }

  }
}
