/*
 * Shows one DisasterAlertModel that arrives as a Serializable intent extra. show and
 * getLaunchIntent store the model under EXTRA_MODEL and onCreate reads it back from there.
 * onCreate picks the guidance text, joins the non-empty text fields with blank lines and shows the
 * result in a padded TextView inside a ScrollView. The guidance is the model's own instruction, or
 * the asset lookup in Companion when that is empty. applyWindowInsets is a separate static helper
 * for inset listeners.
 */
package com.miui.warningcenter.disasterwarning;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.graphics.Insets;
import androidx.core.view.WindowInsetsCompat;

import com.miui.common.base.BaseActivity;
import com.miui.warningcenter.disasterwarning.model.DisasterAlertModel;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * One disaster warning in full: headline, sender and times, the area, the description and what
 * to do (the warning's own instruction, or the official guidance for its type and severity).
 */
public class WarningCenterDisasterDetailActivity extends BaseActivity {
    private static final String TAG = "DisasterDetail";
    /**
     * getLaunchIntent writes and onCreate reads the model under this one key, so both must keep
     * using it.
     */
    private static final String EXTRA_MODEL = "disaster_alert_model";

    /**
     * A single static instance, so callers reach the guidance lookup as
     * Companion.getOfficialGuidance.
     */
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /**
         * The guidance text from the asset disaster_guidance.json ({eventType: {severity: text}});
         * empty where there is none.
         */
        public String getOfficialGuidance(AssetManager assets, String eventType, String severity) {
            try (InputStream in = assets.open("disaster_guidance.json")) {
                // The whole asset is read and parsed on every call; an unknown type gives a null
                // byType and an unknown severity gives the "" default, so neither reaches the
                // catch.
                JSONObject byType = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).optJSONObject(eventType);
                return byType == null ? "" : byType.optString(severity, "");
            } catch (Exception e) {
                Log.w(TAG, "no guidance for " + eventType + "/" + severity);
                return "";
            }
        }
    }

    /**
     * Keeps the content clear of the system bars at the sides: the view gets the given left and
     * right paddings plus the bars' insets; the insets are passed on unchanged.
     */
    public static WindowInsetsCompat applyWindowInsets(int leftPadding, int rightPadding, View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // Top and bottom paddings stay as they are; e.g. a left padding of 16 with a 48 px left
        // bar gives 64.
        view.setPadding(leftPadding + bars.left, view.getPaddingTop(), rightPadding + bars.right, view.getPaddingBottom());
        return insets;
    }

    public static Intent getLaunchIntent(Context context, DisasterAlertModel model) {
        return new Intent(context, WarningCenterDisasterDetailActivity.class).putExtra(EXTRA_MODEL, model);
    }

    public static void show(Context context, DisasterAlertModel model) {
        Intent intent = getLaunchIntent(context, model);
        // A service or application context has no task of its own to start into, so NEW_TASK is
        // added; an activity context launches into its own task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisasterAlertModel model = (DisasterAlertModel) getIntent().getSerializableExtra(EXTRA_MODEL);
        // A launch without the extra has nothing to show, so the screen closes at once.
        if (model == null) {
            finish();
            return;
        }
        setTitle(model.getEventTypeCN());
        // The warning's own instruction wins; the bundled guidance is looked up by event type and
        // severity only when the instruction is null or empty.
        String guidance = TextUtils.isEmpty(model.getInstruction())
                ? Companion.getOfficialGuidance(getAssets(), model.getEventType(), model.getSeverity())
                : model.getInstruction();
        StringBuilder text = new StringBuilder();
        for (String part : new String[]{model.getHeadline(), model.getSender(), model.getEffective(),
                model.getLocation(), model.getDescription(), guidance}) {
            // Null and empty fields are skipped so no blank paragraphs appear; each kept part is
            // followed by a blank line.
            if (!TextUtils.isEmpty(part)) {
                text.append(part).append("\n\n");
            }
        }
        TextView textView = new TextView(this);
        // 16 dp in pixels; e.g. a density of 3.0 gives 48 px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        // trim removes the blank line after the last part; with every field empty the page is
        // empty.
        textView.setText(text.toString().trim());
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
