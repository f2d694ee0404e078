/*
 * Shows a list of AI settings from a GameAISettingsDTO as RecyclerView rows, with one optional
 * notice row after the last setting. setData swaps the whole DTO and refreshes every row;
 * getItemCount and getItemViewType decide how many rows there are and which is the notice, and
 * onCreateViewHolder and onBindViewHolder inflate and fill the matching holder. Each
 * SettingViewHolder wires a main switch, an optional sub switch with a seek bar, and a group of
 * mutually exclusive option buttons. User changes are written back into the DTOs, with -1 meaning
 * off, and reported to the OnChangeListener. The top-level listener classes reach the holder's
 * private logic through its static forwarding methods.
 */
package com.miui.soltezo.aihelper;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miui.securityscan.ui.main.AccessibilityHelper;

import com.miui.soltezo.utils.TextJoinUtils;
import com.miui.soltezo.widget.CheckBoxSettingItemView;
import com.miui.securitycenter.R;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Ref;
import kotlin.ranges.RangesKt;

import miuix.androidbasewidget.widget.SeekBar;

public final class GameAISettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   public static final GameAISettingsAdapter.Companion companion = new GameAISettingsAdapter.Companion(null);
   /**
    * Receives every enable and value change. Top-level listener classes outside this class read it
    * through getListener.
    */
   private final GameAISettingsAdapter.OnChangeListener listener;
   /**
    * Null until setData is called, and null again if setData gets null. Every count and bind
    * treats null as an empty list.
    */
   private GameAISettingsDTO settings;

   public GameAISettingsAdapter(GameAISettingsAdapter.OnChangeListener onChangeListener) {
      super();
      this.listener = onChangeListener;
   }

   /**
    * Static accessor so classes outside this file, such as SeekBarAttachListener, can reach the
    * private listener.
    */
   public static final GameAISettingsAdapter.OnChangeListener getListener(GameAISettingsAdapter adapter) {
      return adapter.listener;
   }

   /**
    * Static bridge the holder's bind uses to enable or disable a whole row.
    */
   public static final void setViewEnabled(GameAISettingsAdapter adapter, boolean enabled, View view) {
      adapter.setEnabledRecursive(enabled, view);
   }

   /**
    * Sets the enabled state on the view and then, depth first, on every descendant. A row disabled
    * for cloud value 0 therefore also disables its switches and buttons, not just the root view.
    */
   private final void setEnabledRecursive(boolean enabled, View view) {
      view.setEnabled(enabled);
      if (view instanceof ViewGroup) {
         ViewGroup group = (ViewGroup) view;
         // Indices run from 0 up to, but not including, the child count, so an empty group does no
         // iterations.
         Iterator iterator = RangesKt.until(0, group.getChildCount()).iterator();

         while (iterator.hasNext()) {
            View child = group.getChildAt(((IntIterator) iterator).nextInt());
            this.setEnabledRecursive(enabled, child);
         }
      }

   }

   @Override
   public int getItemCount() {
      // Example: 3 settings with a non-empty notice give 4 rows; 3 settings with a null or empty
      // notice give 3. A null DTO or a null setting list gives 0.
      GameAISettingsDTO settings = this.settings;
      if (settings != null) {
         List settingList = settings.getSettings();
         if (settingList != null) {
            int size = settingList.size();
            String noticeText;
            if (this.settings != null) {
               noticeText = this.settings.getNoticeText();
            } else {
               noticeText = null;
            }

            // One extra row for the notice text below the settings.
            if (TextUtils.isEmpty(noticeText)) {
               // No notice text, so the notice row is left out and only setting rows count.
               return size;
            }

            return size + 1;
         }
      }

      // Reached when there is no DTO or no setting list.
      return 0;
   }

   @Override
   public int getItemViewType(int position) {
      // The row right after the last setting is the notice row.
      int viewType = 0;
      // Setting rows are type 0 and the row at index size is type 1. With 3 settings, position 3
      // is the notice. When the notice is empty, getItemCount stops at size, so type 1 is never
      // asked for.
      GameAISettingsDTO settings = this.settings;
      if (settings != null) {
         List settingList = settings.getSettings();
         if (settingList != null && position == settingList.size()) {
            viewType = 1;
         }
      }

      return viewType;
   }

   /**
    * Replaces the data wholesale and rebinds every row; it does not diff against the old list.
    */
   public final void setData(GameAISettingsDTO data) {
      this.settings = data;
      this.notifyDataSetChanged();
   }

   /**
    * Setting rows use the adapter position as a direct index into the list. This works because
    * setting rows fill positions 0 to size-1. A null entry or missing text leaves the holder
    * showing whatever it was last bound to.
    */
   public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      if (holder instanceof GameAISettingsAdapter.SettingViewHolder) {
         GameAISettingsDTO settings = this.settings;
         if (settings != null) {
            List settingList = settings.getSettings();
            if (settingList != null) {
               // Cast to AISettingDTO; null entries are skipped by the check below.
               AISettingDTO setting = (AISettingDTO) settingList.get(position);
               if (setting != null) {
                  ((GameAISettingsAdapter.SettingViewHolder) holder).bind(setting);
               }
            }
         }
      } else if (holder instanceof GameAISettingsAdapter.NoticeViewHolder) {
         GameAISettingsDTO settings = this.settings;
         if (settings != null) {
            String noticeText = settings.getNoticeText();
            if (noticeText != null) {
               ((GameAISettingsAdapter.NoticeViewHolder) holder).bindText(noticeText);
            }
         }
      }
   }

   /**
    * View type 0 inflates the setting layout; any other value inflates the notice layout.
    */
   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      if (viewType == 0) {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_ai_setting, parent, false);
         holder = new GameAISettingsAdapter.SettingViewHolder(view);
      } else {
         View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_ai_settings_bottom_text, parent, false);
         holder = new GameAISettingsAdapter.NoticeViewHolder(view);
      }

      return holder;
   }

   /**
    * Has no members; it only backs the static instance above.
    */
   public static final class Companion {
      private Companion() {
      }

      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }

   /**
    * Looks up the text view once at construction. If the layout has no such id, the field is null
    * and bindText does nothing.
    */
   public final class NoticeViewHolder extends RecyclerView.ViewHolder {
      private final TextView textView;

      public NoticeViewHolder(View itemView) {
         super(itemView);
         this.textView = (TextView) itemView.findViewById(R.id.item_game_ai_settings_bottom_text);
      }

      public final void bindText(String text) {
         TextView textView = this.textView;
         if (textView != null) {
            textView.setText(text);
         }

      }
   }

   /**
    * Holds every sub-view of one setting row. The inflater is created lazily, and
    * seekBarAttachListener keeps the listener registered by the last bind so the next bind can
    * remove it.
    */
   public final class SettingViewHolder extends RecyclerView.ViewHolder {
      private final CheckBoxSettingItemView switchView;
      private final ViewGroup subItemContainer;
      private final TextView statusText;
      private final View seekBarContainer;
      private final View mutexContainer;
      private final SeekBar seekBar;
      private final CheckBoxSettingItemView subSwitchView;
      private final TextView thirdNameText;
      /**
       * Built from LayoutInflaterProvider. It resolves once, on the first getInflater call, from
       * the row's context.
       */
      private final Lazy inflater$delegate;
      /**
       * Null before the first bind that has a sub setting. Otherwise it is the listener currently
       * attached to the seek bar.
       */
      private View.OnAttachStateChangeListener seekBarAttachListener;

      public SettingViewHolder(View itemView) {
         super(itemView);
         this.switchView = (CheckBoxSettingItemView) itemView.findViewById(R.id.item_game_setting_item_view);
         this.subItemContainer = (ViewGroup) itemView.findViewById(R.id.item_game_ai_settings_sub_item);
         this.statusText = (TextView) itemView.findViewById(R.id.item_game_ai_settings_status_text);
         this.seekBarContainer = itemView.findViewById(R.id.item_game_ai_settings_sub_item_container);
         this.mutexContainer = itemView.findViewById(R.id.item_game_ai_settings_item_mutex_container);
         this.seekBar = (SeekBar) itemView.findViewById(R.id.item_game_ai_settings_seekbar);
         this.subSwitchView = (CheckBoxSettingItemView) itemView.findViewById(R.id.item_game_ai_subsetting_item_view);
         this.thirdNameText = (TextView) itemView.findViewById(R.id.game_ai_settings_bonet_name);
         this.inflater$delegate = LazyKt.lazy(new LayoutInflaterProvider(itemView));
      }

      /**
       * Static entry point that lets SwitchCheckedListener run the private switch logic.
       */
      public static void onSwitchChecked(GameAISettingsAdapter.SettingViewHolder holder, AISettingDTO dto, GameAISettingsAdapter adapter, AISettingDTO dto1, Ref.ObjectRef mutexSelector, View view, boolean checked) {
         updateSwitchState(holder, dto, adapter, dto1, mutexSelector, view, checked);
      }

      /**
       * Entry point LayoutInflaterProvider uses to build the lazy inflater.
       */
      public static LayoutInflater inflaterFor(View view) {
         return createInflater(view);
      }

      /**
       * Entry point that lets SubSwitchCheckedListener run the private sub-switch logic.
       */
      public static void onSubSwitchChecked(GameAISettingsAdapter.SettingViewHolder holder, GameAISettingsAdapter adapter, AISettingDTO dto, View view, boolean checked) {
         updateSubSwitchState(holder, adapter, dto, view, checked);
      }

      /**
       * Entry point that lets MutexValueListener apply a chosen option value.
       */
      public static Unit onMutexValueSelected(AISettingDTO dto, GameAISettingsAdapter adapter, AISettingDTO dto1, int value) {
         return applyMutexValue(dto, adapter, dto1, value);
      }

      /**
       * Lets SeekBarAttachListener read the seek bar's progress when the view detaches.
       */
      public static final SeekBar getSeekBar(GameAISettingsAdapter.SettingViewHolder holder) {
         return holder.seekBar;
      }

      /**
       * Shows the seek bar and its label only while the sub switch is on. It reports the change
       * without a default value, then stores 1 for on or -1 for off on the sub setting.
       */
      private static final void updateSubSwitchState(GameAISettingsAdapter.SettingViewHolder holder, GameAISettingsAdapter adapter, AISettingDTO dto, View view, boolean checked) {
         int visibility;
         if (checked) {
            visibility = View.VISIBLE;
         } else {
            visibility = View.GONE;
         }

         holder.seekBar.setVisibility(visibility);
         holder.thirdNameText.setVisibility(visibility);
         // Mask 4 marks the third argument as defaulted, so the listener receives null for
         // defaultValue.
         GameAISettingsAdapter.OnChangeListener.DefaultImpls.onEnableChanged$default(GameAISettingsAdapter.getListener(adapter), dto.getOperateKey(), checked, null, 4, null);
         int operateValue;
         if (checked) {
            operateValue = 1;
         } else {
            operateValue = -1;
         }

         dto.setOperateValue(operateValue);
      }

      /**
       * Stores the chosen value on dto and reports it under dto1's key. bind passes the same datum
       * for both, so value and key belong to one setting. Returns Unit to satisfy Function1.
       */
      private static final Unit applyMutexValue(AISettingDTO dto, GameAISettingsAdapter adapter, AISettingDTO dto1, int value) {
         dto.setOperateValue(value);
         GameAISettingsAdapter.getListener(adapter).onValueChanged(dto1.getOperateKey(), value);
         return Unit.INSTANCE;
      }

      /**
       * The mutex container always follows the switch. Option buttons take priority over the seek
       * bar container, and only one of the two is toggled. The operate value is stored as -1 when
       * off, and when on as the default value the option buttons select, or else as 1.
       */
      private static final void updateSwitchState(GameAISettingsAdapter.SettingViewHolder holder, AISettingDTO dto, GameAISettingsAdapter adapter, AISettingDTO dto1, Ref.ObjectRef mutexSelector, View view, boolean checked) {
         View mutexContainer = holder.mutexContainer;
         // Starts as GONE and is reused by whichever branch runs; only a checked switch makes it
         // VISIBLE.
         int visibility = View.GONE;
         Integer selectedValue = null;
         int containerVisibility;
         if (checked) {
            containerVisibility = View.VISIBLE;
         } else {
            containerVisibility = View.GONE;
         }

         mutexContainer.setVisibility(containerVisibility);
         if (dto.needShowMutexSelectable()) {
            View subItemContainer = holder.subItemContainer;
            if (checked) {
               visibility = View.VISIBLE;
            }

            subItemContainer.setVisibility(visibility);
            Number defaultValue = dto.getDefaultValue();
            if (defaultValue != null) {
               int value = defaultValue.intValue();
               // Read when the switch is toggled, not when the listener is built. It therefore
               // sees the selector that bind assigns after registering the listener.
               MutexSelector selector = (MutexSelector) mutexSelector.element;
               if (selector != null) {
                  selector.selectByValue(value);
                  selectedValue = value;
               }
            }
         } else if (dto.needShowSubItemWithSeekBar()) {
            View seekBarContainer = holder.seekBarContainer;
            if (checked) {
               visibility = View.VISIBLE;
            }

            seekBarContainer.setVisibility(visibility);
         }

         GameAISettingsAdapter.OnChangeListener listener = GameAISettingsAdapter.getListener(adapter);
         String operateKey = dto1.getOperateKey();
         Integer defaultValue;
         // A default value is reported only when enabling; disabling sends null.
         if (checked) {
            defaultValue = dto.getDefaultValue();
         } else {
            defaultValue = null;
         }

         listener.onEnableChanged(operateKey, checked, defaultValue);
         int operateValue;
         if (checked) {
            operateValue = 1;
         } else {
            operateValue = -1;
         }

         // Example: an option-button setting with default 2 stores 2 when switched on, a seek-bar
         // setting stores 1, and switching off stores -1.
         if (checked && selectedValue != null) {
            operateValue = selectedValue;
         }

         dto1.setOperateValue(operateValue);
      }

      /**
       * First access runs LayoutInflaterProvider; later accesses reuse the same inflater.
       */
      private final LayoutInflater getInflater() {
         return (LayoutInflater) this.inflater$delegate.getValue();
      }

      private static final LayoutInflater createInflater(View view) {
         return LayoutInflater.from(view.getContext());
      }

      /**
       * Rebuilds the whole row from one setting each time the holder is bound or recycled. Every
       * visibility, listener and option button from the previous bind is reset, so state from
       * another setting does not carry over.
       */
      public final void bind(AISettingDTO datum) {
         GameAISettingsAdapter adapter = GameAISettingsAdapter.this;
         // Holds the mutex selector built below; the switch listener reads it when toggled.
         Ref.ObjectRef mutexSelector = new Ref.ObjectRef();
         ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
         // Cloud value 1 means visible and enabled, 0 means visible but disabled, and null or any
         // other value hides the row.
         Integer cloudValue = datum.getCloudValue();
         if (cloudValue != null && cloudValue == 1) {
            itemView.setVisibility(View.VISIBLE);
            GameAISettingsAdapter.setViewEnabled(adapter, true, itemView);
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT.
            layoutParams.height = -2;
         } else if (cloudValue != null && cloudValue == 0) {
            itemView.setVisibility(View.VISIBLE);
            GameAISettingsAdapter.setViewEnabled(adapter, false, itemView);
            layoutParams.height = -2;
         } else {
            itemView.setVisibility(View.GONE);
            // Height 0 together with GONE collapses the row, so it takes no space in the list.
            layoutParams.height = 0;
         }

         itemView.setLayoutParams(layoutParams);
         CheckBoxSettingItemView switchView = this.switchView;
         switchView.setTitleText(datum.getName());
         switchView.setSubTitleText(datum.getDescription());
         // The same datum fills both DTO slots, so the reported key and the stored operate value
         // refer to this setting.
         switchView.setOnCheckedChangeListener(new SwitchCheckedListener(this, datum, adapter, datum, mutexSelector));
         // A null operate value leaves the switch, and the mutex container, in whatever state an
         // earlier bind left them.
         Number operateValue = datum.getOperateValue();
         if (operateValue != null) {
            boolean checked;
            // Any value other than -1 counts as on, for example 0 or 3.
            if (operateValue.intValue() != -1) {
               checked = true;
            } else {
               checked = false;
            }

            switchView.setSlidingChecked(checked, false);
            View mutexContainer = this.mutexContainer;
            int mutexVisibility;
            if (checked) {
               mutexVisibility = View.VISIBLE;
            } else {
               mutexVisibility = View.GONE;
            }

            mutexContainer.setVisibility(mutexVisibility);
         }

         View checkBoxView = switchView.findViewById(R.id.game_setting_item_checkbox);
         CompoundButton checkBox = (CompoundButton) checkBoxView;
         View itemContainer = switchView.findViewById(R.id.game_setting_item);
         AccessibilityHelper.AccessibilityRole role = AccessibilityHelper.AccessibilityRole.SWITCH;
         // The switch is announced as its name and description joined by a comma.
         String contentDescription = TextJoinUtils.join(",", datum.getName(), datum.getDescription());
         AccessibilityHelper.setAccessibilityRole(itemContainer, role, checkBox, contentDescription);
         AccessibilityHelper.bindSwitch(checkBox);
         TextView statusText = this.statusText;
         Integer statusCloudValue;
         int statusVisibility;
         // Status text appears only on disabled rows (cloud value 0) that have non-empty text.
         if (!TextUtils.isEmpty(datum.getStatusText()) && (statusCloudValue = datum.getCloudValue()) != null
                 && statusCloudValue.intValue() == 0) {
            statusText.setText(datum.getStatusText());
            statusVisibility = View.VISIBLE;
         } else {
            statusVisibility = View.GONE;
         }

         statusText.setVisibility(statusVisibility);
         View seekBarContainer = this.seekBarContainer;
         Collection secondSettings;
         int containerVisibility;
         // Reads the switch after setSlidingChecked above, so the container follows the bound
         // state. It needs the seek-bar flag, at least one second setting, and the switch on.
         if (datum.needShowSubItemWithSeekBar() && (secondSettings = datum.getSecondSettings()) != null
                 && !secondSettings.isEmpty() && switchView.isChecked()) {
            containerVisibility = View.VISIBLE;
         } else {
            containerVisibility = View.GONE;
         }

         seekBarContainer.setVisibility(containerVisibility);
         // Removes the previous bind's listener before a new one is added. Otherwise a recycled
         // holder would report seek bar progress under an old setting's third key.
         if (this.seekBarAttachListener != null) {
            this.seekBar.removeOnAttachStateChangeListener(this.seekBarAttachListener);
            this.seekBarAttachListener = null;
         }
         Collection subSettings = datum.getSecondSettings();
         // Only the first second setting drives the sub switch and the seek bar.
         if (subSettings != null && !subSettings.isEmpty()) {
            CheckBoxSettingItemView subSwitchView = this.subSwitchView;
            AISettingDTO subSetting = (AISettingDTO) datum.getSecondSettings().get(0);
            subSwitchView.setTitleText(subSetting.getName());
            subSwitchView.setSubTitleText(subSetting.getDescription());
            subSwitchView.setOnCheckedChangeListener(new SubSwitchCheckedListener(this, adapter, subSetting));
            Number subOperateValue = subSetting.getOperateValue();
            if (subOperateValue != null) {
               boolean subChecked;
               if (subOperateValue.intValue() != -1) {
                  subChecked = true;
               } else {
                  subChecked = false;
               }

               subSwitchView.setSlidingChecked(subChecked, false);
               int seekBarVisibility;
               if (subChecked) {
                  seekBarVisibility = View.VISIBLE;
               } else {
                  seekBarVisibility = View.GONE;
               }

               this.seekBar.setVisibility(seekBarVisibility);
               this.thirdNameText.setVisibility(seekBarVisibility);
            }

            int thirdVisibility;
            // Overrides the visibility set just above. It also requires needShowSeekbar, so a sub
            // setting without a seek bar stays hidden even when its switch is on.
            if (subSetting.needShowSeekbar() && this.subSwitchView.isChecked()) {
               thirdVisibility = View.VISIBLE;
            } else {
               thirdVisibility = View.GONE;
            }

            this.seekBar.setVisibility(thirdVisibility);
            this.thirdNameText.setVisibility(thirdVisibility);
            this.thirdNameText.setText(subSetting.getThirdName());
            // The seek bar is announced with the label text just set.
            this.seekBar.setContentDescription(this.thirdNameText.getText());
            Number thirdValue = subSetting.getThirdValue();
            if (thirdValue != null) {
               int progress = thirdValue.intValue();
               // A value of -1 or below leaves the seek bar at its previous progress.
               if (progress > -1) {
                  this.seekBar.setProgress(progress);
               }
            }

            // Progress is reported when the seek bar detaches, not on every drag.
            this.seekBarAttachListener = new SeekBarAttachListener(subSetting, adapter, this);
            this.seekBar.addOnAttachStateChangeListener(this.seekBarAttachListener);
            View subCheckBoxView = this.subSwitchView.findViewById(R.id.game_setting_item_checkbox);
            CompoundButton subCheckBox = (CompoundButton) subCheckBoxView;
            View subItemView = this.subSwitchView.findViewById(R.id.game_setting_item);
            String subContentDescription = TextJoinUtils.join(",", subSetting.getName(), subSetting.getDescription());
            AccessibilityHelper.setAccessibilityRole(subItemView, role, subCheckBox, subContentDescription);
            AccessibilityHelper.bindSwitch(subCheckBox);
         }

         // Maps each option button to its value for the MutexSelector; a missing value is stored
         // as 0.
         Map valueByView = new HashMap<>();
         // Clears the previous bind's buttons before new ones are added, so buttons do not pile up
         // on a recycled holder.
         this.subItemContainer.removeAllViews();
         List secondSettingList = datum.getSecondSettings();
         if (secondSettingList != null) {
            // One button is built for every second setting, including the first one that also
            // drives the sub switch.
            for (AISettingDTO option : (List<AISettingDTO>) secondSettingList) {
               View optionView = this.getInflater().inflate(R.layout.item_game_ai_settings_sub_item_button, this.subItemContainer, false);
               ((TextView) optionView.findViewById(R.id.mutex_button_text)).setText(option.getName());
               ((TextView) optionView.findViewById(R.id.mutex_button_description)).setText(option.getDescription());
               Integer value = option.getValue();
               int intValue;
               if (value != null) {
                  intValue = value;
               } else {
                  intValue = 0;
               }

               valueByView.put(optionView, intValue);
               this.subItemContainer.addView(optionView);
               // The operate value wins, with the default as fallback. Example: operate value null
               // and default 2 select the option whose value is 2. When both the selected value
               // and the option's value are null, Objects.equals marks that option selected.
               Integer selectedValue = datum.getOperateValue();
               if (selectedValue == null) {
                  selectedValue = datum.getDefaultValue();
               }

               optionView.setSelected(Objects.equals(selectedValue, option.getValue()));
            }
         }

         // Assigned after the switch listener was registered; that listener reads it through the
         // shared reference.
         mutexSelector.element = new MutexSelector(valueByView, new MutexValueListener(datum, adapter, datum));
         View subItemContainer = this.subItemContainer;
         int mutexVisibility;
         // The option group shows only for mutex-type settings whose switch is currently on.
         if (datum.needShowMutexSelectable() && switchView.isChecked()) {
            mutexVisibility = View.VISIBLE;
         } else {
            mutexVisibility = View.GONE;
         }

         subItemContainer.setVisibility(mutexVisibility);
      }
   }

   /**
    * Callbacks for user edits. Keys come from the DTOs' operate or third keys; defaultValue may be
    * null.
    */
   public interface OnChangeListener {
      void onEnableChanged(String key, boolean enabled, Integer defaultValue);

      void onValueChanged(String key, int value);

      // Bridge for calling onEnableChanged with its default argument.
      abstract class DefaultImpls {
         /**
          * Bit 4 of the mask replaces defaultValue with null before the call. A non-null handler
          * throws instead of calling the listener.
          */
         public static void onEnableChanged$default(GameAISettingsAdapter.OnChangeListener listener, String key, boolean enabled, Integer defaultValue, int mask, Object handler) {
            if (handler == null) {
               if ((mask & 4) != 0) {
                  defaultValue = null;
               }

               listener.onEnableChanged(key, enabled, defaultValue);
            } else {
               throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onEnableChanged");
            }
         }
      }
   }
}
