/*
 * Holds a table from ActionType ordinal to a case number, 1 for SendMessage through 7 for
 * Notification, for a switch over ActionType to index. The static initializer fills it once, when
 * the class is first used. Its size comes from ActionType.values(), so every ordinal present at
 * runtime has a slot.
 */
package com.xiaomi.mipush.sdk;

import message.ActionType;

// Maps ActionType ordinals to switch case indices; constants missing at runtime are skipped
abstract class ActionTypeSwitchMap
{
  /**
   * Indexed by ordinal, so reordering ActionType only moves the slots; e.g. the slot at Command's
   * ordinal holds 6.
   */
  static final int[] actionTypeSwitchMap;
  
  static
  {
    // Slots for constants not listed below stay 0, the switch's default case.
    actionTypeSwitchMap = new int[ActionType.values().length];
    // Each constant gets its own try. One that is missing at runtime leaves its slot 0 and does
    // not stop the later entries.
    try
    {
      actionTypeSwitchMap[ActionType.SendMessage.ordinal()] = 1;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      actionTypeSwitchMap[ActionType.Registration.ordinal()] = 2;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      actionTypeSwitchMap[ActionType.UnRegistration.ordinal()] = 3;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      actionTypeSwitchMap[ActionType.Subscription.ordinal()] = 4;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      actionTypeSwitchMap[ActionType.UnSubscription.ordinal()] = 5;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      actionTypeSwitchMap[ActionType.Command.ordinal()] = 6;
    }
    catch (NoSuchFieldError ignored) {}
    try
    {
      actionTypeSwitchMap[ActionType.Notification.ordinal()] = 7;
    }
    catch (NoSuchFieldError ignored) {}
  }
}
