/*
 * Static helpers that animate and style views. The fade and slide helpers each start an
 * ObjectAnimator at once and return it, so callers can cancel it or add listeners. Some of them
 * also change visibility or clickability when the animation ends. crossFadeViews and animateSwapIn
 * switch between two screens. The theme helpers pick resources by comparing colorMode with a
 * threshold. bringToFront keeps the last raised id in static state, which resetLastFrontId clears.
 */
package app.device;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.Button;
import android.widget.TextView;

import animation2.AnimationListenerAdapter;
import animation2.AnimationSequence;

import java.lang.ref.WeakReference;
import com.miui.securitycenter.R;

public abstract class AnimationHelper {

	
	/**
	 * Id of the view last raised by bringToFront, shared by all callers; -1 means none is
	 * remembered.
	 */
	private static int lastFrontId = -1;

	/*
	 * 将某View显示到屏幕最前端 
	 */
	public static void bringToFront(View view) {
		int viewId = view.getId();
		// Skips the raise when the same id comes again; a view without an id (View.NO_ID) is never
		// skipped, so the -1 default and reset never suppress a call.
		if (viewId != View.NO_ID && viewId == lastFrontId) {
			return;
		}
		lastFrontId = viewId;
		view.bringToFront();
		ViewParent parent = view.getParent();
		// Redraws the parent so the new child order shows on screen.
		if (parent == null || !(parent instanceof View)) {
			return;
		}
		((View) parent).invalidate();
	}
	
	/*
	 * 以动画形式，透明化显示某view，并在隐藏后将它的VISIBILITY属性设置GONE
	 */
	public static ObjectAnimator fadeOutAndHide(final View view, long duration) {
		ObjectAnimator ret = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		// The same bezier easing is used by fadeInWithDelay and animateSwapIn.
		ret.setInterpolator(new android.view.animation.PathInterpolator(0.6f, 0.35f, 0.19f, 1f));
		ret.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Sets GONE only on end, so the hidden view also stops taking layout space.
				view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		ret.setDuration(duration);
		ret.start();
		return ret;
	}

	/*
	 * 先将某view的clickable属性设置为false，再以动画形式透明化，并在隐藏后将它的VISIBILITY属性设置GONE
	 */
	public static ObjectAnimator fadeOutAndDisable(final View view, long duration, TimeInterpolator interpolator) {
		// Turned off before the fade starts, so taps during the fade are ignored.
		view.setClickable(false);
		ObjectAnimator ret = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
		if (interpolator != null) {
			ret.setInterpolator(interpolator);
		}
		// Holds the view weakly, so a long animator does not keep a detached view alive.
		ret.addListener(new HideOnEndListener(view));
		ret.setDuration(duration);
		ret.start();
		return ret;
	}
	
	public static ObjectAnimator fadeInWithDelay(final View view, long duration, long delay) {
		// Made visible first, because fading alpha on a GONE view would show nothing.
		view.setVisibility(View.VISIBLE);
		ObjectAnimator ret = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		ret.setInterpolator(new android.view.animation.PathInterpolator(0.6f, 0.35f, 0.19f, 1f));
		ret.setDuration(duration);
		ret.setStartDelay(delay);
		ret.start();
		return ret;
	}
	
	/**
	 * 以动画形式显示某view，并在显示后将它的clickable属性设置为true
	 */
	public static ObjectAnimator fadeInAndEnable(final View view, long duration, TimeInterpolator interpolator) {
		view.setVisibility(View.VISIBLE);
		ObjectAnimator ret = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
		if (interpolator != null) {
			ret.setInterpolator(interpolator);
		}
		ret.addListener(new AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clickable only once fully shown; this mirrors fadeOutAndDisable.
				view.setClickable(true);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		ret.setDuration(duration);
		ret.start();
		return ret;
	}

	public static void applyButtonTheme(Context context, int colorMode, Button button, int darkModeThreshold) {
		if (context == null) {
			return;
		}
		// At or above the threshold picks the d01/e01 resources, below it the l01 ones; for
		// example colorMode 3 with threshold 3 takes the first branch.
		if (colorMode >= darkModeThreshold) {
			button.setTextColor(context.getResources().getColorStateList(R.color.btn_res_text_e01));
			button.setBackgroundResource(R.drawable.btn_res_d01);
		} else {
			button.setTextColor(context.getResources().getColorStateList(R.color.btn_res_text_l01));
			button.setBackgroundResource(R.drawable.btn_res_l01);
		}
	}

	/*
	 * 以colorMode的当前值来设置TextView的文字色彩
	 */
	public static void applyTextColor(Context context, int colorMode, TextView textview, int darkModeThreshold) {
		if (context == null) {
			return;
		}
		if (colorMode >= darkModeThreshold) {
			textview.setTextColor(context.getResources().getColor(R.color.high_light_text_color));
		} else {
			textview.setTextColor(context.getResources().getColor(R.color.low_light_text_color));
		}
	}

	/*
	 * 在两个视图之间进行交叉渐变动画
	 */
	public static void crossFadeViews(Context context, final View oldScreenView, View newScreenView,
			boolean animated) {
		// Returns early when the switch is already done: old screen not visible and new screen
		// visible.
		if (oldScreenView.getVisibility() != View.VISIBLE && newScreenView.getVisibility() == View.VISIBLE) {// 旧页面已隐藏且新页面已显示
			return;
		}

		if (context == null) {
			return;
		}

		// Resets alpha, because an earlier ObjectAnimator fade may have left it at 0 and the view
		// animations below do not change the alpha property.
		newScreenView.setAlpha(1.0f);

		if (!animated) {
			newScreenView.setVisibility(View.VISIBLE);
			oldScreenView.setVisibility(View.GONE);
			return;
		}

		// The old screen's fade-out is added first and then the new screen's fade-in; the listener
		// hides the old screen once its fade ends.
		AnimationSequence animationSequence = new AnimationSequence(context);

		animationSequence.add(oldScreenView, AnimationUtils.loadAnimation(context, R.anim.abc_fade_out),
				new AnimationListenerAdapter() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						if (oldScreenView != null) {
							oldScreenView.setVisibility(View.GONE);
						}
					}
				});

		animationSequence.add(newScreenView, AnimationUtils.loadAnimation(context, R.anim.abc_fade_in),
				null);

		animationSequence.start();
	}
	
	public static ObjectAnimator slideTranslateY(final ViewGroup view, long duration, float start, float end, TimeInterpolator interpolator, final boolean clickable) {
		ObjectAnimator ret = ObjectAnimator.ofFloat(view, "translationY", start, end);
		if (interpolator != null) {
			ret.setInterpolator(interpolator);
		} 
		ret.addListener(new AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// Clickability is set only at the end, so the caller decides whether the slid view
				// takes taps.
				view.setClickable(clickable);
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		});
		ret.setDuration(duration);
		ret.start();
		return ret;
	}
	
	/**
	 * Lets the next bringToFront call raise a view even if it has the last remembered id.
	 */
	public static void resetLastFrontId() {
		lastFrontId = -1;
	}
	
	public static AnimatorSet animateSwapIn(Context ctx, final View outView, final View inView) {
		inView.setVisibility(View.VISIBLE);
		
		ObjectAnimator outViewAlpha = ObjectAnimator.ofFloat(outView, "alpha", 1f, 0f);
		outViewAlpha.setDuration(400);

		float translate;
		// Slide distance: the incoming view's own height once laid out, otherwise 1.5 times the
		// outgoing height; for example, unmeasured with outView 200 px gives 300.
		if (inView.getHeight() > 0) {
			translate = inView.getHeight();
		} else {
			translate = outView.getHeight() * 1.5f;
		}

		ObjectAnimator translationAlpha = ObjectAnimator.ofFloat(inView, "translationY", translate, 0);
		translationAlpha.setDuration(400);

		// Shrinks from the current scale to 0.95 while the view fades, together with the slide.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(outView, "scaleX", 0.95f);
		scaleX.setDuration(400);

		ObjectAnimator scaleY = ObjectAnimator.ofFloat(outView, "scaleY", 0.95f);
		scaleY.setDuration(400);

		AnimatorSet animatorSet = new AnimatorSet();
		// The set's interpolator replaces those of its four child animators.
		animatorSet.setInterpolator(new android.view.animation.PathInterpolator(0.6f, 0.35f, 0.19f, 1));
		animatorSet.playTogether(outViewAlpha, translationAlpha, scaleX, scaleY);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				// After hiding, a zero-length set puts the scale back to 1, so the view is full
				// size when shown again.
				outView.setVisibility(View.GONE);

				ObjectAnimator scaleX = ObjectAnimator.ofFloat(outView, "scaleX", 1f);
				ObjectAnimator scaleY = ObjectAnimator.ofFloat(outView, "scaleY", 1f);

				AnimatorSet animatorSet = new AnimatorSet();
				animatorSet.setDuration(0);
				animatorSet.playTogether(scaleX, scaleY);
				animatorSet.start();
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationStart(Animator animation) {
			}
		});
		animatorSet.start();
		return animatorSet;
	}

	private static class HideOnEndListener implements AnimatorListener {

		/**
		 * Weak reference to the faded view; it is cleared if the view is collected.
		 */
		private WeakReference viewRef;

		public HideOnEndListener(View view) {
			viewRef = new WeakReference(view);
		}

		/**
		 * Does nothing if the view is already gone from memory.
		 */
		public void onAnimationEnd(Animator animator) {
			View milkView = (View) viewRef.get();
			if (milkView == null) {
				return;
			}
			milkView.setVisibility(View.GONE);
		}

		public void onAnimationStart(Animator animator) {
		}

		public void onAnimationCancel(Animator animator) {
		}

		public void onAnimationRepeat(Animator animator) {
		}
	}
}
