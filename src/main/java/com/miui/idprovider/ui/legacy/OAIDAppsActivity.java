/*
 * Lists installed apps with a switch for app op 10037 and keeps that op in step with the switches.
 * onCreate builds the list and starts loader 140, whose worker thread filters packages by
 * showAllApps, records each app's current op mode and sorts the result before onLoadFinished hands
 * it to the adapter. A single switch goes through onSwitchChanged, which sets the mode, copies it
 * to user 999 and sends a change broadcast. The two bulk menu items open a confirm dialog; on
 * confirmation applyPermissionToAll runs an AppOpsModeTask whose callback reaches
 * updatePermissionsForList to broadcast each change and refresh the list. The showAllApps choice
 * is stored in preferences, and toggling it restarts the loader.
 */
package com.miui.idprovider.ui.legacy;

import FeatureFlags.DeviceTierUtils;

import kotlin.Unit;

import app.settings.AppSettingsPrefs;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miui.common.base.BaseActivity;
import com.miui.common.tools.AsyncAppLoader;
import com.miui.common.utils.ActivityLauncher;
import com.miui.common.utils.UserUtils;
import com.miui.common.utils.ViewUtils2;
import com.miui.permcenter.PermissionUtils;
import com.miui.permcenter.compact.AppOpsUtilsCompat;
import com.miui.permcenter.model.PermissionAppInfo;
import com.miui.securitycenter.Application;

import permission.ui.AppOpsModeTask;
import permission.ui.PermissionSwitchCallback;

import app.permission.ui.OAIDConfirmClickListener;
import app.permission.ui.AppPermissionAdapter;
import app.permission.ui.OAIDAppsLoader;

import app.cache2.AppInfoHelper;

import java.lang.ref.WeakReference;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import miuix.androidbasewidget.widget.ProgressBar;
import miuix.animation.Folme;
import miuix.appcompat.app.AlertDialog;
import miuix.recyclerview.card.BaseCardItemDecoration;
import miuix.recyclerview.widget.RecyclerView;
import miuix.theme.token.SpacingTokens;
import com.miui.securitycenter.R;

public class OAIDAppsActivity extends BaseActivity implements PermissionSwitchCallback, LoaderManager.LoaderCallbacks {
   private AppPermissionAdapter adapter;
   private AppOpsManager appOpsManager;
   private ProgressBar progressBar;
   private RecyclerView recyclerView;
   /**
    * Read from preferences in onCreate, toggled by the menu, and read by the loader's worker
    * thread to decide which packages to list.
    */
   private boolean showAllApps = false;

   // Entry points for the dialog and task callbacks
   public static void callPermissionDialogConfirmed(OAIDAppsActivity activity, boolean accept, DialogInterface dialog, int which) {
      activity.onPermissionDialogConfirmed(accept, dialog, which);
   }

   public static Unit callUpdatePermissionsForList(OAIDAppsActivity activity, List apps, boolean accept) {
      return activity.updatePermissionsForList(apps, accept);
   }

   /**
    * Sends one broadcast per app carrying the get_oaid type, package, uid and an accept or reject
    * status; only receivers holding the named permission receive it.
    */
   private void sendPermissionChangeBroadcast(PermissionAppInfo appInfo, boolean accepted) {
      Intent intent = new Intent("miui.intent.action.PERMISSION_CHANGE");
      intent.setPackage("com.lbe.security.miui");
      intent.putExtra("type", "get_oaid");
      intent.putExtra("package", appInfo.getPackageName());
      String status;
      if (accepted) {
         status = "accept";
      } else {
         status = "reject";
      }

      intent.putExtra("status", status);
      intent.putExtra("uid", appInfo.getUid());
      this.sendBroadcast(intent, "miui.permission.READ_AND_WIRTE_PERMISSION_MANAGER");
   }

   private void onPermissionDialogConfirmed(boolean accept, DialogInterface dialog, int which) {
      this.applyPermissionToAll(accept);
   }

   private void showConfirmDialog(boolean accept) {
      // With null data the whole method does nothing, and with an empty list no dialog is shown.
      boolean empty = false;
      if (this.adapter.getData() != null) {
         if (this.adapter.getData().size() == 0) {
            empty = true;
         }

         if (!empty) {
            OAIDAppsActivity activity = (OAIDAppsActivity)(new WeakReference(this)).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
               int titleRes;
               int messageRes;
               // accept chooses the title and message pair for granting to all; otherwise the pair
               // for denying to all is used.
               if (accept) {
                  titleRes = R.string.oaid_apps_title_res;
                  messageRes = R.string.oaid_apps_message_res;
               } else {
                  titleRes = R.string.oaid_apps_title_res_3;
                  messageRes = R.string.oaid_apps_message_res_2;
               }

               (new miuix.appcompat.app.AlertDialog.Builder(activity)).setTitle(titleRes).setMessage(messageRes).setPositiveButton(R.string.ok, new OAIDConfirmClickListener(this, accept)).setNegativeButton(R.string.auto_task_dialogs_absorbed_choice_dialog_text, (DialogInterface.OnClickListener)null).show();
            }
         }
      }

   }

   /**
    * Collects only the apps whose state would change: an app is skipped when its isSystemApp flag,
    * which holds the current allowed state, already equals accept, and restricted apps are skipped
    * when granting. For example, with accept true, an allowed app is skipped, a denied restricted
    * app is skipped, and a denied unrestricted app is added.
    */
   private void applyPermissionToAll(boolean accept) {
      ArrayList changedApps = new ArrayList();
      Iterator iterator = this.adapter.getData().iterator();

      while(true) {
         while(true) {
            PermissionAppInfo appInfo;
            do {
               do {
                  if (!iterator.hasNext()) {
                     // If nothing would change, no task is started and no broadcast is sent.
                     if (changedApps.isEmpty()) {
                        return;
                     }

                     // The mode change runs on the thread pool, and the callback receives the same
                     // list and target so it can report exactly the apps that were changed.
                     AppOpsModeTask modeTask = new AppOpsModeTask(this.appOpsManager, changedApps, accept);
                     modeTask.setCallback(new OAIDAppsLoader(this, changedApps, accept));
                     modeTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                     return;
                  }

                  appInfo = (PermissionAppInfo)iterator.next();
               } while(appInfo.isSystemApp() == accept);
            } while(accept && appInfo.isRestricted());

            changedApps.add(appInfo);
         }
      }
   }

   /**
    * The task finishes asynchronously, so the activity may already be finishing; in that case
    * nothing is broadcast or redrawn. The method returns null in place of the Unit value.
    */
   private Unit updatePermissionsForList(List apps, boolean accept) {
      if (!this.isFinishing() && !this.isDestroyed()) {
         Iterator iterator = apps.iterator();

         while(iterator.hasNext()) {
            PermissionAppInfo appInfo = (PermissionAppInfo)iterator.next();
            this.sendPermissionChangeBroadcast(appInfo, accept);
         }

         this.adapter.notifyDataSetChanged();
      }

      return null;
   }

   /**
    * Hides the spinner, fades the list in and replaces the adapter's data with the loaded list.
    */
   public void showLoadedApps(Loader loader, List apps) {
      this.progressBar.setVisibility(View.GONE);
      Folme.useAt(this.recyclerView).visible().show();
      this.adapter.setData(apps);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // On unsupported devices the activity closes before any view or field is set up.
      if (!AppOpsUtilsCompat.isSupportOAIDApps()) {
         this.finish();
      } else {
         // Read before the loader starts so the first load already uses the saved filter.
         this.showAllApps = AppSettingsPrefs.getBoolean("key_oaid_show_all_app", false);
         this.setNeedHorizontalPadding(false);
         this.setExtraHorizontalPaddingEnable(true);
         this.setContentView(R.layout.oaid_app_settings);
         this.findViewById(R.id.auto_start_management_anchor_view).setVisibility(View.GONE);
         this.appOpsManager = (AppOpsManager)this.getSystemService("appops");
         this.recyclerView = (RecyclerView)this.findViewById(R.id.oaid_app_settings_recycler_view);
         this.progressBar = (ProgressBar)this.findViewById(R.id.oaid_app_settings_progress_bar);
         this.progressBar.setVisibility(View.VISIBLE);
         // Raised above the list so the spinner draws on top of it while loading.
         this.progressBar.setZ(10.0F);
         LinearLayoutManager layoutManager = new LinearLayoutManager(this);
         layoutManager.setOrientation(1);
         this.recyclerView.setLayoutManager(layoutManager);
         this.getAppCompatActionBar().setTitle(R.string.oaid_apps_create_title);
         this.adapter = new AppPermissionAdapter(this);
         this.recyclerView.setAdapter(this.adapter);
         // Only higher device tiers get the card background and decoration; onExtraPaddingChanged
         // expects that decoration at index 0.
         if (DeviceTierUtils.getDeviceLevel() > 1) {
            Window window = this.getWindow();
            int color = this.getResources().getColor(R.color.text_view_holder_background_resource);
            window.setBackgroundDrawable(new ColorDrawable(color));
            BaseCardItemDecoration decoration = new BaseCardItemDecoration(this);
            this.recyclerView.addItemDecoration(decoration);
         }

         this.adapter.setListener(this);
         LoaderManager loaderManager = this.getSupportLoaderManager();
         // Id 140 is the same id the menu's restartLoader uses, so both refer to one loader.
         loaderManager.initLoader(140, (Bundle)null, this);
         // When the activity is recreated from saved state and the loader already exists,
         // restarting it discards the retained list and rebuilds it from the current op modes.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && savedInstanceState != null && loaderManager.getLoader(140) != null) {
            loaderManager.restartLoader(140, (Bundle)null, this);
         }

         ViewUtils2.applyInsets(this.recyclerView, true, false);
      }
   }

   /**
    * Builds the list off the main thread; loadInBackground simply delegates to loadAppList.
    */
   public Loader onCreateLoader(int id, Bundle args) {
      return new AsyncAppLoader(this) {
         public List loadAppList() {
            ArrayList apps = new ArrayList();
            Iterator iterator = AppInfoHelper.getInstance(OAIDAppsActivity.this).getInstalledPackages().iterator();

            while(true) {
               while(iterator.hasNext()) {
                  PackageInfo info = (PackageInfo)iterator.next();
                  // Unless all apps are shown, skip system apps and non-application uids
                  if (OAIDAppsActivity.this.showAllApps || (info.applicationInfo.flags & 1) == 0 && UserUtils.getAppId(info.applicationInfo.uid) >= 10000) {
                     PermissionAppInfo appInfo = new PermissionAppInfo();
                     appInfo.setPackageName(info.packageName);
                     appInfo.setUid(info.applicationInfo.uid);
                     boolean allowed;
                     // Only mode 0 (MODE_ALLOWED) counts as allowed; every other mode is stored as
                     // denied in the isSystemApp flag.
                     if (AppOpsUtilsCompat.checkOpNoThrow(OAIDAppsActivity.this.appOpsManager, info.packageName, info.applicationInfo.uid, 10037) == 0) {
                        allowed = true;
                     } else {
                        allowed = false;
                     }

                     appInfo.setSystemApp(allowed);
                     // The restricted flag comes from a single-item list of id 78 and later keeps
                     // applyPermissionToAll from granting to that app.
                     appInfo.setRestricted(PermissionUtils.getEcmManagement(((Context)Application.getInstance()).getApplicationContext(), info.packageName, UserUtils.getUserId(info.applicationInfo.uid), Collections.singletonList(78L)));
                     apps.add(appInfo);
                  }
               }

               // If sorting throws, for example through a failing label lookup, the error is
               // logged and the unsorted list is still returned.
               try {
                  Collections.sort(apps, new OAIDAppsActivity.OAIDAppComparator());
               } catch (Exception e) {
                  Log.e("OAIDAppsActivity", "sort error!", e);
               }

               return apps;
            }
         }

         @Override
         public Object loadInBackground() {
            return this.loadAppList();
         }
      };
   }

   @Override
   public void onExtraPaddingChanged(int extraPadding) {
      super.onExtraPaddingChanged(extraPadding);
      if (DeviceTierUtils.getDeviceLevel() > 1) {
         androidx.recyclerview.widget.RecyclerView.ItemDecoration itemDecoration = this.recyclerView.getItemDecorationAt(0);
         if (itemDecoration instanceof BaseCardItemDecoration) {
            float tokenSize = SpacingTokens.d;
            // Adds three spacing tokens, scaled to pixels, to the incoming padding and truncates
            // the sum. For example, a token of 4 at density 3 with extraPadding 12 gives 4 × 3 × 3
            // + 12 = 48 px.
            extraPadding = (int)(tokenSize * 3.0F * this.getResources().getDisplayMetrics().density + (float)extraPadding);
            BaseCardItemDecoration decoration = (BaseCardItemDecoration)itemDecoration;
            decoration.w(extraPadding);
            decoration.v(extraPadding);
            // After the decoration is updated, the adapter is refreshed so items are laid out
            // again with the new padding.
            if (this.recyclerView.getAdapter() != null) {
               this.recyclerView.getAdapter().notifyDataSetChanged();
            }
         }
      }

   }

   /**
    * data is the sorted list returned by loadAppList.
    */
   public void onLoadFinished(Loader loader, Object data) {
      this.showLoadedApps(loader, (List)data);
   }

   public void onLoaderReset(Loader loader) {
   }

   @Override
   public void onSwitchChanged(CompoundButton button, boolean enabled, PermissionAppInfo appInfo) {
      if (appInfo != null) {
         int mode = 0;
         // The flag is updated right away so later bulk actions see the new state without a
         // reload.
         appInfo.setSystemApp(enabled);
         // Mode 0 allows the op and mode 1 denies it for the app's own uid.
         AppOpsUtilsCompat.setMode(this.appOpsManager, appInfo.getPackageName(), appInfo.getUid(), 10037, enabled ? 0 : 1);
         // Apply the same mode to the app's copy in user 999
         if (UserUtils.getCurrentUserId() == 0 && ActivityLauncher.isPackageInstalledForUser(this, appInfo.getPackageName(), 999)) {
            AppOpsManager manager = this.appOpsManager;
            String packageName = appInfo.getPackageName();
            // The uid is rebuilt for user 999 from the app's own uid.
            int uid = UserUtils.getUid(999, appInfo.getUid());
            if (!enabled) {
               mode = 1;
            }

            AppOpsUtilsCompat.setMode(manager, packageName, uid, 10037, mode);
         }

         this.sendPermissionChangeBroadcast(appInfo, enabled);
         // Each switch change, whether on or off, also sets op 10038 to mode 1 for this app.
         AppOpsUtilsCompat.setMode(this.appOpsManager, appInfo.getPackageName(), appInfo.getUid(), 10038, 1);
      }

   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean acceptAll;
      boolean showAll;
      acceptAll = true;
      showAll = false;
      // The first two items only open a confirm dialog for granting to all or denying to all and
      // then return false. The third item toggles the filter.
      switch (item.getItemId()) {
         case R.id.oaid_apps_options_item_selected_case:
            this.showConfirmDialog(acceptAll);
            break;
         case R.id.permission_apps_editor_menu_find_item:
            this.showConfirmDialog(false);
            break;
         case R.id.oaid_app_settings_menu_find_item:
            // showAll becomes the opposite of the current value.
            if (!this.showAllApps) {
               showAll = true;
            }

            this.showAllApps = showAll;
            int titleRes;
            if (this.showAllApps) {
               titleRes = R.string.oaid_apps_title_res_2;
            } else {
               titleRes = R.string.oaid_apps_title_res_4;
            }

            item.setTitle(titleRes);
            // The new choice is saved, the list is hidden behind the spinner, and the loader is
            // restarted so loadAppList applies the new filter.
            AppSettingsPrefs.putBoolean("key_oaid_show_all_app", this.showAllApps);
            Folme.useAt(this.recyclerView).visible().hide();
            this.progressBar.setVisibility(View.VISIBLE);
            this.getSupportLoaderManager().restartLoader(140, (Bundle)null, this);
            return super.onOptionsItemSelected(item);
         default:
            return super.onOptionsItemSelected(item);
      }

      return false;
   }

   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      // Clearing before inflating keeps repeated calls from adding the items twice; the toggle's
      // title is then set from showAllApps.
      menu.clear();
      this.getMenuInflater().inflate(R.menu.oaid_apps_prepare_options_menu, menu);
      MenuItem item = menu.findItem(R.id.oaid_app_settings_menu_find_item);
      int titleRes;
      if (this.showAllApps) {
         titleRes = R.string.oaid_apps_title_res_2;
      } else {
         titleRes = R.string.oaid_apps_title_res_4;
      }

      item.setTitle(titleRes);
      return super.onPrepareOptionsMenu(menu);
   }

   /**
    * Gets its context and AppOpsManager from the application instance, so it can run inside the
    * loader's worker thread. It reads live op modes and labels on each comparison.
    */
   private static class OAIDAppComparator implements Comparator {
      private Context context;
      private AppOpsManager appOpsManager;

      private OAIDAppComparator() {
         this.context = Application.getInstance();
         this.appOpsManager = (AppOpsManager)this.context.getSystemService(Context.APP_OPS_SERVICE);
      }

      // Allowed apps first, then by label
      public int compare(PermissionAppInfo first, PermissionAppInfo second) {
         // For example, an allowed "Zeta" against a denied "Alpha" returns -1, so Zeta comes
         // first. Two denied apps "Beta" and "Alpha" fall to the Collator and sort Alpha first.
         int secondAllowed = 0;
         int firstAllowed;
         if (AppOpsUtilsCompat.checkOpNoThrow(this.appOpsManager, first.getPackageName(), first.getUid(), 10037) == 0) {
            firstAllowed = 1;
         } else {
            firstAllowed = 0;
         }

         if (AppOpsUtilsCompat.checkOpNoThrow(this.appOpsManager, second.getPackageName(), second.getUid(), 10037) == 0) {
            secondAllowed = 1;
         }

         if (firstAllowed == secondAllowed) {
            return Collator.getInstance().compare(ActivityLauncher.getAppLabel(this.context, first.getPackageName()).toString(), ActivityLauncher.getAppLabel(this.context, second.getPackageName()).toString());
         } else {
            return firstAllowed != 0 ? -1 : 1;
         }
      }

      @Override
      public int compare(Object first, Object second) {
         return this.compare((PermissionAppInfo)first, (PermissionAppInfo)second);
      }
   }
}
