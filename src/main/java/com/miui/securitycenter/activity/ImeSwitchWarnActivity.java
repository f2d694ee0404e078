/*
 * Shows a warning that names the input method that was current at launch, and lets the user
 * confirm keeping it. onCreate records that input method in defaultImeId and builds the message
 * from it. It then restores the saved input method, or a fallback, as the system default. The
 * confirm button writes defaultImeId back as the default and saves it, while back and close only
 * finish. The theme's transition pair is loaded once and applied both on entry and in finish.
 */
package com.miui.securitycenter.activity;

import app.inputmethod.ImeHelper;

import melveNo.AiGuardSettings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.widget.TextView;

import app.lanterix.OverrideAnimUtils;

import com.miui.securitycenter.R;

public class ImeSwitchWarnActivity extends Activity implements View.OnClickListener {
    String defaultImeId;
    private int[] transitionAnim;

    // Restores the saved input method, falling back to the default one.
    private void applyDefaultIme() {
        String targetIme = AiGuardSettings.getSavedImeId();
        // An empty or invalid saved id is replaced by the fallback, and nothing is written when
        // findInputMethod finds no match for the id.
        if (TextUtils.isEmpty(targetIme) || !ImeHelper.isValidIme(targetIme)) {
            targetIme = ImeHelper.getFallbackIme(this);
        }
        InputMethodInfo imi = ImeHelper.findInputMethod(this, targetIme);
        if (imi != null) {
            Settings.Secure.putString(getContentResolver(), "default_input_method", imi.getId());
            AiGuardSettings.saveImeId(targetIme);
        }
    }

    private void showWarningMessage() {
        CharSequence defaultImeName = ImeHelper.getImeLabel(this, this.defaultImeId);
        TextView tx = (TextView) findViewById(R.id.message);
        Context context = this;
        tx.setText(context.getString(R.string.ai_guard_ime_block, new Object[]{defaultImeName}));
    }

    @Override // android.app.Activity
    public void finish() {
        super.finish();
        int[] iArr = this.transitionAnim;
        // This relies on transitionAnim having been set in onCreate; index 0 is passed as the
        // enter animation and index 1 as the exit animation.
        overridePendingTransition(iArr[0], iArr[1]);
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.close_img || viewId == R.id.back) {
            finish();
        } else if (viewId == R.id.confirm) {
            InputMethodInfo imi = ImeHelper.findInputMethod(this, this.defaultImeId);
            if (imi != null) {
                Settings.Secure.putString(getContentResolver(), "default_input_method", imi.getId());
                AiGuardSettings.saveImeId(this.defaultImeId);
            }
            finish();
        }
    }

    @Override // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        // The pair is kept in a field because finish applies the same transition when leaving.
        this.transitionAnim = OverrideAnimUtils.getThemeResourceIds(this);
        overridePendingTransition(this.transitionAnim[0], this.transitionAnim[1]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_ime_switch_warn);
        findViewById(R.id.confirm).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.close_img).setOnClickListener(this);
        String currentIme = ImeHelper.getCurrentIme(getBaseContext());
        this.defaultImeId = currentIme;
        // The message is built before applyDefaultIme changes the system default, so it names the
        // input method active at launch rather than the restored one.
        showWarningMessage();
        applyDefaultIme();
    }
}
