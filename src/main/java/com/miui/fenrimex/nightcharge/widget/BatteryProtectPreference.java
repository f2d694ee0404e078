/*
 * Radio-button preference whose bound row shows an illustration that opens
 * IntellectProtectSettingActivity when tapped. Before display, the image passes through
 * mirrorDrawable, which flips it horizontally for right-to-left layouts and returns it unchanged
 * otherwise. toBitmap supplies the bitmap that the flip needs.
 */
package com.miui.fenrimex.nightcharge.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.preference.PreferenceViewHolder;

import com.miui.soltezo.utils.ScreenUtils;
import com.miui.fenrimex.nightcharge.IntellectProtectSettingActivity;

import miuix.preference.RadioButtonPreference;
import miuix.view.HapticCompat;
import miuix.view.HapticFeedbackIds;
import com.miui.securitycenter.R;

public class BatteryProtectPreference extends RadioButtonPreference {
    public BatteryProtectPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public BatteryProtectPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * ARGB_8888 bitmap at its intrinsic size. That needs both dimensions to be positive, since
     * createBitmap rejects sizes such as the -1 a ColorDrawable reports.
     */
    private Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        Bitmap createBitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return createBitmap;
    }

    private Drawable mirrorDrawable(Drawable drawable) {
        if (!ScreenUtils.isRtlLayout()) {
            return drawable;
        }
        Bitmap bitmap = toBitmap(drawable);
        // The matrix scales x by -1 and then shifts right by the width. For a 100-pixel-wide
        // bitmap, x = 0 lands at 100 and x = 100 lands at 0, so the mirrored image fills the new
        // canvas exactly.
        Bitmap createBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(createBitmap);
        Matrix matrix = new Matrix();
        matrix.setScale(-1.0f, 1.0f);
        matrix.postTranslate((float) bitmap.getWidth(), 0.0f);
        canvas.drawBitmap(bitmap, matrix, null);
        return new BitmapDrawable(getContext().getResources(), createBitmap);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder iVar) {
        super.onBindViewHolder(iVar);
        ImageView imageView = (ImageView) iVar.itemView.findViewById(R.id.charge_protect_image);
        // The drawable is fetched and mirrored on every bind, so each rebind in a right-to-left
        // layout allocates new bitmaps.
        imageView.setImageDrawable(mirrorDrawable(getContext().getDrawable(R.drawable.intelligent_settings_summary)));
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Plays haptic feedback on the tapped view before the settings screen starts.
                HapticCompat.performHapticFeedback(view, HapticFeedbackIds.g);
                BatteryProtectPreference.this.getContext().startActivity(new Intent(BatteryProtectPreference.this.getContext(), IntellectProtectSettingActivity.class));
            }
        });
    }
}
