/*
 * Shifts every touch event on a SeekBar by the gap between the finger and the thumb, a gap
 * measured only on ACTION_DOWN. Later move and up events keep that offset, so the thumb follows
 * the drag relative to where the finger landed instead of jumping under it. An event stream that
 * starts without ACTION_DOWN uses the field's default offset of zero.
 */
package slider.touch;

import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

public class SliderTouchHandler {

	private boolean vertical;
	private float touchOffset;
	private SeekBar seekBar;

	public void handleTouch(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			computeTouchOffset(event);
		}

		// Only the axis the bar runs along is shifted; the other coordinate stays unchanged.
		float offsetX = vertical ? 0 : touchOffset;
		float offsetY = vertical ? touchOffset : 0;

		event.offsetLocation(offsetX, offsetY);
	}

	public SliderTouchHandler(SeekBar seekBar, boolean vertical) {
		this.seekBar = seekBar;
		this.vertical = vertical;
	}

	// Distance from the touch point to the current thumb position on screen.
	private void computeTouchOffset(MotionEvent event) {
		int[] seekBarLocation = new int[2];
		seekBar.getLocationOnScreen(seekBarLocation);

		float touchValue;
		int yMin = seekBarLocation[1] + seekBar.getPaddingTop();

		// Fraction of the range from 0 to 1; for example, progress 50 with max 100 gives 0.5.
		float progress = (float) seekBar.getProgress() / seekBar.getMax();

		if (vertical) {
			int height = seekBar.getHeight() - seekBar.getPaddingTop() - seekBar.getPaddingBottom();
			// Vertical bars place progress 0 at the bottom, so the fraction is flipped before it
			// is measured down from the top padding.
			touchValue = 1 - progress;
			touchValue = yMin + height * touchValue;
			touchOffset = touchValue - event.getRawY();

		} else {
			int width = seekBar.getWidth() - seekBar.getPaddingStart() - seekBar.getPaddingEnd();

			if (seekBar.getLayoutDirection() != View.LAYOUT_DIRECTION_RTL) {
				// Example: bar at screen x 100, padding 20 on each side, width 260, giving 220 of
				// track; progress 0.5 puts the thumb at 100 + 20 + 110 = 230, and a touch at raw x
				// 200 gives an offset of +30.
				touchValue = seekBarLocation[0] + seekBar.getPaddingStart() + width * progress;
			} else {
				// In right-to-left layout progress grows from the end edge, so the thumb is
				// measured leftward from the right padding.
				touchValue = seekBarLocation[0] + seekBar.getWidth() - seekBar.getPaddingEnd() - width * progress;
			}

			touchOffset = touchValue - event.getRawX();
		}
	}
}
