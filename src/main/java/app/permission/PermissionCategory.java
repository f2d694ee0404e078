/*
 * Builds permission-category rows for a list UI, each holding icon, title and summary resource
 * ids. getItemsByType and getLabelByType use the same type numbers 0 to 5 to pick a group of rows
 * and its heading. Type 0 is network, 1 app, 2 privacy, 3 security, 4 feature and 5 default. The
 * keys list is read by position: the get...Key methods and indexOfKey depend on its order. Every
 * group getter builds a fresh list on each call.
 */
package app.permission;

import android.content.Context;
import android.text.TextUtils;

import com.miui.permcenter.privacymanager.InterceptMIUIFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import com.miui.securitycenter.R;

public class PermissionCategory extends PermissionItem {
   /**
    * Order matters: the key getters read fixed indices 3, 6 and 7. Arrays.asList gives a
    * fixed-size list, so set works but add and remove throw.
    */
   public static List keys = Arrays.asList("perm_notification", "perm_install_unknown", "perm_app_statistics", "perm_device_manager", "miui_open_debug", "miui_barrier_free", "miui_close_optimization", "oaid_close");
   public int iconRes;
   public int summaryRes;
   public int titleRes;

   /**
    * Holds raw resource ids, not resolved text; callers resolve them against a Context.
    */
   public PermissionCategory(int iconRes, int titleRes, int summaryRes) {
      this.iconRes = iconRes;
      this.titleRes = titleRes;
      this.summaryRes = summaryRes;
   }

   public static List getAppItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(R.drawable.permission_category_icon_12, R.string.permission_category_title_17, R.string.permission_category_summary_17));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_15, R.string.permission_category_title_13, R.string.permission_category_summary_13));
      return list;
   }

   public static List getDefaultItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(R.drawable.permission_category_icon, R.string.permission_category_title_7, R.string.permission_category_summary_7));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_2, R.string.permission_category_title, R.string.permission_category_summary));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_5, R.string.permission_category_title_4, R.string.permission_category_summary_4));
      return list;
   }

   public static InterceptMIUIFragment.ItemResources getInterceptDefault() {
      // Passes 0 in the first slot, where getInterceptOptimization passes a title string.
      return new InterceptMIUIFragment.ItemResources(0, R.string.permission_category_item_resources_array, R.string.permission_category_item_resources_desc_2);
   }

   public static InterceptMIUIFragment.ItemResources getInterceptOptimization() {
      return new InterceptMIUIFragment.ItemResources(R.string.permission_category_item_resources_title, R.array.permission_category_item_resources_array, R.string.permission_category_item_resources_desc);
   }

   public static String getOaidCloseKey() {
      // Index 7 is the last entry, "oaid_close"; reordering keys changes what this returns.
      return (String)keys.get(7);
   }

   /**
    * Returns null for any type outside 0 to 5, e.g. 6 or -1, so callers must check before
    * iterating. Type 5 gives the three default rows.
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
    * Follows the same type mapping as getItemsByType, but returns an empty string rather than null
    * for unknown types. The Context is dereferenced only for types 0 to 5.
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
                        label = context.getString(R.string.permission_category_label_5);
                     }
                  } else {
                     label = context.getString(R.string.permission_category_label);
                  }
               } else {
                  label = context.getString(R.string.permission_category_label_6);
               }
            } else {
               label = context.getString(R.string.permission_category_label_3);
            }
         } else {
            label = context.getString(R.string.permission_category_label_4);
         }
      } else {
         label = context.getString(R.string.permission_category_label_2);
      }

      return label;
   }

   public static List getNetworkItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(R.drawable.permission_category_icon_7, R.string.permission_category_title_11, R.string.permission_category_summary_11));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_9, R.string.permission_category_title_6, R.string.permission_category_summary_6));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_6, R.string.permission_category_title_3, R.string.permission_category_summary_3));
      return list;
   }

   public static List getPrivacyItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(R.drawable.permission_category_icon_4, R.string.permission_category_title_2, R.string.permission_category_summary_2));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_5, R.string.permission_category_title_15, R.string.permission_category_summary_15));
      return list;
   }

   /**
    * True for 6 and above, e.g. 6 gives true and 5 gives false. These are types for which
    * getItemsByType returns null.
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
      // Category rows report 2, while TextPermissionItem reports 1, so an adapter can tell the two
      // row kinds apart.
      return 2;
   }

   public static List getFeatureItems() {
      ArrayList list = new ArrayList();
      list.add(new PermissionCategory(R.drawable.permission_category_icon_11, R.string.permission_category_title_9, R.string.permission_category_summary_9));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_12, R.string.permission_category_title_10, R.string.permission_category_summary_10));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_13, R.string.permission_category_title_14, R.string.permission_category_summary_14));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_14, R.string.permission_category_title_16, R.string.permission_category_summary_16));
      return list;
   }

   public static String getCloseOptimizationKey() {
      // Index 6 of keys; depends on the list order like the other key getters.
      return (String)keys.get(6);
   }

   public static String getDeviceManagerKey() {
      // Index 3, "perm_device_manager".
      return (String)keys.get(3);
   }

   /**
    * Scans keys in order and returns the first match. For example, "oaid_close" gives 7. A null or
    * empty key returns -1 before the scan, and a key not in the list also gives -1.
    */
   public static int indexOfKey(String key) {
      int notFound = -1;
      if (TextUtils.isEmpty(key)) {
         return -1;
      }

      int index = 0;

      while(true) {
         if (index >= keys.size()) {
            // Reached only after every entry failed to match.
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

   /**
    * True only for 4, the type that getItemsByType maps to the feature rows.
    */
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
      list.add(new PermissionCategory(R.drawable.permission_category_icon_3, R.string.permission_category_title_8, R.string.permission_category_summary_8));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_10, R.string.permission_category_title_12, R.string.permission_category_summary_12));
      list.add(new PermissionCategory(R.drawable.permission_category_icon_8, R.string.permission_category_title_5, R.string.permission_category_summary_5));
      return list;
   }
}
