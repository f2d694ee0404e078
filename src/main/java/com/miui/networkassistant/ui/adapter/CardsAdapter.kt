/*
 * A RecyclerView adapter that lists CardSData cards. Each card is bound through WelnoTraHolder
 * together with shared display settings held in fields: policy text, phone number, validity,
 * notice, colours, background and a display flag. The trailing activityCount items are reported as
 * TYPE_ACTIVITY and the rest as mType. onCreateViewHolder builds holders only for TYPE_TRAFFIC.
 * Only setData, enable and disable trigger a refresh; the other setters take effect on the next
 * bind.
 */
package com.miui.networkassistant.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.miui.networkassistant.ui.bean.CardSData
import com.miui.networkassistant.viewholder.CardOnClickListener
import com.miui.networkassistant.viewholder.NoPhoneNumCardOnClickListener
import com.miui.networkassistant.viewholder.WelnoTraHolder
import com.miui.securitycenter.R

class CardsAdapter(
        var context: Context,
        var cardOnClickListener: CardOnClickListener? = null,
        var noPhoneNumListener: NoPhoneNumCardOnClickListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        const val TAG = "BH-CardsAdapter"
        const val TYPE_CHARGE = 1
        const val TYPE_TRAFFIC = 2
        const val TYPE_ACTIVITY = 4
    }

    private var mType = TYPE_CHARGE
    private val mContext: Context = context
    private var mPolicy: String? = ""
    private var mData: MutableList<CardSData>? = null
    private var mPhoneNumber: String? = null
    private var mValid = true
    private var notice: String? = null
    private var mActivityCount = 0
    private var mEnable = true
    /**
     * Holds a colour value already resolved by getColor, and it is passed to the holder as is.
     */
    private var mColorResId = context.getColor(R.color.data_use_text_color)
    private var mDisableColorResId = Color.parseColor("#93A1AC")
    private var bgResId: Int = R.drawable.roaming_card_bg
    private var actBgResId: Int = R.drawable.card_activity_bg
    private var mDisplay:Boolean = true

    /**
     * Re-enables the adapter and replaces the list in one refresh. activityCount says how many
     * items at the end are activity cards.
     */
    fun setData(data: MutableList<CardSData>?, activityCount: Int, notice: String? = null) {
        mEnable = true
        mData = data
        mActivityCount = activityCount
        this.notice = notice
        notifyDataSetChanged()
    }

    fun getData(): MutableList<CardSData>? {
        return mData
    }

    /**
     * disable and enable refresh only when the flag actually changes, which avoids redundant full
     * rebinds.
     */
    fun disable() {
        if (mEnable) {
            mEnable = false
            notifyDataSetChanged()
        }
    }

    fun enable() {
        if (!mEnable) {
            mEnable = true
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = mData?.size ?: 0

    override fun getItemViewType(position: Int): Int {
        var type = mType
        // With 5 items and activityCount 2, the threshold is 3, so positions 3 and 4 get
        // TYPE_ACTIVITY. With activityCount 0, every position keeps mType.
        if (position >= (mData?.size ?: 0) - mActivityCount) {
            type = TYPE_ACTIVITY
        }
        return type
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is WelnoTraHolder ->
                mPolicy?.let {
                    // The third argument tells the holder whether this row is the last one in the
                    // list.
                    holder.bindData(mDisplay,it, position == (mData?.size
                            ?: 0) - 1, position, mData?.get(position), mPhoneNumber, mValid,
                            notice, mColorResId, mDisableColorResId, bgResId)
                }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any type other than TYPE_TRAFFIC reaches the throw, including the default TYPE_CHARGE
        // and TYPE_ACTIVITY. So setType(TYPE_TRAFFIC) and an activityCount of 0 are needed before
        // any row can be created.
        when (viewType) {
            TYPE_TRAFFIC -> {
                val v: View = LayoutInflater.from(mContext).inflate(R.layout.traffic_card, parent, false)
                return WelnoTraHolder(mContext, v, cardOnClickListener, noPhoneNumListener)
            }
        }

        throw IllegalArgumentException("没有指定view类型")
    }

    fun setActBgId(actBgId: Int) {
        actBgResId = actBgId
    }

    /**
     * The display flag is passed as the first argument of bindData.
     */
    fun setAgree(need: Boolean) {
        mDisplay = need
    }

    /**
     * None of the setters from here down refresh the list; their values reach views only when rows
     * are next bound.
     */
    fun setBgId(bgColor: Int) {
        bgResId = bgColor
    }

    fun setItemColor(colorResId: Int) {
        mColorResId = colorResId
    }

    fun setItemDisableColor(colorResId: Int) {
        mDisableColorResId = colorResId
    }

    fun setPhoneNumber(phoneNumber: String?) {
        mPhoneNumber = phoneNumber
    }

    fun setText(policy: String) {
        mPolicy = policy
    }

    fun setType(type: Int) {
        mType = type
    }

    fun isValid(): Boolean {
        return mValid
    }

    fun setValid(valid: Boolean) {
        mValid = valid
    }

}
