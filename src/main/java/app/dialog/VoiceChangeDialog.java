package app.dialog;

import privacy.AiGuardPrefsWriter;

import melveNo.AiGuardKeyProvider;
import melveNo.AiGuardSupportChecker;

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
import android.view.LayoutInflater;
import android.view.View;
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

/**
 * Builds consent dialogs in which a checkbox gates the positive button and the message carries one
 * link that opens in the browser.
 */
public class VoiceChangeDialog {
    private static VoiceChangeDialog instance;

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

    public static void onCheckChanged(AlertDialog alertDialog, CompoundButton compoundButton, boolean z) {
        updatePositiveButton(alertDialog, compoundButton, z);
    }

    static void openUrl(Context context, String str) {
        openBrowser(context, str);
    }

    private void setupCheckBoxAndLink(Context context, Spanned spanned, AlertDialog alertDialog, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, boolean z) {
        CheckBox checkBox = (CheckBox) alertDialog.findViewById(R.id.voice_change_dialog_check_box);
        TextView textView = (TextView) alertDialog.findViewById(R.id.voice_change_dialog_check_box_and_link);
        if (checkBox != null) {
            checkBox.setContentDescription(spanned.toString());
            // When z is set, the positive button starts in the checkbox's current state, and later
            // changes arrive through the listener.
            if (z) {
                View button = alertDialog.getButton(-1);
                if (button != null) {
                    button.setEnabled(checkBox.isChecked());
                }
            }
            checkBox.setOnCheckedChangeListener(onCheckedChangeListener);
        }
        if (textView != null) {
            textView.setText(spanned);
            textView.setMovementMethod(new LinkMovementMethod());
            textView.setHighlightColor(context.getResources().getColor(17170445));
            // The spanned text must hold at least one ClickableSpan, and the first one's text
            // becomes the text view's description.
            textView.setContentDescription(spanned.subSequence(spanned.getSpanStart(spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0]), spanned.getSpanEnd(((ClickableSpan[]) spanned.getSpans(0, spanned.length(), ClickableSpan.class))[0])));
        }
    }

    private SpannableStringBuilder buildLinkMessage(Context context, String str, String str2, VoiceChangeCallback voiceChangeCallback, AlertDialog alertDialog) {
        // str is a format with one %s that is filled with str2 and then parsed as HTML, and str2
        // is also what the link opens. For example, "Agree to <a href='%s'>terms</a>" yields the
        // link text "terms".
        Spanned fromHtml = Html.fromHtml(String.format(str, str2));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(fromHtml);
        setClickSpan(context, str2, voiceChangeCallback, alertDialog, spannableStringBuilder);
        return spannableStringBuilder;
    }

    /**
     * The instance is created lazily under the class lock, so concurrent callers share one
     * instance.
     */
    public static VoiceChangeDialog getInstance() {
        VoiceChangeDialog voiceChangeDialog;
        synchronized (VoiceChangeDialog.class) {
            if (instance == null) {
                instance = new VoiceChangeDialog();
            }
            voiceChangeDialog = instance;
        }
        return voiceChangeDialog;
    }

    private static void updatePositiveButton(AlertDialog alertDialog, CompoundButton compoundButton, boolean z) {
        View button = alertDialog.getButton(-1);
        if (button != null) {
            // The button is enabled exactly when the box is checked, and compoundButton is not
            // used.
            button.setEnabled(z);
        }
    }

    private static void openBrowser(Context context, String str) {
        // Nothing is opened for a null context.
        if (context == null) {
            return;
        }
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setData(Uri.parse(str));
        intent.addFlags(268435456);
        context.startActivity(intent);
    }

    private void checkUpdate(final Context context, final boolean z) {
        // The check is skipped entirely when the feature is not supported, and otherwise runs off
        // the main thread.
        if (!AiGuardSupportChecker.isSupported()) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String str;
                if (z) {
                    // z selects the speed policy key or else the voice key, and the same z picks
                    // which feature is turned off below.
                    str = "xunyou_booster_speed";
                } else {
                    str = "xunyou_voice";
                }
                String policyJson = AiGuardPrefsWriter.read(context, str, AiGuardKeyProvider.getOptionalId(context));
                // Only text containing a brace is parsed as JSON, and a parse error is logged and
                // leaves the feature unchanged.
                if (!TextUtils.isEmpty(policyJson) && policyJson.contains("{")) {
                    try {
                        // A stored policy holding a "translation" object turns the matching
                        // feature off.
                        if (new JSONObject(policyJson).optJSONObject("translation") != null) {
                            if (z) {
                                TurboUtils.setXunyouSpeedEnabled(false);
                            } else {
                                TurboUtils.setXunyouVoiceEnabled(false);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("TAG", "checkUpdate error", e);
                    }
                }
            }
        });
    }

    private void setClickSpan(final Context context, final String str, final VoiceChangeCallback voiceChangeCallback, final AlertDialog alertDialog, SpannableStringBuilder spannableStringBuilder) {
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override // android.text.style.ClickableSpan
            public void onClick(@NonNull View view) {
                // Tapping the link opens str, reports a cancel to the callback and dismisses the
                // dialog, so the link never counts as consent.
                VoiceChangeDialog.openUrl(context, str);
                VoiceChangeCallback callback = voiceChangeCallback;
                if (callback != null) {
                    callback.onCancel();
                }
                alertDialog.dismiss();
                FeatureSupportUtils.ensureFeatureSupported(context, null);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                super.updateDrawState(textPaint);
                // The colour comes from the colour span, and the underline is dropped.
                textPaint.setUnderlineText(false);
            }
        };
        URLSpan[] uRLSpanArr;
        try {
            uRLSpanArr = (URLSpan[]) spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        } catch (Exception e) {
            Log.e("GbPrivacyManager", "setClickSpan error ", e);
            return;
        }
        // The HTML must contain at least one URLSpan, and only the first one is replaced.
        URLSpan uRLSpan = uRLSpanArr[0];
        try {
            // Range and flags are read before the URLSpan is removed, because a removed span no
            // longer has a position. The click and colour spans reuse that same range and those
            // flags.
            int spanStart = spannableStringBuilder.getSpanStart(uRLSpan);
            int spanEnd = spannableStringBuilder.getSpanEnd(uRLSpan);
            int spanFlags = spannableStringBuilder.getSpanFlags(uRLSpan);
            spannableStringBuilder.setSpan(clickSpan, spanStart, spanEnd, spanFlags);
            spannableStringBuilder.setSpan(new ForegroundColorSpan(context.getColor(R.color.voice_change_dialog_spannable_string_builder_span_1)), spanStart, spanEnd, spanFlags);
            spannableStringBuilder.removeSpan(uRLSpan);
        } catch (Exception e) {
            Log.e("GbPrivacyManager", "setClickSpan error ", e);
        }
    }

    public void showDialog(Context context, String str, String str2, String str3, String str4, String str5, VoiceChangeCallback voiceChangeCallback) {
        showDialogWithTheme(context, str, str2, str3, str4, str5, voiceChangeCallback, R.style.voice_change_dialog_dialog_with_theme);
    }

    public void showDialogWithTheme(final Context context, String str, String str2, String str3, String str4, final String str5, final VoiceChangeCallback voiceChangeCallback, int i) {
        ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(context, i);
        // Theme i is applied both to the builder and to the inflater of the custom view, so the
        // checkbox layout matches the dialog.
        FoldAwareAlertDialog.Builder positiveButton = new FoldAwareAlertDialog.Builder(context, i).setTitle(str).setMessage(str2).setView(LayoutInflater.from(contextThemeWrapper).inflate(R.layout.voice_change_dialog_negative_button_view, null)).setNegativeButton(R.string.voice_change_dialog_dialog_with_theme_text, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                VoiceChangeCallback callback = voiceChangeCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }).setPositiveButton(R.string.voice_change_dialog_dialog_with_theme_text_2, new DialogInterface.OnClickListener() {
            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialogInterface, int i) {
                CheckBox checkBox = (CheckBox) ((AlertDialog) dialogInterface).findViewById(R.id.voice_change_dialog_check_box);
                // A missing checkbox counts as checked, and otherwise nothing happens unless the
                // box is checked. str5 is written off the main thread, so onConfirm may run before
                // the write finishes.
                if (checkBox == null || checkBox.isChecked()) {
                    BackgroundExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            AiGuardPrefsWriter.write(context, str5, AiGuardKeyProvider.getOptionalId(context));
                        }
                    });
                    dialogInterface.dismiss();
                    if (voiceChangeCallback != null) {
                        voiceChangeCallback.onConfirm();
                    }
                }
            }
        });
        AlertDialog create = positiveButton.create();
        create.getWindow().setType(2003);
        create.show();
        NotchUtils.setLayoutNotchFlag(create.getWindow());
        // Back or outside dismissal reports onCancel, just as the negative button does.
        create.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                VoiceChangeCallback callback = voiceChangeCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // This runs after show() so the checkbox, link view and positive button can be looked up,
        // and true makes the button follow the box's current state.
        setupCheckBoxAndLink(context, buildLinkMessage(context, str3, str4, voiceChangeCallback, create), create, new CheckChangeListener(create), true);
    }

    public AlertDialog createDialog(final Activity activity, String str, String str2, String str3, String str4, String str5, String str6, boolean z, boolean z2, boolean z3, final View.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener2, CompoundButton.OnCheckedChangeListener onCheckedChangeListener, final VoiceChangeCallback voiceChangeCallback) {
        AlertDialog alertDialog;
        String str7 = str5;
        // Returns null when there is no live activity to attach to, so callers must handle a null
        // dialog.
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        String str8 = str6;
        String str9 = str;
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(activity, R.style.voice_change_dialog_builder_theme);
        AlertDialog.Builder negativeButton = new AlertDialog.Builder(activity, R.style.voice_change_dialog_builder_theme).setTitle(str9).setMessage(str2).setNegativeButton(str8, onClickListener2);
        // z2 selects the variant without the custom checkbox view, in which the link goes into the
        // message text instead.
        if (z2 ^ true) {
            negativeButton.setView(LayoutInflater.from(contextThemeWrapper).inflate(R.layout.voice_change_dialog_negative_button_view, null));
        }
        // With z3 the dialog gets no click handler, and onClickListener is attached to the button
        // once shown, which leaves the whole press to it.
        if (z3) {
            negativeButton.setPositiveButton(str7, (DialogInterface.OnClickListener) null);
        } else {
            negativeButton.setPositiveButton(str7, new DialogInterface.OnClickListener() {
                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    View.OnClickListener listener = onClickListener;
                    if (listener != null) {
                        // The listener receives null instead of the button view.
                        listener.onClick(null);
                    }
                }
            });
        }
        final AlertDialog create = negativeButton.create();
        if (z3) {
            create.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override // android.content.DialogInterface.OnShowListener
                public void onShow(DialogInterface dialogInterface) {
                    create.getButton(-1).setOnClickListener(onClickListener);
                }
            });
        }
        create.show();
        create.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override // android.content.DialogInterface.OnCancelListener
            public void onCancel(DialogInterface dialogInterface) {
                VoiceChangeCallback callback = voiceChangeCallback;
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        // The link message is built in both variants, and only where it is shown differs.
        SpannableStringBuilder buildLinkMessage = buildLinkMessage(activity, str3, str4, voiceChangeCallback, create);
        if (!z2) {
            // false leaves the positive button's state alone at setup, and the caller's listener
            // handles later changes.
            setupCheckBoxAndLink(activity, buildLinkMessage, create, onCheckedChangeListener, false);
        }
        TextView messageView = create.getMessageView();
        if (z && messageView != null) {
            messageView.setGravity(17);
            messageView.setTextAlignment(4);
        }
        if (z2 && messageView != null) {
            messageView.setText(buildLinkMessage);
            messageView.setMovementMethod(new CheckboxLinkMovementMethod());
            messageView.setHighlightColor(activity.getResources().getColor(17170445));
        }
        alertDialog = create;
        return alertDialog;
    }

    public void showBoosterPolicies(Context context) {
        // The speed policy is checked only on non-international builds and the voice policy only
        // where voice is supported, and both checks run in the background.
        if (!Build.IS_INTERNATIONAL_BUILD) {
            checkUpdate(context, true);
        }
        if (AppSupportUtils.isXunyouVoiceSupported()) {
            checkUpdate(context, false);
        }
    }
}
