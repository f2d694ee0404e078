/*
 * Holds three string settings in one shared instance: the gap day, the last show timestamp and the
 * last show question id. Each is read and written through an SpDelegate created with a storage key
 * and a default. getInstance locks the class and then the factory, creating the instance on first
 * use and returning the same one after that. Each delegate receives the matching entry of
 * properties on every access.
 */
package lanvotix;

import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class GsPreferences {
   // Property references handed to the delegates, indexed as gapDay, lastShowTimeStamp, lastShowQuestionId
   static final KProperty[] properties = new KProperty[]{
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(GsPreferences.class, "gapDay", "getGapDay()Ljava/lang/String;", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(GsPreferences.class, "lastShowTimeStamp", "getLastShowTimeStamp()Ljava/lang/String;", 0)),
      Reflection.mutableProperty1(new MutablePropertyReference1Impl(GsPreferences.class, "lastShowQuestionId", "getLastShowQuestionId()Ljava/lang/String;", 0))
   };
   private static volatile GsPreferences instance;
   /**
    * Until a value is set, the gap day defaults to 0 and the other two default to empty strings.
    */
   private final SpDelegate gapDayStore = new SpDelegate("gap_day", "0");
   private final SpDelegate lastShowTimeStampStore = new SpDelegate("last_show_time_stamp", "");
   private final SpDelegate lastShowQuestionIdStore = new SpDelegate("last_show_question_id", "");

   public static final GsPreferences.InstanceFactory factory = new GsPreferences.InstanceFactory();

   public static final GsPreferences peekInstance() {
      return instance;
   }

   /**
    * Replaces the shared instance without locking; the volatile field makes the new reference
    * visible to other threads.
    */
   public static final void setInstance(GsPreferences preferences) {
      instance = preferences;
   }

   public static final GsPreferences getInstance() {
      GsPreferences preferences;
      synchronized (GsPreferences.class) {
         preferences = factory.getOrCreate();
      }

      return preferences;
   }

   public final String getGapDay() {
      // Index 0 must stay paired with gapDay, just as each getter and setter below uses its own
      // field's entry in properties.
      return (String)this.gapDayStore.getValue(this, properties[0]);
   }

   public final void setGapDay(String gapDay) {
      this.gapDayStore.setValue(this, properties[0], gapDay);
   }

   public final String getLastShowTimeStamp() {
      return (String)this.lastShowTimeStampStore.getValue(this, properties[1]);
   }

   public final void setLastShowTimeStamp(String lastShowTimeStamp) {
      this.lastShowTimeStampStore.setValue(this, properties[1], lastShowTimeStamp);
   }

   public final String getLastShowQuestionId() {
      return (String)this.lastShowQuestionIdStore.getValue(this, properties[2]);
   }

   public final void setLastShowQuestionId(String lastShowQuestionId) {
      this.lastShowQuestionIdStore.setValue(this, properties[2], lastShowQuestionId);
   }

   public static final class InstanceFactory {
      private InstanceFactory() {
      }

      public final GsPreferences getOrCreate() {
         GsPreferences preferences;
         synchronized (this) {
            // The check and the creation run under the factory lock, so concurrent first calls
            // still create only one instance.
            if (GsPreferences.peekInstance() == null) {
               GsPreferences.setInstance(new GsPreferences());
            }

            preferences = GsPreferences.peekInstance();
         }
         return preferences;
      }
   }
}
