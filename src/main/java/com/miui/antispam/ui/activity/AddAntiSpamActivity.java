/*
 * Shows one input dialog on creation and, when OK is pressed, writes its text to one of two
 * provider tables: with a nonzero keyword type the text becomes a keyword row, otherwise a
 * phone-list row of the given list type. The SIM id, list type and keyword type all come from the
 * launching intent. The activity ends when the dialog is dismissed, by either button, through the
 * dismiss listener and callOnDismiss.
 */
package com.miui.antispam.ui.activity;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.miui.antispam.R;
import com.miui.common.base.BaseActivity;

import miui.provider.ExtraTelephony;

/**
 * A dialog that adds one number to the black (EXTRA_TYPE 1) or white (2) list of a SIM; the
 * activity ends with the dialog.
 */
public class AddAntiSpamActivity extends BaseActivity {
    public static final String EXTRA_TYPE = "type";
    /** Set for a keyword: its keyword type (1 black, 4 white); the text then goes to the keyword list. */
    public static final String EXTRA_KEYWORD_TYPE = "keyword_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read with default 1, so an intent without this extra adds to the black list.
        int type = getIntent().getIntExtra(EXTRA_TYPE, 1);
        int simId = getIntent().getIntExtra("key_sim_id", 1);
        // 0 means a number entry; the same value also picks a text keyboard instead of a phone
        // keypad.
        int keywordType = getIntent().getIntExtra(EXTRA_KEYWORD_TYPE, 0);
        EditText number = new EditText(this);
        number.setId(R.id.antispam_add_number_input);
        number.setInputType(keywordType != 0 ? InputType.TYPE_CLASS_TEXT : InputType.TYPE_CLASS_PHONE);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.antispam_add_number).setView(number)
                .setPositiveButton(android.R.string.ok, (d, which) -> {
                    // Text that is empty after trimming inserts nothing, and the dialog still
                    // closes and the activity still finishes.
                    String n = number.getText().toString().trim();
                    if (!TextUtils.isEmpty(n) && keywordType != 0) {
                        ContentValues values = new ContentValues();
                        values.put("data", n);
                        values.put("type", keywordType);
                        values.put("sim_id", simId);
                        getContentResolver().insert(ExtraTelephony.Keyword.CONTENT_URI, values);
                    } else if (!TextUtils.isEmpty(n)) {
                        ContentValues values = new ContentValues();
                        values.put("number", n);
                        // The phone-list type is stored as a string, while the keyword branch
                        // stores its type as an int; for example, type 2 goes in as "2".
                        values.put("type", String.valueOf(type));
                        values.put("sim_id", simId);
                        // New numbers go in with sync_dirty 0, and the black list query hides only
                        // rows whose sync_dirty is 1.
                        values.put("sync_dirty", 0);
                        getContentResolver().insert(ExtraTelephony.Phonelist.CONTENT_URI, values);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).create();
        dialog.setOnDismissListener(new AddAntiSpamDismissListener(this));
        dialog.show();
    }

    /**
     * Finishing here means the screen never outlives its dialog; the dialog argument is not used.
     */
    static void callOnDismiss(AddAntiSpamActivity activity, DialogInterface dialog) {
        activity.finish();
    }
}
