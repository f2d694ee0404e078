/*
 * Binds one traffic-product card in a RecyclerView list. bindData fills the titles, descriptions,
 * struck-through sale price and activity tag from CardSData, then styles the card as active or
 * disabled by its dataFlag. Active cards open a TrafficPurchaseDialog on click, or hand off to
 * noPhoneNumListener when no phone number is known; disabled cards show grey colours and a toast.
 * Text colours are captured when the holder is built, so an active bind can undo the disabled
 * styling left by an earlier bind of the recycled view.
 */
package com.miui.networkassistant.viewholder

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import com.miui.networkassistant.ui.bean.CardSData
import com.miui.networkassistant.ui.dialog.TrafficPurchaseDialog
import com.miui.networkassistant.utils.AnalyticsHelper
import com.miui.networkassistant.utils.FolmeHelper
import com.miui.securitycenter.R
import miuix.appcompat.app.AlertDialog

class WelnoTraHolder(
    mContext: Context,
    itemView: View,
    var cardOnClickListener: CardOnClickListener? = null,
    var noPhoneNumListener: NoPhoneNumCardOnClickListener? = null
) : RecyclerView.ViewHolder(itemView) {
    private val tv1: TextView = itemView.findViewById(R.id.tvTitle1)
    private val tv2: TextView = itemView.findViewById(R.id.tvTitle2)
    private val tv4: TextView = itemView.findViewById(R.id.tvDesc1)
    private val tv5: TextView = itemView.findViewById(R.id.tvDesc2)
    private val tvTag: TextView = itemView.findViewById(R.id.tv_tag)
    private val buyTrafficIdTitle: LinearLayout = itemView.findViewById(R.id.airtime_card_info)
    private val tvSalePrice: TextView = itemView.findViewById(R.id.tv_salePrice)
    /**
     * Captured before any bind changes the colours. Once a disabled card has overwritten them,
     * these are the only record of the layout's original colours.
     */
    private val tv1Colors = tv1.textColors
    private val tv2Colors = tv2.textColors
    private val tv4Colors = tv4.textColors
    private val tv5Colors = tv5.textColors
    private val tvSalePriceColors = tvSalePrice.textColors
    var mAlertDialog: AlertDialog? = null
    /**
     * With a null card, only the tag background and the press effect are set. The texts, colours
     * and click listener left by the previous bind stay in place.
     */
    fun bindData(
        needDisplay: Boolean,
        mPolicy: String,
        isLastItem: Boolean,
        position: Int,
        card: CardSData?,
        phoneNumber: String?,
        enable: Boolean,
        notice: String?,
        colorResId: Int,
        disableColorResId: Int,
        bgRes: Int
    ) {
        val view = this.itemView
        this.tvTag.setBackground(view.context.resources.getDrawable(R.drawable.bg_active_tag_for_card, null))
        FolmeHelper.onCardPress(view)

        this.itemView.also {
            if (card != null) {
                tv1.setText(card.productTitle1)
                // These padding values are raw pixels, so the spacing in dip differs between
                // screen densities.
                buyTrafficIdTitle.setPadding(40, 35, 40, 35)
                tv2.setText(card.productTitle2)
                // Only null hides the sale price; an empty string keeps the view visible with no
                // text.
                if (card.productTitle3 == null) {
                    tvSalePrice.setVisibility(View.GONE)
                } else {
                    tvSalePrice.setVisibility(View.VISIBLE)
                    tvSalePrice.setText(card.productTitle3)
                }
                tvSalePrice.paint.setAntiAlias(true)
                // OR-ing keeps the paint's other flags. Once set, the strike-through stays on this
                // view for every later bind.
                tvSalePrice.paint.setFlags(tvSalePrice.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG)
                tv4.setText(card.productDesc1)
                tv5.setText(card.productDesc2)
                // The tag is shown only when enable is true, dataFlag is exactly "enable" and
                // activityTag is non-empty. Every branch leaves the item view enabled, so clicks
                // always reach the listeners set below.
                if (!enable) {
                    it.setEnabled(true)
                    tvTag.setEnabled(false)
                    tvTag.setVisibility(View.GONE);
                } else if (card.dataFlag.equals("enable")) {
                    it.setEnabled(true)
                    tvTag.setVisibility(View.VISIBLE)
                    tvTag.setEnabled(true)
                    if (TextUtils.isEmpty(card.activityTag)) {
                        tvTag.setVisibility(View.GONE) 
                    } else { 
                        tvTag.setVisibility(View.VISIBLE) 
                        tvTag.setText(card.activityTag)
                    }

                } else {
                    it.setEnabled(true)
                    tvTag.setVisibility(View.GONE)
                    tvTag.setEnabled(false)
                }
                // Colours and click behaviour follow dataFlag alone, not enable. A card with
                // enable false but dataFlag "enable" keeps normal colours and stays purchasable,
                // only without its tag.
                if (card.dataFlag.equals("enable")) {
                    tv1.setTextColor(tv1Colors)
                    tv2.setTextColor(tv2Colors)
                    tv4.setTextColor(tv4Colors)
                    tv5.setTextColor(tv5Colors)
                    tvSalePrice.setTextColor(tvSalePriceColors)
                    buyTrafficIdTitle.setBackground(
                        it.context.resources.getDrawable(
                            bgRes, null
                        )
                    )
                    // A null or empty phoneNumber routes to noPhoneNumListener, and the click does
                    // nothing if that listener is null. Otherwise the click is logged with key
                    // product_size and the purchase dialog opens.
                    it.setOnClickListener(View.OnClickListener { _ ->
                        if (TextUtils.isEmpty(phoneNumber)) {
                            noPhoneNumListener?.clickSetPhoneNum(
                                card.carrier,
                                card, position, cardOnClickListener, mPolicy, needDisplay
                            )
                        } else {
                            val map = HashMap<String, String?>()
                            map.put("product_size", card.productTitle1.toString())
                            AnalyticsHelper.recordCalculateEvent("product", 1L, map)
                            (TrafficPurchaseDialog(it.context)
                                .setTitle(card.productTitle1)
                                .setDesc(card.productDesc2)
                                .setProductTitle(card.productDesc1)
                                .setProductTitle2(card.productTitle2)
                                .setFee(card.salePrice)
                                .setFeeText(card.salePriceDesc)
                                .setProductId(card.productId)
                                .setPhoneNumber(phoneNumber)
                                .setPosition(position)
                                .setCardOnClickListener(cardOnClickListener)
                                .setDataSize(card.dataSize)
                                .setValidityPeriod(card.validityPeriod)
                                .setPolicyDisplay(needDisplay)
                                .setPolicyText(mPolicy) as AlertDialog).show()
                        }
                    })
                } else {
                    // This event is logged during binding, not on click. A disabled card therefore
                    // records one product_amount event each time it is bound, for example when it
                    // is scrolled back into view.
                    val map = HashMap<String, String>()
                    map.put("product_amount", card.productTitle1.toString())
                    AnalyticsHelper.recordCalculateEvent("product", 1L, map)
                    // Disabled colours are set here; the active branch restores the normal
                    // ones captured when the holder was created.
                    tv1.setTextColor(it.context.resources.getColor(R.color.airtime_card_tv_title1_disable, null))
                    tv2.setTextColor(it.context.resources.getColor(R.color.airtime_card_tv_title2_disable, null))
                    tv4.setTextColor(it.context.resources.getColor(R.color.airtime_card_tv_desc1_disable, null))
                    tv5.setTextColor(it.context.resources.getColor(R.color.airtime_card_tv_desc2_disable, null))
                    tvSalePrice.setTextColor(it.context.resources.getColor(R.color.airtime_card_tv_salePrice_disable, null))
                    buyTrafficIdTitle.setBackground(it.context.resources.getDrawable(R.drawable.bg_round_corner_disable_card, null))
                    // Disabled cards stay clickable only to show the not_active_tip toast.
                    it.setOnClickListener(View.OnClickListener { _ ->
                        Toast.makeText(it.context, it.resources.getString(R.string.not_active_tip), Toast.LENGTH_LONG).show()
                    })
                }
            }
        }
    }

}
