/*
 * Shows the detail screen for one scanned app or package file, passed in as a serialized
 * AppResultCard under "model", and returns the user's choice to the caller. onCreate fills the
 * views from the card and picks its wording by whether the status is RISK_APP. It also parses the
 * hint into the engine keys marked danger and keeps them in dangerEngines. DangerNamesTask then
 * matches those keys against the engine list in the background and writes the joined labels into
 * engineSummaryView, so that view must be set before the task starts. Trust calls addToWhiteList
 * and removeFromRiskList and returns type 1. Remove goes through an optional confirmation and
 * returns type 2.
 */
package com.miui.antivirus.activity;

import androidx.core.graphics.Insets;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.antivirus.accessibility.AntiVirusManager;
import app.antivirus.accessibility.AntivirusPrefs;
import app.antivirus.accessibility.AppStatusTypes;
import miuix.appcompat.app.ActionBar;
import miuix.appcompat.app.AlertDialog;
import app.scan.result.AppResultCard;
import stats.AnalyticsHelper;
import utils.VirusTextUtils;

import org.json.JSONException;
import org.json.JSONObject;
import com.miui.securitycenter.R;

public class VirusDetailActivity extends BaseActivity {
   /**
    * Card received in the launching intent. It is set once in onCreate and sent back, as model, in
    * both result paths.
    */
   private AppResultCard virusInfo;
   /**
    * Engine keys whose hint level is danger. onCreate fills it on the main thread before
    * DangerNamesTask is started, and the task only reads it.
    */
   private List dangerEngines = new ArrayList<String>();
   /**
    * Kept as a field because DangerNamesTask writes to it after onCreate has returned.
    */
   private TextView engineSummaryView;
   /**
    * Positive button of the confirmation dialog. If its check box is ticked, it sets the
    * preference that confirmAndFinish reads, so later removals skip the dialog; either way the
    * activity then finishes with the type 2 result.
    */
   private DialogInterface.OnClickListener ignoreDialogListener = new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
         if (((AlertDialog) dialog).isChecked()) {
            AntivirusPrefs.setIgnoreVirusDialog(VirusDetailActivity.this, true);
         }

         finishWithResult();
      }
   };

   /**
    * Returns RESULT_OK with the card under model and type 2, the code sent on the remove path;
    * trust sends type 1.
    */
   private void finishWithResult() {
      Intent data = new Intent();
      Bundle extras = new Bundle();
      extras.putSerializable("model", this.virusInfo);
      extras.putInt("type", 2);
      data.putExtras(extras);
      this.setResult(Activity.RESULT_OK, data);
      this.finish();
   }

   // Pads the bottom of the view by the inset reported for the window
   static WindowInsetsCompat applyBottomInset(View view, WindowInsetsCompat insets) {
      // Uses the navigation bar inset only. Left, top and right padding keep their values, and the
      // insets are returned as received rather than consumed.
      Insets bottomInsets = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
      view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), bottomInsets.bottom);
      return insets;
   }

   /**
    * Skips the dialog when the ignore preference is set. Otherwise the dialog decides: cancel has
    * no listener, so it only closes the dialog and the screen stays open, and OK runs
    * ignoreDialogListener.
    */
   private void confirmAndFinish() {
      if (AntivirusPrefs.isIgnoreVirusDialog(this)) {
         this.finishWithResult();
      } else {
         (new AlertDialog.Builder(this)).setTitle(R.string.virus_detail_confirm_and_finish_title).setMessage(R.string.virus_detail_confirm_and_finish_message).setNegativeButton(android.R.string.cancel, null).setPositiveButton(android.R.string.ok, this.ignoreDialogListener).setCheckBox(false, this.getResources().getString(R.string.virus_detail_check_box)).create().show();
      }
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.virus_detail);
      ViewCompat.setOnApplyWindowInsetsListener(this.findViewById(R.id.dock_app_edit_root_view), VirusDetailActivity::applyBottomInset);
      Bundle extras = this.getIntent().getExtras();
      // Without extras there is no card to show, so the screen closes and none of the binding
      // below runs.
      if (extras == null) {
         this.finish();
      } else {
         this.virusInfo = (AppResultCard) extras.getSerializable("model");
         ImageView iconView = (ImageView) this.findViewById(R.id.risk_card_adapter_icon_view);
         TextView appNameView = (TextView) this.findViewById(R.id.virus_detail_app_name_view);
         TextView statusTitleView = (TextView) this.findViewById(R.id.virus_detail_status_title_view);
         TextView descriptionView = (TextView) this.findViewById(R.id.virus_detail_description_view);
         TextView locationView = (TextView) this.findViewById(R.id.checkable_item_title);
         TextView categoryView = (TextView) this.findViewById(R.id.virus_detail_category_view);
         TextView riskTypeLabelView = (TextView) this.findViewById(R.id.virus_detail_risk_type_label_view);
         TextView riskTypeView = (TextView) this.findViewById(R.id.virus_detail_risk_type_view);
         TextView riskDetailLabelView = (TextView) this.findViewById(R.id.virus_detail_risk_detail_label_view);
         TextView riskDetailView = (TextView) this.findViewById(R.id.virus_detail_risk_detail_view);
         this.engineSummaryView = (TextView) this.findViewById(R.id.virus_detail_engine_summary_view);
         Button removeButton = (Button) this.findViewById(R.id.dialog_list_positive_button);
         Button trustButton = (Button) this.findViewById(R.id.virus_detail_trust_button);
         appNameView.setText(this.virusInfo.getAppName());
         AppStatusTypes.RiskLevel category = this.virusInfo.getCategory();
         switch (category) {
            case INSTALLED_APP:
               categoryView.setText(R.string.virus_detail_category_view_text);
               StringBuilder pkgIconUri = new StringBuilder();
               pkgIconUri.append("pkg_icon://");
               pkgIconUri.append(this.virusInfo.getPackageName());
               ImageLoader.displayImageWithResource(pkgIconUri.toString(), iconView, ImageLoader.previewOptions, R.drawable.options_holder_image_options_builder_image_on_loading);
               break;
            case UNINSTALLED_APK:
               categoryView.setText(R.string.virus_detail_category_view_text_2);
               StringBuilder apkIconUri = new StringBuilder();
               apkIconUri.append("apk_icon://");
               apkIconUri.append(this.virusInfo.getSummary());
               ImageLoader.displayImageWithResource(apkIconUri.toString(), iconView, ImageLoader.previewOptions, R.drawable.options_holder_image_options_builder_image_on_loading);
         }

         // The action bar may be absent, so each use of it below is null-checked. When present, it
         // is registered with the list container for coordinated scrolling.
         ActionBar actionBar = this.getAppCompatActionBar();
         if (actionBar != null) {
            actionBar.registerCoordinatedScrollView(this.findViewById(R.id.fragment_list_container));
         }

         // RISK_APP selects the first set of strings for the status, the labels and the title; any
         // other status selects the second set.
         if (this.virusInfo.getStatus() == AppStatusTypes.AppStatus.RISK_APP) {
            statusTitleView.setText(this.getResources().getString(R.string.virus_detail_status_title_view_text));
            riskTypeLabelView.setText(this.getResources().getString(R.string.virus_detail_risk_type_label_view_text));
            riskDetailLabelView.setText(this.getResources().getString(R.string.virus_detail_risk_detail_label_view_text));
            if (actionBar != null) {
               actionBar.setTitle(this.getResources().getString(R.string.virus_detail_action_bar_title));
            }
         } else {
            statusTitleView.setText(this.getResources().getString(R.string.virus_detail_status_title_view_text_2));
            riskTypeLabelView.setText(this.getResources().getString(R.string.virus_detail_risk_type_label_view_text_2));
            riskDetailLabelView.setText(this.getResources().getString(R.string.virus_detail_risk_detail_label_view_text_2));
            if (actionBar != null) {
               actionBar.setTitle(this.getResources().getString(R.string.virus_detail_action_bar_title_2));
            }
         }

         // The extra text is only a first value for the risk type. The AntiDefraud branch or a
         // non-empty risk_type in the JSON detail below replaces it.
         riskTypeView.setText(this.virusInfo.getExtraText());
         Resources resources = this.getResources();
         AppResultCard info = this.virusInfo;
         boolean installed;
         // Whether the app is installed is derived from the category, the same test as the
         // INSTALLED_APP case above.
         if (info.getCategory() == AppStatusTypes.RiskLevel.INSTALLED_APP) {
            installed = true;
         } else {
            installed = false;
         }

         String location = VirusTextUtils.getLocation(this, info, installed);
         locationView.setText(resources.getString(R.string.virus_detail_location_view_text, new Object[]{location}));
         String description;
         // A null or empty description falls back to a default built from the package name.
         if (TextUtils.isEmpty(this.virusInfo.getDescription())) {
            description = VirusTextUtils.getDefaultDescription(this, this.virusInfo.getPackageName());
         } else {
            description = this.virusInfo.getDescription();
         }

         descriptionView.setText(this.getResources().getString(R.string.virus_detail_description_view_text, new Object[]{description}));
         // Trust updates both lists for this card, returns type 1 and finishes, and only then logs
         // the action. The analytics call still runs because finish only schedules the close.
         trustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               AppStatusTypes.getInstance(VirusDetailActivity.this).addToWhiteList(virusInfo);
               AppStatusTypes.getInstance(VirusDetailActivity.this).removeFromRiskList(virusInfo);
               Intent data = new Intent();
               Bundle result = new Bundle();
               result.putSerializable("model", virusInfo);
               result.putInt("type", 1);
               data.putExtras(result);
               VirusDetailActivity.this.setResult(Activity.RESULT_OK, data);
               VirusDetailActivity.this.finish();
               // Matches the RISK_APP test that chose the wording in onCreate.
               boolean isRisk;
               if (virusInfo.getStatus() == AppStatusTypes.AppStatus.RISK_APP) {
                  isRisk = true;
               } else {
                  isRisk = false;
               }

               AnalyticsHelper.AntivirusEvents.trackDetailAction(isRisk, false, virusInfo.getPackageName());
            }
         });
         // Remove never finishes directly; it goes through confirmAndFinish so the optional dialog
         // can step in.
         removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               VirusDetailActivity.this.confirmAndFinish();
            }
         });
         // Read before the try so that the JSON error handler can show the raw text.
         String detailText = this.virusInfo.getDetailText();

         try {
            String hint = this.virusInfo.getHint();
            // If several AntiDefraud entries appear, each one overwrites the flag, so the last one
            // decides.
            boolean antiDefraudDanger = false;
            if (!TextUtils.isEmpty(hint)) {
               // Entries are "<engine>:<level>" pairs separated by ';'
               String[] entries = hint.split(";");
               // For the hint A:danger;AntiDefraudX:safe;B, A is added to dangerEngines,
               // AntiDefraudX sets the flag to false, and B is skipped because splitting it gives
               // only one part.
               for (int index = 0; index < entries.length; ++index) {
                  String[] parts = entries[index].split(":");
                  if (parts.length > 1) {
                     // Any engine, AntiDefraud ones included, is recorded only when its level is
                     // exactly danger; other levels are ignored.
                     if ("danger".equals(parts[1])) {
                        this.dangerEngines.add(parts[0]);
                     }

                     if (parts[0].startsWith("AntiDefraud")) {
                        antiDefraudDanger = "danger".equals(parts[1]);
                     }
                  }
               }
            }

            // A dangerous AntiDefraud verdict replaces both risk texts with fixed strings, and the
            // JSON detail is not read at all.
            if (antiDefraudDanger) {
               riskTypeView.setText(this.getResources().getString(R.string.virus_detail_risk_type_view_text));
               riskDetailView.setText(this.getResources().getString(R.string.virus_detail_risk_detail_view_text));
            } else {
               // Missing keys give empty strings. An empty risk_type keeps the earlier extra text,
               // but risk_detail is written even when it is empty.
               JSONObject detail = new JSONObject(detailText);
               String riskType = detail.optString("risk_type", "");
               String riskDetail = detail.optString("risk_detail", "");
               if (!TextUtils.isEmpty(riskType)) {
                  riskTypeView.setText(riskType);
               }

               riskDetailView.setText(riskDetail);
            }
         } catch (JSONException e) {
            // Detail text that is not a valid JSON object is shown raw instead. The risk type
            // keeps the extra text set earlier, because the exception can only come from the
            // constructor.
            e.printStackTrace();
            riskDetailView.setText(detailText);
         }

         (new VirusDetailActivity.DangerNamesTask(this)).execute(new Void[0]);
      }
   }

   /**
    * Builds the engine summary off the main thread. It holds the activity weakly so a pending task
    * does not keep a closed screen from being collected, and both steps handle an activity that is
    * already gone.
    */
   private static class DangerNamesTask extends AsyncTask {
      private final WeakReference activityRef;

      private DangerNamesTask(VirusDetailActivity activity) {
         this.activityRef = new WeakReference(activity);
      }

      /**
       * Runs on the background thread. Returns empty when the activity is gone or no engine was
       * marked danger. Otherwise it walks the engine list in that list's order, so names come out
       * in engine-list order rather than hint order, and hint keys with no matching engine are
       * dropped.
       */
      protected String loadDangerNames(Void... params) {
         VirusDetailActivity activity = (VirusDetailActivity) this.activityRef.get();
         if (activity != null && activity.dangerEngines.size() > 0) {
            List engines = AntiVirusManager.getInstance(activity).getEngineList();
            StringBuilder names = new StringBuilder();
            int count = engines.size();
            String separator = activity.getResources().getString(R.string.virus_detail_separator);

            for (int index = 0; index < count; ++index) {
               // contains compares with equals, so a hint key must match the engine key exactly,
               // case included.
               if (activity.dangerEngines.contains(((AntiVirusManager.EngineItem) engines.get(index)).key)) {
                  names.append(((AntiVirusManager.EngineItem) engines.get(index)).label);
                  names.append(separator);
               }
            }

            // Drop the trailing separator
            if (names.length() > 0) {
               // Removes exactly one separator's length from the end. With labels Alpha and Gamma
               // and a separator of comma-space, "Alpha, Gamma, " becomes "Alpha, Gamma".
               int separatorLength = separator.length();
               int length = names.length();
               names.delete(length - separatorLength, length);
            }

            return names.toString();
         } else {
            return "";
         }
      }

      /**
       * Runs on the main thread after loading. An empty result leaves the view's existing text in
       * place.
       */
      protected void showDangerNames(String names) {
         VirusDetailActivity activity = (VirusDetailActivity) this.activityRef.get();
         if (activity != null) {
            if (!TextUtils.isEmpty(names)) {
               activity.engineSummaryView.setText(activity.getString(R.string.virus_detail_engine_summary_view_text, new Object[]{names}));
            }

         }
      }

      @Override
      protected Object doInBackground(Object[] params) {
         // Only casts and delegates to the typed helper; the task is started with an empty Void
         // array.
         return this.loadDangerNames((Void[]) params);
      }

      @Override
      protected void onPostExecute(Object result) {
         // Called on the main thread, so showDangerNames may update views.
         this.showDangerNames((String) result);
      }
   }
}
