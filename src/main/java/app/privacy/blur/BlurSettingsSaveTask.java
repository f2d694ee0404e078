/*
 * Runs in the background to turn on blur for the given packages and record their category. Each
 * package is checked in order against the financial set, the photography set and
 * ThumbnailBlurUtils.PASSWORD_PACKAGES, and the first match wins. A financial or photography match
 * also writes category "1" or "6" into the JSON read from getCategory. If any package matched, the
 * updated JSON is saved; otherwise an async thumbnail blur update is requested.
 */
package app.privacy.blur;

import android.content.Context;
import android.os.AsyncTask;

import app.cache2.AppInfoHelper;

import com.miui.permcenter.privacyblur.ThumbnailBlurUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class BlurSettingsSaveTask extends AsyncTask<String, Void, Void> {
    private final Context appContext;

    public BlurSettingsSaveTask(Context context) {
        this.appContext = context.getApplicationContext();
    }

    protected Void saveSelectedApps(String... packageNames) {
        // Does nothing on unsupported devices. The method returns null in every case.
        if (!ThumbnailBlurUtils.IS_SUPPORTED) {
            return null;
        }

        String categoryJson = ThumbnailBlurUtils.getCategory();
        try {
            // If the stored category text is not valid JSON, the exception is printed and no
            // package is processed.
            JSONObject categoryJsonObj = new JSONObject(categoryJson);
            boolean modified = false;
            for (String packageName : packageNames) {
                if (AppInfoHelper.getInstance(this.appContext).getFinancialPackages(this.appContext).contains(packageName)) {
                    modified = true;
                    categoryJsonObj.put(packageName, "1");
                    ThumbnailBlurUtils.setPackageBlur(this.appContext, ThumbnailBlurUtils.mapPackageName(packageName), true);
                } else if (AppInfoHelper.getInstance(this.appContext).getPhotographyPackages(this.appContext).contains(packageName)) {
                    modified = true;
                    categoryJsonObj.put(packageName, "6");
                    ThumbnailBlurUtils.setPackageBlur(this.appContext, ThumbnailBlurUtils.mapPackageName(packageName), true);
                } else if (ThumbnailBlurUtils.PASSWORD_PACKAGES.contains(packageName)) {
                    modified = true;
                    ThumbnailBlurUtils.setPackageBlur(this.appContext, ThumbnailBlurUtils.mapPackageName(packageName), true);
                }
            }
            if (modified) {
                ThumbnailBlurUtils.saveCategory(categoryJsonObj.toString());
            } else {
                ThumbnailBlurUtils.updateThumbnailBlurAsync(this.appContext, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    protected Void doInBackground(String... packageNames) {
        return saveSelectedApps(packageNames);
    }
}
