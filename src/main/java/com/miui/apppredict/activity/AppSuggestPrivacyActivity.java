/*
 * Shows a full-screen privacy notice whose text carries two tappable phrases, each launching
 * another activity for the current user. onCreate hides the action bar, inflates the layout,
 * builds the linked text, then wires the close and confirm buttons. Confirming stores consent and
 * starts label registration in the background; closing only finishes the page, recording nothing.
 */
package com.miui.apppredict.activity;

import app.device.PrivacyAgreementHelper;

import melveNo.AiGuardSettings;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;

import com.miui.apppredict.utils.AppPredictLabelManager;
import com.miui.common.base.BaseActivity;
import com.miui.common.utils.ReceiverUtils;
import com.miui.common.utils.UserUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

public class AppSuggestPrivacyActivity extends BaseActivity {

    /**
     * 显示隐私政策文本
     */
    private void showPrivacyText() {
        TextView view = findViewById(R.id.privacy_contents);
        final String privacyAgreement = getString(R.string.privacy_agreement);
        final String coreTechnologyNoticeAgreement = getString(R.string.core_technology_notice_agreement);
        final String privacyText = getString(R.string.app_predict_privacy, privacyAgreement, coreTechnologyNoticeAgreement);
        // Both phrases are inserted by the format string, so indexOf is expected to find them; if
        // a translation drops one, indexOf returns -1 and the later setSpan call would throw for
        // the negative start.
        int privacyAgreementStartPos = privacyText.indexOf(privacyAgreement);
        int privacyAgreementLen = privacyAgreement.length();
        int coreTechnologyNoticeAgreementStartPos = privacyText.indexOf(coreTechnologyNoticeAgreement);
        int coreTechnologyNoticeAgreementLen = coreTechnologyNoticeAgreement.length();
        ClickableSpan privacyLicenseSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Uri uri = Uri.parse(PrivacyAgreementHelper.getPrivacyUrl());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                ReceiverUtils.startActivityAsUser(Application.getInstance(), intent, UserUtils.getCurrentUser());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // The span keeps the link colour set by the superclass but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan useLicenseSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(
                        "com.android.htmlviewer",
                        "com.miui.system.LicenseActivity"));
                // The value 2 in this extra selects which licence the viewer shows.
                intent.putExtra("android.intent.extra.LICENSE_TYPE", 2);
                ReceiverUtils.startActivityAsUser(Application.getInstance(), intent, UserUtils.getCurrentUser());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // Each span covers exactly its located substring; for example, a phrase found at index 10
        // with length 6 spans 10 to 16. Exclusive flags keep a span from growing when text is
        // inserted at its edges.
        SpannableString spannableString = new SpannableString(privacyText);
        spannableString.setSpan(privacyLicenseSpan,
                coreTechnologyNoticeAgreementStartPos,
                coreTechnologyNoticeAgreementStartPos + coreTechnologyNoticeAgreementLen,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(useLicenseSpan,
                privacyAgreementStartPos,
                privacyAgreementStartPos + privacyAgreementLen,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans; the
        // transparent highlight hides the tap flash.
        view.setMovementMethod(LinkMovementMethod.getInstance());
        view.setHighlightColor(getColor(android.R.color.transparent));
        view.setText(spannableString);
    }

    /**
     * 弹窗点击同意，确认隐私政策
     */
    private void confirmPrivacy() {
        // Consent is stored first, then label registration is started without waiting for it, and
        // the page closes at once.
        AiGuardSettings.setPrivacyAgreed(true);
        AppPredictLabelManager.getInstance(this).registerAsync("label_app_predict");
        finish();
    }

    /**
     * 确定
     */
    private void onConfirm(View view) {
        confirmPrivacy();
    }

    /**
     * 取消
     */
    private void onClose(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getAppCompatActionBar();
        // The layout has its own close button, so the action bar is hidden whenever one exists.
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.predict_privacy_showcase);
        showPrivacyText();
        // The listeners are attached after setContentView because findViewById needs the inflated
        // layout.
        findViewById(R.id.close).setOnClickListener(this::onClose);
        findViewById(R.id.confirm).setOnClickListener(this::onConfirm);
    }
}
