/*
 * A card-style preference row that shows one contact's name and number with a call button. The
 * setters store each value and call notifyChanged, which makes onBindViewHolder fill the views
 * again. The call button gets a CallClickListener built with this preference. onClick places a
 * call to the stored number through the TelecomManager fetched in the constructor.
 */
package com.miui.earthquakewarning.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.Uri;
import android.telecom.TelecomManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.TypedArrayUtils;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.miui.securitycenter.R;

public class ContactPreference extends Preference implements miuix.preference.CardStylePreference, View.OnClickListener {

    private String mName;
    private String mNumber;
    private TelecomManager mTelecomManager;

    @Override
    public boolean enabledCardStyle() {
        return true;
    }

    @Override
    public boolean isTouchAnimationEnable() {
        return false;
    }

    public ContactPreference(@NonNull Context context) {
        this(context, null);
    }

    @SuppressLint({"RestrictedApi"})
    public ContactPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        // Resolves the default style from the app's preferenceStyle attribute, or from the
        // platform's one when the app theme lacks it.
        this(context, attrs, TypedArrayUtils.getAttr(context, (int) R.attr.preferenceStyle, android.R.attr.preferenceStyle));
    }

    public ContactPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ContactPreference(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setLayoutResource(R.layout.contact_preference_layout);
        // Fetched once here, so onClick does not look up the service on every tap.
        mTelecomManager = (TelecomManager) context.getSystemService(TelecomManager.class);
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TextView nameView = (TextView) holder.findViewById((int) R.id.name);
        TextView numberView = (TextView) holder.findViewById((int) R.id.number);
        ImageView callBtn = (ImageView) holder.findViewById((int) R.id.btn_call);
        // An empty name or number leaves whatever text the layout already shows in that view.
        if (!TextUtils.isEmpty(mName)) {
            nameView.setText(mName);
        }
        if (!TextUtils.isEmpty(mNumber)) {
            // left-to-right marks keep the number's digit order in RTL layouts
            numberView.setText("\u200e" + mNumber + "\u200e");
        }
        // A new listener is attached on every bind, because recycled views may have carried
        // another row's listener.
        callBtn.setOnClickListener(new CallClickListener(this));
    }

    @Override
    @SuppressLint({"MissingPermission"})
    public void onClick(View view) {
        // Nothing happens when no number is set. The number goes into a "tel" URI, and placeCall
        // needs the CALL_PHONE permission at runtime.
        if (!TextUtils.isEmpty(mNumber)) {
            mTelecomManager.placeCall(Uri.fromParts("tel", mNumber, null), null);
        }
    }

    /**
     * notifyChanged asks the preference screen to rebind this row, so the new name shows up
     * without the row being re-added.
     */
    public void setName(String mName2) {
        mName = mName2;
        notifyChanged();
    }

    public void setNumber(String mNumber2) {
        mNumber = mNumber2;
        notifyChanged();
    }
}
