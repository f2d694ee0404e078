package app.permission;

import android.content.Context;
import android.text.TextUtils;

import com.miui.permcenter.privacymanager.InterceptMIUIFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionCategory extends PermissionItem {
   /**
    * Order matters: the key getters read fixed positions 3, 6 and 7, and indexOfKey returns a
    * position in this list.
    */
   public static List keys = Arrays.asList("perm_notification", "perm_install_unknown", "perm_app_statistics", "perm_device_manager", "miui_open_debug", "miui_barrier_free", "miui_close_optimization", "oaid_close");
   public int iconRes;
   public int summaryRes;
   public int titleRes;

   /**
    * The three values are resource ids, kept as given: icon, title and summary.
    */
   public PermissionCategory(int iconRes, int titleRes, int summaryRes) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
      this.summaryRes = summaryRes;
   }

   /**
    * Every item getter builds a new list on each call, so callers may modify the result freely.
    */
   public static List getAppItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(2131233113, 2131892493, 2131892492));
      list.add(new PermissionCategory(2131233134, 2131892485, 2131892484));
      return list;
   }

   public static List getDefaultItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(2131233067, 2131892473, 2131892472));
      list.add(new PermissionCategory(2131233102, 2131892458, 2131892457));
      list.add(new PermissionCategory(2131233105, 2131892465, 2131892464));
      return list;
   }

   public static InterceptMIUIFragment.ItemResources getInterceptDefault() {
      return new InterceptMIUIFragment.ItemResources(0, 2131890225, 2131890226);
   }

   public static InterceptMIUIFragment.ItemResources getInterceptOptimization() {
      return new InterceptMIUIFragment.ItemResources(2131889835, 2130903111, 2131889834);
   }

   /**
    * Position 7 is "oaid_close"; inserting or reordering keys changes what this returns.
    */
   public static String getOaidCloseKey() {
      return (String)keys.get(7);
   }

   /**
    * Types 0 to 5 map to network, app, privacy, security, feature and default items; any other
    * type returns null, so callers must check.
    */
   public static List getItemsByType(int type) {
      List items;
      if (type != 0) {
         if (type != 1) {
            if (type != 2) {
               if (type != 3) {
                  if (type != 4) {
                     if (type != 5) {
                        items = null;
                     } else {
                        items = getDefaultItems();
                     }
                  } else {
                     items = getFeatureItems();
                  }
               } else {
                  items = getSecurityItems();
               }
            } else {
               items = getPrivacyItems();
            }
         } else {
            items = getAppItems();
         }
      } else {
         items = getNetworkItems();
      }

      return items;
   }

   /**
    * Uses the same type numbering as getItemsByType; an unknown type gives an empty label, not
    * null.
    */
   public static String getLabelByType(int type, Context context) {
      String label;
      if (type != 0) {
         if (type != 1) {
            if (type != 2) {
               if (type != 3) {
                  if (type != 4) {
                     if (type != 5) {
                        label = "";
                     } else {
                        label = context.getString(2131892466);
                     }
                  } else {
                     label = context.getString(2131889465);
                  }
               } else {
                  label = context.getString(2131892497);
               }
            } else {
               label = context.getString(2131892454);
            }
         } else {
            label = context.getString(2131892456);
         }
      } else {
         label = context.getString(2131892448);
      }

      return label;
   }

   public static List getNetworkItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(2131233107, 2131892481, 2131892480));
      list.add(new PermissionCategory(2131233109, 2131892470, 2131892469));
      list.add(new PermissionCategory(2131233106, 2131892463, 2131892462));
      return list;
   }

   public static List getPrivacyItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(2131233104, 2131892461, 2131892460));
      list.add(new PermissionCategory(2131233105, 2131892489, 2131892488));
      return list;
   }

   /**
    * True only for types above 5, which are past the range getItemsByType and getLabelByType
    * handle.
    */
   public static boolean isAboveFive(int type) {
      boolean result;
      if (type > 5) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   @Override
   public int getViewType() {
      return 2;
   }

   public static List getFeatureItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(2131233112, 2131892477, 2131892476));
      list.add(new PermissionCategory(2131233113, 2131892479, 2131892478));
      list.add(new PermissionCategory(2131233114, 2131892487, 2131892486));
      list.add(new PermissionCategory(2131233115, 2131892491, 2131892490));
      return list;
   }

   /**
    * Position 6 is "miui_close_optimization".
    */
   public static String getCloseOptimizationKey() {
      return (String)keys.get(6);
   }

   /**
    * Position 3 is "perm_device_manager".
    */
   public static String getDeviceManagerKey() {
      return (String)keys.get(3);
   }

   /**
    * Returns the key's position in keys, or -1 for a null, empty or unlisted key; "oaid_close"
    * gives 7.
    */
   public static int indexOfKey(String key) {
      int notFound = -1;
      if (TextUtils.isEmpty(key)) {
         return -1;
      }

      int index = 0;

      while(true) {
         if (index >= keys.size()) {
            index = notFound;
            break;
         }

         if (key.equals(keys.get(index))) {
            break;
         }

         ++index;
      }

      return index;
   }

   public static boolean isTypeFour(int type) {
      boolean result;
      if (type == 4) {
         result = true;
      } else {
         result = false;
      }

      return result;
   }

   public static List getSecurityItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(2131233103, 2131892475, 2131892474));
      list.add(new PermissionCategory(2131233110, 2131892483, 2131892482));
      list.add(new PermissionCategory(2131233108, 2131892468, 2131892467));
      return list;
   }
}
