/*
 * Shows the screen where a user opts in to earthquake monitoring as a volunteer, with a
 * privacy-consent checkbox gating the join button and an eight-digit counter of current
 * volunteers. When the view is built, one background task fetches the volunteer count and fills
 * the digit views through the view binding. Joining either reuses an order number already saved by
 * Utils or runs a second background task that registers with the server and saves the returned
 * order and token. Both paths then turn monitoring on, start EarthquakeWarningService with the
 * join action, and swap this fragment for the share fragment. The privacy agreement is also
 * recorded on a background executor.
 */
package com.miui.earthquakewarning.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.text.HtmlCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miui.common.utils.FidSigner;
import com.miui.common.utils.ViewUtils;
import com.miui.earthquakewarning.analytics.AnalyticHelper;
import com.miui.earthquakewarning.service.EarthquakeWarningService;
import com.miui.earthquakewarning.utils.Utils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import app.device.HttpUtils;
import app.device2.RequestTag;
import privacy.PrivacyConsentStore;
import melveNo.OaidProvider;
import melveNo.AiGuardSettings;
import app.power.BackgroundExecutor;
import databinding.EarthquakeWarningMonitorOpenBinding;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import miuix.animation.Folme;
import miuix.appcompat.app.Fragment;

import org.json.JSONObject;

public class EarthquakeWarningMonitorOpenFragment extends Fragment {
    private static final String TAG = "EarthquakeMonitor";

    /**
     * View binding for the layout, used to reach the eight digit views; it is cleared in
     * onDestroyView so the destroyed view hierarchy is not kept alive.
     */
    private EarthquakeWarningMonitorOpenBinding binding;
    /**
     * Container whose bottom padding is adjusted for the navigation bar in onApplyWindowInsets.
     */
    private View mContent;
    private CheckBox mPrivacyCheckBox;
    private TextView mOpenText;
    private TextView monitorText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setThemeRes(R.style.PrivacyReAuthenticationTheme);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.earthquake_warning_monitor_open, container, false);
        binding = EarthquakeWarningMonitorOpenBinding.bind(root);

        mOpenText = root.findViewById(R.id.text_btn_open);
        mContent = root.findViewById(R.id.content);
        monitorText = root.findViewById(R.id.text_monitor);
        ViewUtils.applyFontScale(mOpenText, 1.0F);

        root.findViewById(R.id.text_btn_close).setOnClickListener(new PowerSaveCard(this));
        TextView agreePrivacyTextView = (TextView) root.findViewById(R.id.text_privacy);
        String language = Locale.getDefault().getLanguage();
        String country = Locale.getDefault().getCountry();
        // The URL suffix is language and country joined by an underscore, so an English US locale
        // gives "en_US"; with an empty country the suffix ends in "en_".
        String privacyUrl = ("https://privacy.vendor.example/earthquake_monitor/" + language) + "_" + country;

        String htmlString = getString(R.string.privacy_text_earthquake_monitor, privacyUrl);
        CharSequence myPrivacyText = HtmlCompat.fromHtml(htmlString, HtmlCompat.FROM_HTML_MODE_COMPACT);
        agreePrivacyTextView.setText(myPrivacyText);
        // The movement method makes the links in the HTML text clickable, and it must be set
        // before stripUnderlines: that method casts the text to Spannable, and a TextView with a
        // movement method stores its text as a Spannable.
        agreePrivacyTextView.setMovementMethod(LinkMovementMethod.getInstance());
        stripUnderlines(agreePrivacyTextView);

        mPrivacyCheckBox = root.findViewById(R.id.checkbox_agreement);
        mPrivacyCheckBox.setOnCheckedChangeListener(new PrivacyCheckListener(this));

        mOpenText.setOnClickListener(new MonitorJoinClickListener(this));

        // The join button starts out matching the checkbox state, so it cannot be pressed until
        // consent is given.
        mOpenText.setEnabled(mPrivacyCheckBox.isChecked());
        Folme.useAt(mOpenText).touch().handleTouchOf(mOpenText);

        // The thread-pool executor runs the count request concurrently rather than queuing it
        // behind other AsyncTasks on the serial default executor.
        new RequestVolunteerDataTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        AnalyticHelper.trackMonitorShowActionModuleClick("open");

        adapterNavigation();

        return root;
    }

    void onCloseClick(View v) {
        requireActivity().finish();
    }

    /**
     * Keeps the join button's enabled state in step with the consent checkbox.
     */
    void onPrivacyCheckChanged(CompoundButton buttonView, boolean isChecked) {
        mPrivacyCheckBox.setChecked(isChecked);
        mOpenText.setEnabled(isChecked);
    }

    /**
     * Does nothing unless consent is checked. An empty stored order means this device has not
     * registered yet, so a network registration runs first. Otherwise the saved order is reused
     * and the service is started directly. The agreement write and the analytics event run in both
     * cases, even before registration finishes.
     */
    void onJoinClick(View v) {
        if(mPrivacyCheckBox.isChecked()){
            String order = Utils.getEarthquakeMonitorOrder();
            if (TextUtils.isEmpty(order)) {
                new VolunteerRegisterTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                Utils.openEarthquakeMonitor(true);
                // Starting the service and switching fragments need a host activity, so both are
                // skipped when the fragment is detached.
                if (getActivity() != null) {
                    Intent service = new Intent(getActivity(), EarthquakeWarningService.class);
                    service.setAction("action_join_volunteer");
                    getActivity().startService(service);
                    showShareFragment();
                }
            }
            BackgroundExecutor.execute(new PrivacyAgreeRunnable());
            AnalyticHelper.trackMonitorClickActionModuleClick("join");
        }
    }

    private void adapterNavigation() {
        ViewCompat.setOnApplyWindowInsetsListener(mContent, new MonitorInsetsListener(this));
    }

    /**
     * Sets bottom padding to the navigation bar height plus a fixed dimension. For example, a 48
     * px bar and a 24 px dimension give 72 px. The other three paddings are kept, and the insets
     * are returned unchanged.
     */
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        int height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
        int padding = getResources().getDimensionPixelSize(R.dimen.earthquake_warning_bottom_padding);
        mContent.setPadding(mContent.getPaddingLeft(), mContent.getPaddingTop(), mContent.getPaddingRight(),
                                                                                        height + padding);
        return insets;
    }

    /**
     * Expects a string of at least eight characters and writes the first eight, one per digit
     * view; a longer string shows only its first eight characters.
     */
    private void showJoinNumber(String number) {
        binding.numberDigit1.setText(String.valueOf(number.charAt(0)));
        binding.numberDigit2.setText(String.valueOf(number.charAt(1)));
        binding.numberDigit3.setText(String.valueOf(number.charAt(2)));
        binding.numberDigit4.setText(String.valueOf(number.charAt(3)));
        binding.numberDigit5.setText(String.valueOf(number.charAt(4)));
        binding.numberDigit6.setText(String.valueOf(number.charAt(5)));
        binding.numberDigit7.setText(String.valueOf(number.charAt(6)));
        binding.numberDigit8.setText(String.valueOf(number.charAt(7)));
    }

    /**
     * Adds the share fragment only when the overlay container is empty, so a repeated join does
     * not stack copies. This fragment is removed in a separate transaction.
     * commitAllowingStateLoss lets both commits go through even after the activity has saved its
     * state.
     */
    private void showShareFragment() {
        androidx.fragment.app.Fragment shareFragment = new EarthquakeWarningMonitorShareFragment();
        FragmentManager fm = requireActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        shareFragment.setArguments(new Bundle());
        if (fm.findFragmentById(R.id.eew_global_container_overlay) == null) {
            transaction.add(R.id.eew_global_container_overlay, shareFragment, "eew_monitor_share_fragment");
            transaction.commitAllowingStateLoss();

            FragmentTransaction transaction2 = fm.beginTransaction();
            transaction2.remove(this);
            transaction2.commitAllowingStateLoss();
        }
    }

    /**
     * Replaces each URLSpan with an underline-free subclass covering the same start and end.
     * getSpans returns an array, so spans can be removed and added while iterating it.
     */
    private void stripUnderlines(TextView textView) {
        Spannable s = (Spannable) textView.getText();
        URLSpan[] spans = s.getSpans(0, s.length(), URLSpan.class);
        for (URLSpan span : spans) {
            int start = s.getSpanStart(span);
            int end = s.getSpanEnd(span);
            s.removeSpan(span);
            String url = span.getURL();
            s.setSpan(new URLSpanNoUnderline(url), start, end, 0);
        }
        textView.setText(s);
    }

    /**
     * Records the user's consent under the "earthquake_monitor" key, associated with the device
     * OAID, and logs the integer result of the write.
     */
    private static class PrivacyAgreeRunnable implements Runnable {
        public PrivacyAgreeRunnable() {
        }

        public void run() {
            String key = "earthquake_monitor";
            String associate_key = OaidProvider.getOaid(Application.getInstance());
            int agree = PrivacyConsentStore.writeAgreement(Application.getInstance(), key, associate_key);
            Log.w(TAG, "earthquake monitor open agree = " + agree);
        }
    }

    /**
     * Link span that keeps the default link colour but turns off the underline.
     */
    private static class URLSpanNoUnderline extends URLSpan {
        public URLSpanNoUnderline(String url) {
            super(url);
        }

        @Override
        public void updateDrawState(TextPaint textPaint) {
            super.updateDrawState(textPaint);
            textPaint.setUnderlineText(false);
        }
    }

    /**
     * Registers this device as a volunteer. It holds the fragment only weakly, so a finished
     * screen can be collected while the request is in flight.
     */
    private static class VolunteerRegisterTask extends AsyncTask<String, Void, String> {
        private final WeakReference<EarthquakeWarningMonitorOpenFragment> fragmentRef;

        public VolunteerRegisterTask(EarthquakeWarningMonitorOpenFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String ... sArr) {
            String ret = null;
            if (!AiGuardSettings.isSupported()) {
                return null;
            }
            try {
                Map hashMap = new HashMap();
                Context appContext =  Application.getInstance();
                String oaid = OaidProvider.getOaid(appContext);
                String fid = FidSigner.getFid();
                String sign = sign(oaid);
                hashMap.put("oaid", oaid);
                hashMap.put("fid", fid);
                hashMap.put("tzSign", sign);
                ret = HttpUtils.request(hashMap, "https://api.sec.vendor.example/earthquake/volunteer/register", "YOUR_APP_KEY", new RequestTag("ew_requestareacode"));
            } catch (Exception e) {
                Log.e(TAG, "build data error", e);
            }
            return ret;
        }

        /**
         * A null or empty result does nothing and shows no toast. A body with a code other than
         * 200, a status other than "success", empty data, or unparsable JSON jumps to the catch
         * block, which shows the "waiting" toast.
         */
        protected void onPostExecute(String result) {
            EarthquakeWarningMonitorOpenFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    String message = json.optString("status");
                    String data = json.optString("data");
                    if (code != 200 || !"success".equals(message) || TextUtils.isEmpty(data)) {
                        throw new IllegalStateException("Register failed.");
                    }
                    json = new JSONObject(data);
                    // optLong yields 0 when "num" is absent, so a success without a number still
                    // stores order "0" and counts as registered on the next join.
                    long order = json.optLong("num");
                    String token = json.optString("token");
                    // A missing token is stored as an empty string, so an earlier token never
                    // survives a new registration.
                    if (!TextUtils.isEmpty(token)) {
                        Utils.setEarthquakeVolunteerToken(token);
                    } else {
                        Utils.setEarthquakeVolunteerToken("");
                    }
                    Utils.setEarthquakeMonitorOrder(String.valueOf(order));
                    Utils.openEarthquakeMonitor(true);
                    if (fragment.getActivity() != null) {
                        Intent service = new Intent(fragment.getActivity(), EarthquakeWarningService.class);
                        service.setAction("action_join_volunteer");
                        fragment.getActivity().startService(service);
                        fragment.showShareFragment();
                    }
                } catch (Exception e) {
                    Toast.makeText(Application.getInstance(), R.string.waiting, Toast.LENGTH_SHORT).show();
                    Log.e(TAG, "VolunteerRegisterTask error: ", e);
                }
            }
        }


        /**
         * Signs the UTF-8 bytes of the source and returns them as lowercase hex; if signing
         * throws, the unsigned source string is returned.
         */
        private String sign(String source) {
            String sign;
            try {
                byte[] result = FidSigner.getInstance().signBytesAsync(source.getBytes("UTF-8"), true);
                sign = binToHex(result);
                sign = sign.toLowerCase();
            } catch (Exception e) {
                Log.e("TAG", e.toString());
                sign = source;
            }
            return sign;
        }

        /**
         * Emits two uppercase hex characters per byte, high nibble first. For byte -91 (0xA5), (b
         * >> 4) & 0x0F is 10, giving 'A', and b & 15 is 5, giving "A5". The masks keep sign
         * extension out of the index.
         */
        private String binToHex(byte[] buf) {
            final char[] hexArray = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
            StringBuilder builder = new StringBuilder();
            for (byte b : buf) {
                builder.append(hexArray[(b >> 4) & 0x0F]).append(hexArray[b & 15]);
            }
            return builder.toString();
        }
    }

    /**
     * Fetches the current volunteer count for the counter. Like the register task, it keeps only a
     * weak reference to the fragment.
     */
    private static class RequestVolunteerDataTask extends AsyncTask<String, Void, String> {
        private final WeakReference<EarthquakeWarningMonitorOpenFragment> fragmentRef;

        public RequestVolunteerDataTask(EarthquakeWarningMonitorOpenFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        protected String doInBackground(String ... sArr) {
            if (!AiGuardSettings.isSupported()) return null;
            return HttpUtils.request(new HashMap<>(), "https://api.sec.vendor.example/earthquake/volunteer/countVolunteers", "YOUR_APP_KEY", new RequestTag("ew_requestareacode"));
        }

        @Override
        protected void onPostExecute(String result) {
            EarthquakeWarningMonitorOpenFragment fragment = fragmentRef.get();
            if (fragment == null) return;

            if (!TextUtils.isEmpty(result)) {
                try {
                    JSONObject json = new JSONObject(result);
                    int code = json.optInt("code");
                    String message = json.optString("status");
                    String data = json.optString("data");
                    // A response that is not a success leaves the counter as laid out, with no
                    // message to the user.
                    if (code != 200 || !"success".equals(message)) return;

                    // Left-pad the volunteer count to eight digits
                    String result2;
                    if (TextUtils.isEmpty(data)) {
                        result2 = "00000000";
                    } else {
                        final int num = data.length();
                        StringBuilder builder = new StringBuilder();
                        // When data has eight or more characters the loop does not run;
                        // showJoinNumber then shows its first eight.
                        for (int i = 0; i < 8 - num; i++) {
                            builder.append("0");
                        }
                        builder.append(data);
                        result2 = builder.toString();
                    }
                    // Example: data "1234" has four characters, so four zeros are prepended,
                    // giving "00001234" and one character per digit view.
                    fragment.showJoinNumber(result2);
                } catch (Exception e) {
                    Log.e(TAG, "RequestVolunteerDataTask error: ", e);
                }
            }
        }
    }
}
