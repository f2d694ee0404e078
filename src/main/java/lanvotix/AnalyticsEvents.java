/*
 * Reports survey-related events to the analytics library, each as one event name with a single
 * parameter. The settings and notification events carry a question id string, while the mode
 * events turn their boolean into a long.
 */
package lanvotix;

import com.miui.analytics.AnalyticsUtil;

public abstract class AnalyticsEvents {

   public static void trackSettingsShow(String questionId) {
      AnalyticsUtil.trackEvent("gs_settings_show", "gs_question_id", questionId);
   }

   public static void trackSettingsClick(String questionId) {
      AnalyticsUtil.trackEvent("gs_settings_click", "gs_question_id", questionId);
   }

   public static void trackNotificationShow(String questionId) {
      AnalyticsUtil.trackEvent("gs_notification_show", "gs_question_id", questionId);
   }

   /**
    * The flag is sent as 1 for true and 0 for false, so a true call logs gs_is_active with the
    * value 1.
    */
   public static void trackActiveMode(boolean isActive) {
      String eventName = "gs_active_mode";
      String paramName = "gs_is_active";
      long value;
      if (isActive) {
         value = 1L;
      } else {
         value = 0L;
      }

      AnalyticsUtil.trackEvent(eventName, paramName, value);
   }

   public static void trackUpgradeMode(boolean isUpgrade) {
      String eventName = "gs_upgrade_mode";
      String paramName = "gs_is_upgrade";
      long value;
      if (isUpgrade) {
         value = 1L;
      } else {
         value = 0L;
      }

      AnalyticsUtil.trackEvent(eventName, paramName, value);
   }
}
