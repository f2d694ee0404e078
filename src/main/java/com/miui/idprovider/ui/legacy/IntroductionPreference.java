/*
 * Preference whose constructor fixes its layout resource, so every instance inflated from XML uses
 * that layout.
 */
package com.miui.idprovider.ui.legacy;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;
import com.miui.securitycenter.R;

public class IntroductionPreference extends Preference {
   public IntroductionPreference(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.setLayoutResource(R.layout.introduction_preference_layout_resource);
   }
}
