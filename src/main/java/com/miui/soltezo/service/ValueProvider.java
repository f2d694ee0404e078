/*
 * Adapts a ValueHolder to NoArgFunction; every invoke calls resolve again and returns its result.
 */
package com.miui.soltezo.service;

import functions.NoArgFunction;

public final class ValueProvider
  implements NoArgFunction
{
  public final ValueHolder holder;
  
  public ValueProvider(ValueHolder paramValueHolder)
  {
    this.holder = paramValueHolder;
  }
  
  public final Object invoke()
  {
    return this.holder.resolve();
  }
}
