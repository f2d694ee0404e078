/*
 * Confirms a data product purchase using fluent setters that only store fields. onCreate reads
 * those fields once to build the dialog, so every setter must run before the dialog is first
 * shown. The non-empty texts are joined into a single message, one per line, in a fixed order, and
 * the two buttons are wired. Confirming passes the phone number, product id, data size, validity
 * and fee to the card listener; cancel has no handler of its own.
 */
package com.miui.networkassistant.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.miui.networkassistant.viewholder.CardOnClickListener;
import com.miui.securitycenter.R;

import miuix.appcompat.app.AlertDialog;

/**
 * Confirms the purchase of a data product from the business hall: it shows the product (titles,
 * description, data size, validity, fee), the phone number it is bought for and, when asked to,
 * the purchase policy. Confirming hands the product to the card listener's directPay; the payment
 * itself is not done here.
 */
public class TrafficPurchaseDialog extends AlertDialog {
    private String title;
    private String desc;
    private String productTitle;
    private String productTitle2;
    private String fee;
    private String feeText;
    private String productId;
    private String phoneNumber;
    private int position;
    private CardOnClickListener cardOnClickListener;
    private String dataSize;
    private String validityPeriod;
    private boolean policyDisplay;
    private String policyText;

    public TrafficPurchaseDialog(Context context) {
        super(context);
    }

    public TrafficPurchaseDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public TrafficPurchaseDialog setDesc(String desc) {
        this.desc = desc;
        return this;
    }

    public TrafficPurchaseDialog setProductTitle(String productTitle) {
        this.productTitle = productTitle;
        return this;
    }

    public TrafficPurchaseDialog setProductTitle2(String productTitle2) {
        this.productTitle2 = productTitle2;
        return this;
    }

    public TrafficPurchaseDialog setFee(String fee) {
        this.fee = fee;
        return this;
    }

    public TrafficPurchaseDialog setFeeText(String feeText) {
        this.feeText = feeText;
        return this;
    }

    public TrafficPurchaseDialog setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public TrafficPurchaseDialog setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
        return this;
    }

    public TrafficPurchaseDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    public TrafficPurchaseDialog setCardOnClickListener(CardOnClickListener listener) {
        this.cardOnClickListener = listener;
        return this;
    }

    public TrafficPurchaseDialog setDataSize(String dataSize) {
        this.dataSize = dataSize;
        return this;
    }

    public TrafficPurchaseDialog setValidityPeriod(String validityPeriod) {
        this.validityPeriod = validityPeriod;
        return this;
    }

    public TrafficPurchaseDialog setPolicyDisplay(boolean display) {
        this.policyDisplay = display;
        return this;
    }

    public TrafficPurchaseDialog setPolicyText(String policyText) {
        this.policyText = policyText;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A plain setTitle(this.title) would resolve to this class's own setTitle(String) and only
        // store the field again, so super is used to actually set the dialog's title.
        super.setTitle(this.title);
        StringBuilder message = new StringBuilder();
        appendLine(message, this.productTitle);
        appendLine(message, this.productTitle2);
        appendLine(message, this.desc);
        appendLine(message, this.dataSize);
        appendLine(message, this.validityPeriod);
        // The fee and its label share one line: fee "10" with feeText "yuan" gives "10 yuan", and
        // with an empty feeText just "10".
        appendLine(message, TextUtils.isEmpty(this.feeText) ? this.fee : this.fee + " " + this.feeText);
        appendLine(message, this.phoneNumber);
        // The policy line appears only when setPolicyDisplay(true) was called; it defaults to
        // false.
        if (this.policyDisplay) {
            appendLine(message, this.policyText);
        }
        setMessage(message.toString());
        setButton(DialogInterface.BUTTON_POSITIVE, getContext().getString(R.string.na_traffic_purchase_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // With no listener set, the confirm button starts no payment.
                if (cardOnClickListener != null) {
                    cardOnClickListener.directPay(phoneNumber, productId, dataSize, validityPeriod, fee);
                }
            }
        });
        setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        // The title, message and buttons are all set before this call, so the dialog is created
        // with them in place.
        super.onCreate(savedInstanceState);
    }

    /**
     * Skips null or empty values and puts a newline only between two written lines. For example,
     * titles "A" and null with size "1GB" give "A\n1GB", with no blank line and no leading break.
     */
    private static void appendLine(StringBuilder sb, String line) {
        if (!TextUtils.isEmpty(line)) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(line);
        }
    }
}
