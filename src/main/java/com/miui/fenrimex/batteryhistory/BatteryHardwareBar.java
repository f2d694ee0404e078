/*
 * Custom view that draws stacked, labelled horizontal bar rows. It has an optional radio row drawn
 * by BatteryBarRenderer, a row shown only when battery history is supported, and further rows
 * drawn from Path fields. computeLayout derives every row's Y from the label height, so the
 * constructor calls it after the text paint is configured. updateData snapshots the list and
 * starts a BarPathTask that rebuilds the shared paths under the view's lock and then invalidates.
 * onDraw and onSizeChanged take the same lock, so drawing and renderer allocation never overlap a
 * rebuild.
 */
package com.miui.fenrimex.batteryhistory;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import battery.health.BatteryUtils;

import com.miui.common.utils.SystemPropUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import com.miui.securitycenter.R;

public class BatteryHardwareBar extends View
{
	/**
	 * Y of the last label's baseline row and, with strokeWidth, the wanted height.
	 */
	int contentHeight;
	Path firstPath;
	Path fourthPath;
	/**
	 * Snapshot of the last list passed to updateData.
	 */
	List data;
	/**
	 * True unless the system property ro.radio.noril is true; controls whether the radio row is
	 * laid out and drawn.
	 */
	boolean hasRadio;
	/**
	 * Gap between a row's Y and the baseline of its label above it.
	 */
	int labelOffset;
	BatteryBarRenderer painter;
	int row2Y;
	int row3Y;
	int row4Y;
	Path fifthPath;
	int row1Y;
	int firstRowY;
	Path secondPath;
	TextPaint textPaint;
	int strokeWidth;
	Path thirdPath;
	/**
	 * Label text height, descent minus ascent of textPaint.
	 */
	int exception;
	
	public BatteryHardwareBar(final Context context, final AttributeSet set) {
		super(context, set);
		this.painter = new BatteryBarRenderer();
		this.textPaint = new TextPaint(1);
		this.firstPath = new Path();
		this.secondPath = new Path();
		this.thirdPath = new Path();
		this.fourthPath = new Path();
		this.fifthPath = new Path();
		this.data = new ArrayList();
		// Seven colours for the renderer that draws the radio row's segments.
		this.painter.setColors(new int[] { this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_1), this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_2), this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_3), this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_4), this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_5), this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_6), this.getResources().getColor(R.color.battery_hardware_bar_painter_colors_7) });
		this.textPaint.density = this.getResources().getDisplayMetrics().density;
		final float dimension = context.getResources().getDimension(R.dimen.battery_hardware_bar_dimension);
		this.textPaint.setTextSize(dimension);
		this.textPaint.setTypeface(Typeface.create("mipro", 0));
		this.textPaint.setColor(this.getResources().getColor(R.color.battery_hardware_bar_text_paint_color));
		this.hasRadio = !SystemPropUtils.getBoolean("ro.radio.noril", false);
		// Must follow the text paint setup, since row spacing is measured from the paint's ascent
		// and descent.
		this.computeLayout();
	}
	
	/**
	 * EXACTLY (1073741824) keeps the spec size; otherwise the content height plus one stroke is
	 * wanted, capped by the spec only for AT_MOST. E.g. content 266 and stroke 8 give 274; AT_MOST
	 * 200 yields 200, UNSPECIFIED yields 274.
	 */
	private int measureHeight(final int n) {
		final int mode = MeasureSpec.getMode(n);
		int min = MeasureSpec.getSize(n);
		if (mode != 1073741824) {
			min = this.contentHeight + this.strokeWidth;
			if (mode == Integer.MIN_VALUE) {
				min = Math.min(min, MeasureSpec.getSize(n));
			}
		}
		return min;
	}
	
	void computeLayout() {
		this.textPaint.setStrokeWidth((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0f, this.getResources().getDisplayMetrics()));
		this.exception = (int)this.textPaint.descent() - (int)this.textPaint.ascent();
		this.strokeWidth = (int)this.getContext().getResources().getDimension(R.dimen.battery_hardware_bar_compute_layout);
		this.labelOffset = (int)this.getContext().getResources().getDimension(R.dimen.battery_hardware_bar_compute_layout_2);
		final int dimensionPixelOffset = this.getContext().getResources().getDimensionPixelOffset(R.dimen.battery_hardware_bar_dimension_pixel_offset);
		// Vertical step between rows: label height, label gap and row spacing.
		final int n = this.exception + this.labelOffset + dimensionPixelOffset;
		int n2;
		// Without radio the first row sits one spacing above zero, so the next row lands where the
		// radio row would have been.
		if (!this.hasRadio) {
			n2 = -dimensionPixelOffset;
		}
		else {
			n2 = this.exception + this.labelOffset;
		}
		this.firstRowY = n2;
		this.row1Y = this.firstRowY;
		// With history support an extra row is inserted. E.g. label 30, offset 6, spacing 10 gives
		// a step of 46; with radio and history the rows are 36, 82, 128, 174, 220 and
		// contentHeight is 266.
		if (BatteryUtils.isBatteryHistorySupported(this.getContext())) {
			this.row1Y = this.firstRowY + n;
		}
		this.row2Y = this.row1Y + n;
		this.row3Y = this.row2Y + n;
		this.row4Y = this.row3Y + n;
		this.contentHeight = n + this.row4Y;
	}
	
	void drawBars(final Canvas canvas) {
		// Labels start at the right edge in RTL and at zero otherwise; onDraw sets the matching
		// text alignment.
		final boolean rtl = this.isRtl();
		int width;
		if (rtl) {
			width = this.getWidth();
		}
		else {
			width = 0;
		}
		final int n = width;
		if (this.hasRadio) {
			this.painter.drawSegments(canvas, width, this.firstRowY, this.strokeWidth, rtl);
			canvas.drawText(this.getContext().getString(R.string.battery_hardware_bar_canvas_draw_text_3), (float)width, (float)(this.firstRowY - this.labelOffset), this.textPaint);
		}
		// The history row's path and label are drawn only when history is supported, matching
		// computeLayout's extra row.
		if (BatteryUtils.isBatteryHistorySupported(this.getContext())) {
			if (!this.thirdPath.isEmpty()) {
				final Paint paint = new Paint();
				paint.setStyle(Paint.Style.STROKE);
				paint.setColor(this.getResources().getColor(R.color.battery_hardware_bar_paint_color));
				paint.setStrokeWidth((float)this.strokeWidth);
				canvas.drawPath(this.thirdPath, paint);
			}
			canvas.drawText(this.getContext().getString(R.string.battery_hardware_bar_canvas_draw_text_2), (float)n, (float)(this.row1Y - this.labelOffset), this.textPaint);
		}
		if (!this.fourthPath.isEmpty()) {
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.getResources().getColor(R.color.battery_hardware_bar_paint_color));
			paint.setStrokeWidth((float)this.strokeWidth);
			canvas.drawPath(this.fourthPath, paint);
		}
		canvas.drawText(this.getContext().getString(R.string.battery_hardware_bar_canvas_draw_text_6), (float)n, (float)(this.row2Y - this.labelOffset), this.textPaint);
		if (!this.fifthPath.isEmpty()) {
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.getResources().getColor(R.color.battery_hardware_bar_paint_color));
			paint.setStrokeWidth((float)this.strokeWidth);
			canvas.drawPath(this.fifthPath, paint);
		}
		canvas.drawText(this.getContext().getString(R.string.battery_hardware_bar_canvas_draw_text_5), (float)n, (float)(this.row3Y - this.labelOffset), this.textPaint);
		if (!this.secondPath.isEmpty()) {
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.getResources().getColor(R.color.battery_hardware_bar_paint_color));
			paint.setStrokeWidth((float)this.strokeWidth);
			canvas.drawPath(this.secondPath, paint);
		}
		canvas.drawText(this.getContext().getString(R.string.battery_hardware_bar_canvas_draw_text_4), (float)n, (float)(this.row4Y - this.labelOffset), this.textPaint);
		// The last row's path uses a second colour; every other path row shares one colour.
		if (!this.firstPath.isEmpty()) {
			final Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(this.getResources().getColor(R.color.battery_hardware_bar_paint_color_2));
			paint.setStrokeWidth((float)this.strokeWidth);
			canvas.drawPath(this.firstPath, paint);
		}
		canvas.drawText(this.getContext().getString(R.string.battery_hardware_bar_canvas_draw_text), (float)n, (float)(this.contentHeight - this.labelOffset), this.textPaint);
	}
	
	public boolean isRtl() {
		return this.getLayoutDirection() == 1;
	}
	
	/**
	 * The width read here is the one the paths are built for.
	 */
	public void updateData(final List list, final Executor executor) {
		this.data.clear();
		this.data.addAll(list);
		new BarPathTask(this.data).executeOnExecutor(executor, new Integer[] { this.getWidth() });
	}
	
	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);
		Paint.Align align;
		if (this.isRtl()) {
			align = Paint.Align.RIGHT;
		}
		else {
			align = Paint.Align.LEFT;
		}
		this.textPaint.setTextAlign(align);
		// Holds the lock that BarPathTask keeps while it resets and refills the shared paths, so a
		// frame never shows a half-built path.
		synchronized (this) {
			this.drawBars(canvas);
		}
	}
	
	@Override
	protected void onMeasure(final int n, final int n2) {
		super.onMeasure(n, n2);
		this.setMeasuredDimension(MeasureSpec.getSize(n), this.measureHeight(n2));
	}
	
	@Override
	protected void onSizeChanged(final int n, final int n2, final int n3, final int n4) {
		super.onSizeChanged(n, n2, n3, n4);
		synchronized (this) {
			// Resizes the renderer under the lock so it is not reallocated while a path build
			// reads it.
			this.painter.allocate(n);
		}
	}
	
	// Rebuilds the bar paths off the UI thread, then redraws the view.
	class BarPathTask extends AsyncTask<Integer, Void, Void>
	{
		/**
		 * Own copy of the list, taken at construction.
		 */
		private List data;
		private boolean rtl;
		
		BarPathTask(final List list) {
			this.data = new ArrayList();
			this.rtl = false;
			this.data.clear();
			this.data.addAll(list);
			// Direction is captured on the calling thread, not read from the background thread.
			this.rtl = BatteryHardwareBar.this.isRtl();
		}
		
		/**
		 * Resets each shared Path, bundles the paths with their row Ys and the painter into a
		 * BarPathSet, and lets BarPathBuilder fill them for the given width.
		 */
		protected Void computePaths(final Integer... array) {
			final BarPathSet set = new BarPathSet();
			set.painter = BatteryHardwareBar.this.painter;
			BatteryHardwareBar.this.firstPath.reset();
			set.firstPath = BatteryHardwareBar.this.firstPath;
			set.contentHeight = BatteryHardwareBar.this.contentHeight;
			BatteryHardwareBar.this.secondPath.reset();
			set.secondPath = BatteryHardwareBar.this.secondPath;
			set.row4Y = BatteryHardwareBar.this.row4Y;
			BatteryHardwareBar.this.thirdPath.reset();
			set.thirdPath = BatteryHardwareBar.this.thirdPath;
			set.row1Y = BatteryHardwareBar.this.row1Y;
			BatteryHardwareBar.this.fourthPath.reset();
			set.fourthPath = BatteryHardwareBar.this.fourthPath;
			set.row2Y = BatteryHardwareBar.this.row2Y;
			BatteryHardwareBar.this.fifthPath.reset();
			set.fifthPath = BatteryHardwareBar.this.fifthPath;
			set.row3Y = BatteryHardwareBar.this.row3Y;
			BarPathBuilder.build(set, this.data, array[0], this.rtl);
			return null;
		}
		
		protected void publishResult(final Void void1) {
			super.onPostExecute(void1);
			// Runs on the UI thread after the build, triggering onDraw with the new paths.
			BatteryHardwareBar.this.invalidate();
		}
		
		@Override
		protected Void doInBackground(final Integer... array) {
			// The view's monitor is held for the whole build; see onDraw.
			synchronized (BatteryHardwareBar.this) {
				return this.computePaths(array);
			}
		}
		
		@Override
		protected void onPostExecute(final Void void1) {
			this.publishResult(void1);
		}
	}
}
