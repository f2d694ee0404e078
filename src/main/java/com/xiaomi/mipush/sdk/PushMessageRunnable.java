/*
 * Runnable that holds a context and an intent and, when run, passes both to
 * PushMessageHandler.handleIntent.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

class PushMessageRunnable
  implements Runnable
{
  final Context context;
  final Intent intent;
  
  PushMessageRunnable(Context context, Intent intent)
  {
    this.context = context;
    this.intent = intent;
  }
  
  public void run()
  {
    PushMessageHandler.handleIntent(this.context, this.intent);
  }
}
