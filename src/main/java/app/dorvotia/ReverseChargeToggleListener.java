/*
 * Forwards each checked-state change of a CompoundButton to WirelessReverseActivity's static
 * handleCheckedChange, passing along the activity given at construction so the handler acts on
 * that instance.
 */
package app.dorvotia;

import android.widget.CompoundButton;

import com.miui.fenrimex.dorvotia.WirelessReverseActivity;

public final class ReverseChargeToggleListener implements CompoundButton.OnCheckedChangeListener {
  public final WirelessReverseActivity activity;
  
  public ReverseChargeToggleListener(WirelessReverseActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    WirelessReverseActivity.handleCheckedChange(this.activity, buttonView, isChecked);
  }
}
