/*
 * Sends a sign-in request off the main thread, then uses the result to update the main activity's
 * sign-in badge, red point and gift panel. The activity is held weakly. A gone activity or a
 * cancelled task yields a null result. onPostExecute ignores a null result and also skips a
 * finishing or destroyed activity. manualSignIn selects between an automatic check, which records
 * signedIn, and a user-started sign-in, which stores the date and refreshes points.
 */
package ui;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.miui.soltezo.ui.SolteZoRealMainActivity;
import com.miui.networkassistant.utils.DateUtil;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import miuix.appcompat.app.AppCompatActivity;
import app.settings.AppSettingsPrefs;
import signin.SignInManager;
import com.miui.securitycenter.R;

public class SignInTask extends AsyncTask<Void, Void, Boolean> {
    private final WeakReference<SolteZoRealMainActivity> activityRef;
    private boolean manualSignIn;

    public SignInTask(SolteZoRealMainActivity activity, boolean manualSignIn) {
        activityRef = new WeakReference<>(activity);
        this.manualSignIn = manualSignIn;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        SolteZoRealMainActivity activity = (SolteZoRealMainActivity) activityRef.get();
        if (activity == null || isCancelled()) {
            return null;
        }
        // Runs on the background thread; the Boolean returned by requestSignIn is passed unchanged
        // to onPostExecute on the main thread.
        return SignInManager.getInstance().requestSignIn(new HashMap(), ((Context) activity).getApplicationContext(), this.manualSignIn);
    }

    protected void onPostExecute(Boolean bool) {
        super.onPostExecute(bool);
        SolteZoRealMainActivity activity = (SolteZoRealMainActivity) this.activityRef.get();
        if (bool != null && activity != null && !((AppCompatActivity) activity).isFinishing() && !((Activity) activity).isDestroyed()) {
            // Removes this task from activity.signInTasks now that it has a result.
            if (activity.signInTasks.contains(this)) {
                activity.signInTasks.remove(this);
            }
            // Only automatic runs overwrite signedIn; a manual result never changes it.
            if (!this.manualSignIn) {
                activity.signedIn = bool.booleanValue();
            }
            if (bool.booleanValue()) {
                SignInManager instance = SignInManager.getInstance();
                long pressDay = AppSettingsPrefs.getLong("key_soltezo_red_point_press_day", -1);
                // toDays counts whole UTC days since the epoch. A stored pressDay in the same unit
                // matches only on the same day, and the -1 fallback never matches.
                long days = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis());
                boolean signed = instance.isSigned();
                // If signed, show the badge with the plural count text, or empty text when the
                // count is 0 or less. If not signed but pressDay is today, show the badge with no
                // text. Otherwise, show the red point.
                if (signed) {
                    if (this.manualSignIn) {
                        AppSettingsPrefs.putString("key_soltezo_signed_day", DateUtil.getDateFormat(2).format(new Date()));
                    }
                    activity.showSignInBadge(R.drawable.sign_in_task_activity_sign_in_badge, instance.getSignInCount() > 0 ? ((Context) activity).getResources().getQuantityString(R.plurals.sign_in_task_activity_sign_in_badge, instance.getSignInCount(), new Object[]{Integer.valueOf(instance.getSignInCount())}) : "");
                } else if (pressDay == days) {
                    activity.showSignInBadge(R.drawable.sign_in_task_activity_sign_in_badge, "");
                } else {
                    activity.showRedPoint();
                }
                if (this.manualSignIn) {
                    activity.giftPanel.refreshPoints();
                }
            } else if (this.manualSignIn) {
                activity.updateSignInView();
            }
        }
    }
}
