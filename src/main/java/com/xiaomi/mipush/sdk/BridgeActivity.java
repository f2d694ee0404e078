/*
 * Activity that shows as a one-pixel window and hands the Intent in its launch Intent's
 * "mipush_serviceIntent" extra to PushMessageHandler.handleServiceIntent. finish() sits in a
 * finally block in onResume, so the activity closes after every resume, whether the extra is
 * missing or handling throws.
 */
package com.xiaomi.mipush.sdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import logging.ExceptionLogger;

public class BridgeActivity
  extends Activity
{
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Shrink the window to a single pixel in the top-left corner (gravity TOP|LEFT)
    Object window = getWindow();
    WindowManager.LayoutParams attributes = ((Window)window).getAttributes();
    attributes.height = 1;
    attributes.width = 1;
    attributes.gravity = Gravity.TOP | Gravity.LEFT;
    ((Window)window).setAttributes(attributes);
  }
  
  protected void onResume()
  {
    super.onResume();
    try
    {
      Object intent = getIntent();
      if (intent != null)
      {
        intent = (Intent)((Intent)intent).getParcelableExtra("mipush_serviceIntent");
        if (intent != null) {
          PushMessageHandler.handleServiceIntent(getApplicationContext(), (Intent)intent);
        }
      }
      return;
    }
    catch (Exception e)
    {
      // The exception is logged and not rethrown.
      ExceptionLogger.log(e);
      return;
    }
    finally
    {
      finish();
    }
  }
}
