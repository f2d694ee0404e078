/*
 * Shows a frame-rate panel with three value texts and a balance or performance mode radio group.
 * At init it checks whether the device is a simple-panel device and picks one of two layouts; a
 * static flag keeps that check for highlightNumbers and the background choice. FrameRateView
 * values come in through PanelValueListener into updateValueTexts. PerformanceModeManager state
 * comes in through ModeChangeListener into updateView, and a user's radio choice goes back to the
 * manager through onCheckedChanged.
 */
package com.miui.gamebooster.windowmanager.newbox;

import androidx.appcompat.content.res.AppCompatResources;
import android.content.Context;
import android.os.Build;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import collection.CollectionUtils2;
import kotlin.Unit;
import performance.PerformanceModeManager;
import framerate.FixedWidthSpan;

import com.miui.soltezo.aihelper.GameToolBox2BuryPoint;
import com.miui.gamebooster.framerate.FrameRateView;
import com.miui.gamebooster.framerate.FrameRateViewController;
import com.miui.soltezo.utils.LocalConfigReader;
import com.miui.soltezo.utils.TextStyleUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.miui.securitycenter.R;

public class PerformancePanelView extends ConstraintLayout implements RadioGroup.OnCheckedChangeListener {
   /**
    * Holds the simple-panel check for Build.DEVICE; being static, each new panel overwrites it for
    * all instances and for highlightNumbers.
    */
   private static Boolean isDeviceSupported = false;
   /**
    * Finds the first run of digits in a formatted value string.
    */
   private static final Pattern NUMBER_PATTERN = Pattern.compile("\\d+");
   private final Context context;
   private FrameRateView frameRateView;
   private FrameRateViewController frameRateController;
   private TextView firstValueText;
   private TextView secondValueText;
   private TextView thirdValueText;
   private RadioButton modeButton;
   private RadioGroup modeRadioGroup;
   private boolean performanceMode;
   private ModeChangeListener modeListener;

   /**
    * On simple-panel devices, the first digit run gets a fixed-width span, bold style (StyleSpan
    * 1) and a 20dp size, each exclusive-exclusive (33); text without digits gets no spans.
    * Otherwise the last three characters are shrunk to 6dp with inclusive-inclusive (18) spans, so
    * the text needs at least three characters. For example, in "60 FPS" the span covers "60",
    * characters 0 to 2.
    */
   public static SpannableString highlightNumbers( Context context,  String text) {
      SpannableString spannable = new SpannableString(text);
      if (isDeviceSupported) {
         Matcher matcher = NUMBER_PATTERN.matcher(text);
         int spanStart = -1;
         int spanEnd = -1;
         if (matcher.find()) {
            spanStart = matcher.start();
            spanEnd = matcher.end();
            float dimension = context.getResources().getDimension(R.dimen.performance_panel_view_dimension);
            spannable.setSpan(new FixedWidthSpan(context, dimension), spanStart, spanEnd, 33);
            spannable.setSpan(new StyleSpan(1), spanStart, spanEnd, 33);
         }
         // Passes only when find succeeded, because both bounds start at -1.
         if (spanStart >= 0 && spanEnd > spanStart) {
            spannable.setSpan(new AbsoluteSizeSpan(20, true), spanStart, spanEnd, 33);
         }
      } else {
         spannable.setSpan(new AbsoluteSizeSpan(6, true), spannable.length() - 3, spannable.length(), 18);
      }
      return spannable;
   }

   public PerformancePanelView( @NonNull Context context,  @Nullable AttributeSet attrs) {
      this(context, attrs, 0);
   }

   /**
    * Views are bound before the mode listener is registered, so any later mode callback finds them
    * ready.
    */
   public PerformancePanelView(Context context, AttributeSet attrs, int defStyleAttr) {
      super(context, attrs, defStyleAttr);
      this.context = context;
      this.initViews();
      this.observeFrameRateChanges();
   }

   /**
    * Static hook used by ModeChangeListener.
    */
   public static void onFrameRateStateChanged(PerformancePanelView view, boolean deviceUnsupported, boolean performanceMode) {
      view.updateView(deviceUnsupported, performanceMode);
   }

   /**
    * The argument order is balance, wild, balance2; PanelValueListener passes the callback's
    * first, second and third values in that order.
    */
   public static Unit handleValuesUpdate(PerformancePanelView view, Integer balance, Integer wild, Integer balance2) {
      return view.updateValueTexts(balance, wild, balance2);
   }

   private void initViews(){
      // Writes the static flag, so the layout choice and later span and background decisions
      // follow the most recently built panel.
      this.isDeviceSupported = LocalConfigReader.isSimplePanelDevice(Build.DEVICE);
      if(isDeviceSupported == true){
         LayoutInflater.from(this.context).inflate(R.layout.game_performance_config_layout_v2, this);
      } else {
         LayoutInflater.from(this.context).inflate(R.layout.game_performance_config_layout, this);
      }
      this.frameRateView = this.findViewById(R.id.view_frame_rate);
      this.firstValueText = this.findViewById(R.id.first_value_text);
      this.secondValueText = this.findViewById(R.id.second_value_text);
      this.thirdValueText = this.findViewById(R.id.third_value_text);
      this.modeButton = this.findViewById(R.id.mode_button);
      // The label choice is checked again on every updateView.
      this.modeButton.setText((CollectionUtils2.useAltModeLabel() ? R.string.performance_panel_view_text : R.string.performance_panel_view_text_2));
      TextStyleUtils.applyTextStyle(this.firstValueText);
      TextStyleUtils.applyTextStyle(this.secondValueText);
      TextStyleUtils.applyTextStyle(this.thirdValueText);
      // Default texts, which updateValueTexts restores when the third value is -1.
      this.firstValueText.setText((CharSequence)this.getResources().getString(R.string.performance_panel_view_first_value_text_text));
      this.secondValueText.setText((CharSequence)this.getResources().getString(R.string.performance_panel_view_second_value_text_text));
      this.thirdValueText.setText((CharSequence)this.getResources().getString(R.string.performance_panel_view_third_value_text_text));
      // Frame-rate values from the view arrive in updateValueTexts.
      this.frameRateView.setFrameRateChangeListener(new PanelValueListener(this));
      this.modeRadioGroup = this.findViewById(R.id.mode_radio_group);
      for (int i = 0; i < this.modeRadioGroup.getChildCount(); i++) {
         TextStyleUtils.applyTextStyle((TextView)this.modeRadioGroup.getChildAt(i));
      }
      // The controller is started and released with window attach and detach; the mode listener
      // is removed on detach and added again on the next attach.
      this.frameRateController = new FrameRateViewController(this.frameRateView);
      // Setting this view focusable makes it able to receive focus.
      this.setFocusable(true);
   }

   /**
    * A third value of -1 restores the default texts whatever the other two are; the third value
    * must not be null because it is unboxed for the check. Otherwise the wild value goes to the
    * first text, the balance value to the second and the third value to the third. For example,
    * (60, 90, 45) shows 90, 60 and 45 in that order.
    */
   private Unit updateValueTexts(final Integer balance, final Integer wild, final Integer balance2) {
      if (balance2 == -1) {
         this.firstValueText.setText((CharSequence)this.getResources().getString(R.string.performance_panel_view_first_value_text_text));
         this.secondValueText.setText((CharSequence)this.getResources().getString(R.string.performance_panel_view_second_value_text_text));
         this.thirdValueText.setText((CharSequence)this.getResources().getString(R.string.performance_panel_view_third_value_text_text));
      }
      else {
         this.firstValueText.setText((CharSequence)highlightNumbers(this.getContext(), this.getResources().getString(R.string.performance_panel_view_highlight_numbers, new Object[] { wild })));
         this.secondValueText.setText((CharSequence)highlightNumbers(this.getContext(), this.getResources().getString(R.string.performance_panel_view_highlight_numbers_3, new Object[] { balance })));
         this.thirdValueText.setText((CharSequence)highlightNumbers(this.getContext(), this.getResources().getString(R.string.performance_panel_view_highlight_numbers_2, new Object[] { balance2 })));
      }
      return null;
   }

   private void observeFrameRateChanges() {
      final PerformanceModeManager manager = PerformanceModeManager.getInstance();
      this.modeListener = new ModeChangeListener(this);
      manager.addListener(this.modeListener);
   }

   /**
    * The stored mode is on only when the device is supported and the mode is on, but the style and
    * the third text's colour follow the raw mode argument. While unsupported, both radio buttons
    * are disabled and the checked-change listener is removed. The background changes only on
    * devices that are not simple-panel devices.
    */
   private void updateView(final boolean deviceUnsupported, final boolean performanceMode) {
      Log.i("PerformancePanelView", "updateView: unsupported = " + deviceUnsupported + " performanceMode = " + performanceMode);
      this.modeButton.setText((CollectionUtils2.useAltModeLabel() ? R.string.performance_panel_view_text : R.string.performance_panel_view_text_2));
      this.performanceMode = (!deviceUnsupported && performanceMode);
      ((RadioButton)this.findViewById(R.id.performance_panel_view_checked_radio_button_id_2)).setEnabled(!deviceUnsupported);
      ((RadioButton)this.findViewById(R.id.performance_panel_view_checked_radio_button_id)).setEnabled(!deviceUnsupported);
      this.frameRateView.setStyleMode(performanceMode ? FrameRateView.StyleMode.WILD : FrameRateView.StyleMode.BALANCE);
      this.thirdValueText.setTextColor(this.getResources().getColor(performanceMode ? R.color.performance_panel_view_third_value_text_text_color_2 : R.color.performance_panel_view_third_value_text_text_color));
      final RadioGroup modeRadioGroup = this.modeRadioGroup;
      int checkedRadioButtonId;
      if (!deviceUnsupported && performanceMode) {
         checkedRadioButtonId = R.id.performance_panel_view_checked_radio_button_id_2;
      }
      else {
         checkedRadioButtonId = R.id.performance_panel_view_checked_radio_button_id;
      }
      // check() runs before the listener is replaced, so a listener left from an earlier call sees
      // this change; RadioGroup skips the callback when the id is already checked, which stops
      // onCheckedChanged from repeating.
      modeRadioGroup.check(checkedRadioButtonId);
      RadioGroup.OnCheckedChangeListener onCheckedChangeListener;
      if (deviceUnsupported) {
         onCheckedChangeListener = null;
      }
      else {
         onCheckedChangeListener = (RadioGroup.OnCheckedChangeListener)this;
      }
      modeRadioGroup.setOnCheckedChangeListener(onCheckedChangeListener);
      if(!this.isDeviceSupported) {
         this.setBackground(AppCompatResources.getDrawable(this.context, performanceMode ? R.drawable.frame_rate_performance_mode_background : R.drawable.frame_rate_balance_mode_background));
      }
   }

   /**
    * modeListener is null only after a detach, so the first attach keeps the listener from the
    * constructor and does not add it twice.
    */
   @Override
   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      if (this.modeListener == null) {
         this.observeFrameRateChanges();
      }
      this.frameRateController.start();
   }

   /**
    * Switches on the group's current checked id rather than checkedId; an unknown id leaves
    * performanceMode unchanged. It is reachable only while supported, so the view refreshes with
    * unsupported set to false.
    */
   public void onCheckedChanged(final RadioGroup group, int checkedId) {
      switch (group.getCheckedRadioButtonId()) {
         case R.id.performance_panel_view_checked_radio_button_id_2: {
            this.performanceMode = true;
            final PerformanceModeManager manager = PerformanceModeManager.getInstance();
            manager.setPerformanceMode(true);
            break;
         }
         case R.id.performance_panel_view_checked_radio_button_id: {
            this.performanceMode = false;
            final PerformanceModeManager manager = PerformanceModeManager.getInstance();
            manager.setPerformanceMode(false);
            break;
         }
      }
      this.updateView(false, this.performanceMode);
      // The click event is logged for the button with the id passed in this callback.
      GameToolBox2BuryPoint.textButtonClick((TextView)((View)group).findViewById(checkedId));
   }

   /**
    * Clears modeListener so the next attach registers a new one.
    */
   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      this.frameRateController.release();
      PerformanceModeManager.getInstance().removeListener(this.modeListener);
      this.modeListener = null;
   }
}
