/*
 * Screen with a switch that turns a light effect on or off and a row of round color buttons for
 * choosing its color. The enabled flag and the chosen color are persisted through ConfigHelper,
 * while LightEffectManager supplies the color options and starts, recolors, pauses and stops the
 * effect. Buttons are built only while the effect is enabled, either in onCreate or when the
 * switch is first turned on. selectedColor is shared state: a click sets it, and refreshButtons
 * then marks as selected the button whose color matches it.
 */
package com.miui.soltezo.zenneto;

import collection.CollectionUtils2;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.LinearLayout.LayoutParams;

import androidx.appcompat.app.ActionBar;

import app.zenneto.LightEffectManager;
import app.zenneto.ConfigHelper;

import model.ColorOption;

import com.miui.soltezo.ui.EntertainmentBaseActivity;

import java.util.ArrayList;
import java.util.List;

import miuix.slidingwidget.widget.SlidingButton;
import com.miui.securitycenter.R;

public class ZenneToLightEffectActivity extends EntertainmentBaseActivity implements OnCheckedChangeListener {
   /**
    * Holds image buttons alternating with weighted spacer views, so loops over it must skip the
    * non-button children.
    */
   private ViewGroup colorButtonContainer;
   /**
    * Raw list filled once in onCreate; populateColorButtons casts each element to ColorOption.
    */
   private List colorOptions = new ArrayList();
   private SlidingButton lightSwitch;
   private View lightPanel;
   /**
    * Color string of the current choice, compared with TextUtils.equals against each option's
    * color; it defaults to "#FF6C69" when nothing is saved.
    */
   private String selectedColor;

   /**
    * Adds one square button, with both sides taken from the same dimension, tagged with its
    * option. Every button except the last is followed by a spacer, so three options give button,
    * spacer, button, spacer, button.
    */
   private void addColorButton(final ColorOption option, boolean isLast) {
      int width = this.getResources().getDimensionPixelOffset(R.dimen.zenne_to_light_effect_height);
      int height = this.getResources().getDimensionPixelOffset(R.dimen.zenne_to_light_effect_height);
      LayoutParams params = new LayoutParams(width, height);
      ImageButton button = new ImageButton(this);
      // Clears the background so that only the state drawable set later in updateButtonState is
      // drawn.
      button.setBackground((Drawable)null);
      button.setTag(option);
      button.setOnClickListener(new OnClickListener() {
         @Override
         public void onClick(View view) {
            // Clicks are ignored while the effect is off; otherwise the order is store the choice,
            // redraw the selection, persist it, then recolor the running effect.
            if (ConfigHelper.getInstance().isLightEffectEnabled()) {
               ZenneToLightEffectActivity.this.selectedColor = option.getColor();
               ZenneToLightEffectActivity.this.refreshButtons();
               ConfigHelper.getInstance().setLightEffectColor(option.getColor());
               LightEffectManager.getInstance().updateEffectColor(0, ZenneToLightEffectActivity.this.selectedColor);
            }
         }
      });
      this.colorButtonContainer.addView(button, params);
      if (!isLast) {
         this.addSpacerView();
      }

      // Marks the button selected if it matches and gives it its drawable on this first call.
      this.updateButtonState(button);
   }

   private void addSpacerView() {
      // A zero base size with weight 1 makes the spacers split the leftover width equally.
      LayoutParams params = new LayoutParams(0, 0);
      params.weight = 1.0F;
      View spacer = new View(this);
      this.colorButtonContainer.addView(spacer, params);
   }

   private void populateColorButtons() {
      // Does nothing when the effect is disabled or there are no options; callers avoid running it
      // twice, which would duplicate the row.
      if (ConfigHelper.getInstance().isLightEffectEnabled() && !CollectionUtils2.isEmpty(this.colorOptions)) {
         for(int i = 0; i < this.colorOptions.size(); ++i) {
            this.addColorButton((ColorOption)this.colorOptions.get(i), i == this.colorOptions.size() - 1);
         }

      }
   }

   /**
    * Stacks three ovals (shape 1 is the oval shape): a color-filled outer oval sized to the
    * button, a black layer inset by gapInset, and a color-filled inner layer inset by innerInset.
    * For example, a gap inset of 4 px and an inner inset of 8 px give a 4 px color ring, a 4 px
    * black ring, then a color dot. Color.parseColor throws if the option's color string cannot be
    * parsed.
    */
   private LayerDrawable createRingDrawable(ColorOption option) {
      GradientDrawable outer = new GradientDrawable();
      outer.setShape(1);
      outer.setColor(Color.parseColor(option.getColor()));
      outer.setSize(this.getResources().getDimensionPixelOffset(R.dimen.zenne_to_light_effect_height), this.getResources().getDimensionPixelOffset(R.dimen.zenne_to_light_effect_height));
      GradientDrawable gap = new GradientDrawable();
      gap.setShape(1);
      // Opaque black (0xFF000000).
      gap.setColor(-16777216);
      GradientDrawable inner = new GradientDrawable();
      inner.setShape(1);
      inner.setColor(Color.parseColor(option.getColor()));
      LayerDrawable layers = new LayerDrawable(new Drawable[]{outer, gap, inner});
      int gapInset = this.getResources().getDimensionPixelOffset(R.dimen.zenne_to_light_effect_gap_inset);
      int innerInset = this.getResources().getDimensionPixelOffset(R.dimen.zenne_to_light_effect_inner_inset);
      layers.setLayerInset(1, gapInset, gapInset, gapInset, gapInset);
      layers.setLayerInset(2, innerInset, innerInset, innerInset, innerInset);
      return layers;
   }

   /**
    * The selected state shows the ring and the unselected state shows a plain color oval of
    * another size; a null option yields no drawable.
    */
   private StateListDrawable createButtonDrawable(ColorOption option) {
      if (option == null) {
         return null;
      } else {
         LayerDrawable selected = this.createRingDrawable(option);
         GradientDrawable unselected = new GradientDrawable();
         unselected.setShape(1);
         unselected.setSize(this.getResources().getDimensionPixelOffset(R.dimen.dock_desc_preference_dimension_pixel_size), this.getResources().getDimensionPixelOffset(R.dimen.dock_desc_preference_dimension_pixel_size));
         unselected.setColor(Color.parseColor(option.getColor()));
         StateListDrawable states = new StateListDrawable();
         states.addState(new int[]{android.R.attr.state_selected}, selected);
         states.addState(new int[]{-android.R.attr.state_selected}, unselected);
         return states;
      }
   }

   private void updateButtonState(View view) {
      if (view instanceof ImageButton) {
         ImageButton button = (ImageButton)view;
         ColorOption option = (ColorOption)button.getTag();
         // The drawable is created only once, so later refreshes just flip the selected flag and
         // the state list swaps the image.
         button.setSelected(TextUtils.equals(this.selectedColor, option.getColor()));
         if (button.getDrawable() == null) {
            button.setImageDrawable(this.createButtonDrawable(option));
         }
      }

   }

   private void refreshButtons() {
      // Walks every child, but only the image buttons are updated; the spacers are skipped.
      if (this.colorButtonContainer.getChildCount() != 0) {
         int count = this.colorButtonContainer.getChildCount();

         for(int i = 0; i < count; ++i) {
            View child = this.colorButtonContainer.getChildAt(i);
            if (child instanceof ImageButton) {
               this.updateButtonState(child);
            }
         }

      }
   }

   @Override
   public void onCheckedChanged(CompoundButton button, boolean checked) {
      // The choice is persisted before the UI changes. Turning the switch on builds the buttons
      // only if the container is still empty, as it is when onCreate ran while the effect was off,
      // and then starts the effect with the current color.
      ConfigHelper.getInstance().setLightEffectEnabled(checked);
      this.lightPanel.setVisibility(checked ? View.VISIBLE : View.GONE);
      this.colorButtonContainer.setVisibility(checked ? View.VISIBLE : View.GONE);
      if (checked) {
         if (this.colorButtonContainer.getChildCount() <= 0) {
            this.populateColorButtons();
         }

         LightEffectManager.getInstance().startEffect(0, this.selectedColor);
      } else {
         LightEffectManager.getInstance().stopEffect();
      }

   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.zenne_to_light_effect);
      ActionBar actionBar = this.getAppCompatActionBar();
      if (actionBar != null) {
         actionBar.setSubtitle(R.string.zenne_to_light_effect_create_subtitle);
      }

      SlidingButton switchButton = (SlidingButton)this.findViewById(R.id.zenne_to_light_effect_switch_button);
      this.lightSwitch = switchButton;
      // The initial state is set before the listener is attached, so restoring it does not fire
      // onCheckedChanged.
      switchButton.setChecked(ConfigHelper.getInstance().isLightEffectEnabled());
      this.lightSwitch.setOnCheckedChangeListener(this);
      this.lightPanel = this.findViewById(R.id.zenne_to_light_effect_light_panel);
      this.colorButtonContainer = (ViewGroup)this.findViewById(R.id.zenne_to_light_effect_color_button_container);
      this.selectedColor = ConfigHelper.getInstance().getLightEffectColor("#FF6C69");
      // The options must be loaded before populateColorButtons, which reads them.
      this.colorOptions.addAll(LightEffectManager.getInstance().getColorOptions());
      boolean enabled = ConfigHelper.getInstance().isLightEffectEnabled();
      this.lightPanel.setVisibility(enabled ? View.VISIBLE : View.GONE);
      this.colorButtonContainer.setVisibility(enabled ? View.VISIBLE : View.GONE);
      this.populateColorButtons();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      LightEffectManager.getInstance().stopEffect();
   }

   @Override
   protected void onResume() {
      // The effect restarts on every resume while it is enabled; onStop pauses it and onDestroy
      // stops it.
      super.onResume();
      if (ConfigHelper.getInstance().isLightEffectEnabled()) {
         LightEffectManager.getInstance().startEffect(0, this.selectedColor);
      }

   }

   @Override
   protected void onStop() {
      super.onStop();
      LightEffectManager.getInstance().pauseEffect();
   }
}
