/*
 * Builds and shows consent dialogs in which a checkbox next to a linked text gates the positive
 * button, and runs background checks that turn features off based on stored policy data. Both
 * showDialogWithTheme and createDialog create and show the dialog first, then call
 * buildLinkMessage and setupCheckBoxAndLink, because the custom view and the buttons exist only
 * once the dialog is created. buildLinkMessage turns formatted HTML into text whose first link
 * setClickSpan replaces; tapping that link opens the url, reports onCancel and dismisses. Checkbox
 * changes reach updatePositiveButton through CheckChangeListener or a caller's listener, and a
 * confirmed press records consent under prefKey on BackgroundExecutor.
 */
package app.dialog;

import privacy.PrivacyConsentStore;

import melveNo.OaidProvider;
import melveNo.AiGuardSettings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.power.BackgroundExecutor;

import com.miui.common.ui.FoldAwareAlertDialog;
import com.miui.common.utils.NotchUtils;
import com.miui.soltezo.utils.AppSupportUtils;
import com.miui.soltezo.utils.FeatureSupportUtils;
import com.miui.soltezo.utils.TurboUtils;

import miui.os.Build;

import miuix.appcompat.app.AlertDialog;

import org.json.JSONObject;
import com.miui.securitycenter.R;

public class VoiceChangeDialog {
    /**
     * Created lazily by getInstance under the class lock; the class has no instance fields, so all
     * callers share one stateless object.
     */
    private static VoiceChangeDialog instance;

    /**
     * In showDialogWithTheme, onConfirm follows a positive press with the box checked; onCancel
     * follows the negative button there, a cancel of either kind of dialog, and a tap on the link.
     */
    public interface VoiceChangeCallback {
        /**
         * 确定按钮的回调
         */
        void onConfirm();

        /**
         * 取消按钮的回调
         */
        void onCancel();
    }

    private VoiceChangeDialog() {
    }

    /**
     * Entry point used by CheckChangeListener; the enabled state follows isChecked directly, so
     * unchecking the box disables the positive button again.
     */
    public static void onCheckChanged(AlertDialog alertDialog, CompoundButton compoundButton, boolean isChecked) {
        updatePositiveButton(alertDialog, compoundButton, isChecked);
    }

    static void openUrl(Context context, String url) {
        openBrowser(context, url);
    }

    /**
     * Wires the dialog's custom view: the checkbox gets the full text as its spoken description
     * plus the given listener, and the text view beside it shows spanned with working links. Both
     * callers run this after show, when the views and buttons exist; a view that is not found is
     * skipped.
     */
    private void setupCheckBoxAndLink(Context context, Spanned spanned, AlertDialog alertDialog, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, boolean syncButtonState) {
        CheckBox checkBox = (CheckBox) alertDialog.findViewById(R.id.voice_change_dialog_check_box);
        TextView textView = (TextView) alertDialog.findViewById(R.id.voice_change_dialog_check_box_and_link);
        if (checkBox != null) {
            checkBox.setContentDescription(spanned.toString());
            // When syncButtonState is set, the positive button starts in the checkbox's current state, and later
            // changes arrive through the listener.
            if (syncButtonState) {
                View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                if (button != null) {
                    button.setEnabled(checkBox.isChecked());
                }
            }
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (textView != null) {
            textView.setText(spanned);
            // Without a movement method the ClickableSpan would be drawn but would never receive
            // taps.
            textView.setMovementMethod(new LinkMovementMethod());
            // A transparent highlight keeps the link range from flashing a colored background when
            // pressed.
            textView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
            // The description is only the first clickable range, for example "terms" from the
            // sample format, so spanned is expected to hold at least one ClickableSpan.
            textView.setContentDescription(spanned.subSequence(spanned.getSpanStart(spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0]), spanned.getSpanEnd(spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0])));
        }
    }

    private SpannableStringBuilder buildLinkMessage(Context context, String linkFormat, String url, VoiceChangeCallback voiceChangeCallback, AlertDialog alertDialog) {
        // linkFormat is a format with one %s that is filled with url and then parsed as HTML, and url
        // is also what the link opens. For example, "Agree to <a href='%s'>terms</a>" yields the
        // link text "terms".
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(Html.fromHtml(String.format(linkFormat, url)));
        // alertDialog is passed on so that a tap on the link dismisses this same dialog.
        setClickSpan(context, url, voiceChangeCallback, alertDialog, spannableStringBuilder);
        return spannableStringBuilder;
    }

    public static VoiceChangeDialog getInstance() {
        VoiceChangeDialog voiceChangeDialog;
        // Holding the class lock makes the null check and the creation one step, so concurrent
        // first calls still end up with a single instance.
        synchronized (VoiceChangeDialog.class) {
            if (instance == null) {
                instance = new VoiceChangeDialog();
            }
            voiceChangeDialog = instance;
        }
        return voiceChangeDialog;
    }

    /**
     * A null button, as before the dialog is created, is ignored.
     */
    private static void updatePositiveButton(AlertDialog alertDialog, CompoundButton compoundButton, boolean isChecked) {
        View button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (button != null) {
            button.setEnabled(isChecked);
        }
    }

    /**
     * Does nothing for a null context. FLAG_ACTIVITY_NEW_TASK lets the VIEW intent start from a
     * context that is not an activity.
     */
    private static void openBrowser(Context context, String url) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Runs only where AiGuardSettings.isSupported() holds; the read and the JSON parsing happen on
     * BackgroundExecutor, not on the caller's thread.
     */
    private void checkUpdate(final Context context, final boolean isSpeed) {
        if (!AiGuardSettings.isSupported()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String policyKey;
                if (isSpeed) {
                    // isSpeed selects the speed policy key or else the voice key, and the same isSpeed picks
                    // which feature is turned off below.
                    policyKey = "xunyou_booster_speed";
                } else {
                    policyKey = "xunyou_voice";
                }
                // The stored value is read with the optional id and treated as JSON. A value such
                // as {"translation":{...}} turns the feature off, while an empty value, one
                // without a brace, or one lacking that object leaves the feature alone.
                String policyJson = PrivacyConsentStore.read(context, policyKey, OaidProvider.getOptionalId(context));
                if (!TextUtils.isEmpty(policyJson) && policyJson.contains("{")) {
                    try {
                        if (new JSONObject(policyJson).optJSONObject("translation") != null) {
                            if (isSpeed) {
                                TurboUtils.setXunyouSpeedEnabled(false);
                            } else {
                                TurboUtils.setXunyouVoiceEnabled(false);
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON ends up here and is only logged, so the feature setting
                        // stays as it was.
                        Log.e("TAG", "checkUpdate error", e);
                    }
                }
            }
        });
    }

    /**
     * Replaces the first URLSpan from Html.fromHtml with clickSpan and a color span over the same
     * range with the same flags. With "Agree to <a href='%s'>terms</a>", both new spans cover
     * "terms", characters 9 to 14.
     */
    private void setClickSpan(final Context context, final String url, final VoiceChangeCallback voiceChangeCallback, final AlertDialog alertDialog, SpannableStringBuilder spannableStringBuilder) {
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View view) {
                // Tapping the link opens url, reports a cancel to the callback and dismisses the
                // dialog, so the link never counts as consent.
                VoiceChangeDialog.openUrl(context, url);
                if (voiceChangeCallback != null) {
                    voiceChangeCallback.onCancel();
                }
                alertDialog.dismiss();
                FeatureSupportUtils.ensureFeatureSupported(context, null);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // Drops the underline that ClickableSpan draws by default.
                textPaint.setUnderlineText(false);
            }
        };
        URLSpan[] urlSpans;
        try {
            urlSpans = spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        } catch (Exception e) {
            Log.e("GbPrivacyManager", "setClickSpan error ", e);
            return;
        }
        // Only the first link is converted; any further URLSpan stays a plain URL link.
        URLSpan urlSpan = urlSpans[0];
        try {
            int spanStart = spannableStringBuilder.getSpanStart(urlSpan);
            int spanEnd = spannableStringBuilder.getSpanEnd(urlSpan);
            int spanFlags = spannableStringBuilder.getSpanFlags(urlSpan);
            spannableStringBuilder.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getColor(R.color.voice_change_dialog_spannable_string_builder_span_1)), spanStart, spanEnd, spanFlags);
            // After removal, clickSpan is the only clickable span over that range, so
            // LinkMovementMethod cannot pick the URLSpan instead.
            spannableStringBuilder.removeSpan(urlSpan);
        } catch (Exception e) {
            Log.e("GbPrivacyManager", "setClickSpan error ", e);
        }
    }

    /**
     * Same as showDialogWithTheme with the default voice change dialog theme.
     */
    public void showDialog(Context context, String title, String message, String linkFormat, String url, String prefKey, VoiceChangeCallback voiceChangeCallback) {
        showDialogWithTheme(context, title, message, linkFormat, url, prefKey, voiceChangeCallback, R.style.voice_change_dialog_dialog_with_theme);
    }

    public void showDialogWithTheme(final Context context, String title, String message, String linkFormat, String url, final String prefKey, final VoiceChangeCallback voiceChangeCallback, int themeResId) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, themeResId);
        // Theme themeResId is applied both to the builder and to the inflater of the custom view, so the
        // checkbox layout matches the dialog.
        FoldAwareAlertDialog.Builder builder = new FoldAwareAlertDialog.Builder(context, themeResId).setTitle(title).setMessage(message).setView(LayoutInflater.from(contextThemeWrapper).inflate(R.layout.voice_change_dialog_negative_button_view, null)).setNegativeButton(R.string.voice_change_dialog_dialog_with_theme_text, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                if (voiceChangeCallback != null) {
                    voiceChangeCallback.onCancel();
                }
            }
        }).setPositiveButton(R.string.voice_change_dialog_dialog_with_theme_text_2, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                CheckBox checkBox = (CheckBox) ((AlertDialog) dialogInterface).findViewById(R.id.voice_change_dialog_check_box);
                // A missing checkbox counts as checked, and otherwise nothing happens unless the
                // box is checked. prefKey is written off the main thread, so onConfirm may run before
                // the write finishes.
                if (checkBox == null || checkBox.isChecked()) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            PrivacyConsentStore.write(context, prefKey, OaidProvider.getOptionalId(context));
                        }
                    });
                    dialogInterface.dismiss();
                    if (voiceChangeCallback != null) {
                        voiceChangeCallback.onConfirm();
                    }
                }
            }
        });
        AlertDialog dialog = builder.create();
        // The window type is set before show, since it takes effect when the window is added.
        dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        dialog.show();
        NotchUtils.setLayoutNotchFlag(dialog.getWindow());
        // Button presses dismiss rather than cancel, so this listener covers back presses and
        // outside touches and does not repeat the onCancel from the negative button or the link.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                if (voiceChangeCallback != null) {
                    voiceChangeCallback.onCancel();
                }
            }
        });
        // Runs after show, when the custom view and buttons exist; with syncButtonState true, a
        // box that starts unchecked disables the positive button at once.
        setupCheckBoxAndLink(context, buildLinkMessage(context, linkFormat, url, voiceChangeCallback, dialog), dialog, new CheckChangeListener(dialog), true);
    }

    /**
     * Returns null when the activity is null or finishing, and otherwise returns a dialog that is
     * already shown. Here the negative button calls only negativeListener, no consent is written
     * and onConfirm is never called, so voiceChangeCallback hears only cancels and link taps.
     */
    public AlertDialog createDialog(final Activity activity, String title, String message, String linkFormat, String url, String positiveText, String negativeText, boolean centerMessage, boolean linkInMessage, boolean deferPositiveClick, final View.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final VoiceChangeCallback voiceChangeCallback) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.voice_change_dialog_builder_theme);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.voice_change_dialog_builder_theme).setTitle(title).setMessage(message).setNegativeButton(negativeText, negativeListener);
        // linkInMessage selects the variant without the custom checkbox view, in which the link goes into the
        // message text instead.
        if (!linkInMessage) {
            builder.setView(LayoutInflater.from(contextThemeWrapper).inflate(R.layout.voice_change_dialog_negative_button_view, null));
        }
        // With deferPositiveClick the dialog gets no click handler, and positiveListener is attached to the button
        // once shown, which leaves the whole press to it.
        if (deferPositiveClick) {
            builder.setPositiveButton(positiveText, (DialogInterface.OnClickListener) null);
        } else {
            builder.setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    View.OnClickListener listener = positiveListener;
                    if (listener != null) {
                        // positiveListener receives a null View in this path.
                        listener.onClick(null);
                    }
                }
            });
        }
        final AlertDialog dialog = builder.create();
        if (deferPositiveClick) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override // android.content.DialogInterface.OnShowListener
                public void onShow(DialogInterface dialogInterface) {
                    // The buttons exist only once the dialog is shown, so the listener can be
                    // attached only here.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(positiveListener);
                }
            });
        }
        dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                if (voiceChangeCallback != null) {
                    voiceChangeCallback.onCancel();
                }
            }
        });
        // Built even when the link goes into the message, so a tap on the link cancels and
        // dismisses the same way in both variants.
        SpannableStringBuilder linkMessage = buildLinkMessage(activity, linkFormat, url, voiceChangeCallback, dialog);
        if (!linkInMessage) {
            // With syncButtonState false, the positive button keeps the builder's initial state,
            // and the caller's listener handles any later changes.
            setupCheckBoxAndLink(activity, linkMessage, dialog, onCheckedChangeListener, false);
        }
        TextView messageView = dialog.getMessageView();
        if (centerMessage && messageView != null) {
            messageView.setGravity(Gravity.CENTER);
            messageView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        if (linkInMessage && messageView != null) {
            messageView.setText(linkMessage);
            // The message view gets the link text and CheckboxLinkMovementMethod, which acts as
            // plain link handling because the message view is not a CheckBox.
            messageView.setMovementMethod(new CheckboxLinkMovementMethod());
            messageView.setHighlightColor(activity.getResources().getColor(android.R.color.transparent));
        }
        return dialog;
    }

    /**
     * The speed check runs only on builds that are not international, and the voice check runs
     * when that feature is supported, so either, both or neither may start.
     */
    public void showBoosterPolicies(Context context) {
        if (!Build.IS_INTERNATIONAL_BUILD) {
            checkUpdate(context, true);
        }
        if (AppSupportUtils.isXunyouVoiceSupported()) {
            checkUpdate(context, false);
        }
    }
}
