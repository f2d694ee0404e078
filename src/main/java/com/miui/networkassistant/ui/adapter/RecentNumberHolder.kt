package com.miui.networkassistant.ui.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.miui.networkassistant.utils.FolmeHelper
import com.miui.networkassistant.utils.IDPhoneNumberUtil
import com.miui.securitycenter.R

/**
 * Binds one recent-number row. It shows the number and the carrier text from IDPhoneNumberUtil,
 * adds press feedback through FolmeHelper, and forwards row taps and delete taps to the listener.
 */
class RecentNumberHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val tvNumber = itemView.findViewById<TextView>(R.id.tv_number)
    private val ivDel = itemView.findViewById<ImageView>(R.id.iv_del)
    private val tvInfo = itemView.findViewById<TextView>(R.id.tv_info)

    fun bindData(phoneNumber: String?, position: Int, listener: OnItemClickListener?) {
        // A null number leaves the row's previous text and click listeners as they were.
        if (phoneNumber != null) {
            tvNumber.text = phoneNumber
            val ispInfo = IDPhoneNumberUtil.getIspByPhoneNumber(phoneNumber)
            tvInfo.text = ispInfo
            FolmeHelper.onDefaultViewPress(ivDel)
            // The lambdas capture the position at bind time. After a delete, the adapter's
            // notifyDataSetChanged rebinds rows, so later taps report their new positions.
            ivDel.setOnClickListener { listener?.onDelete(itemView, position) }
            FolmeHelper.onCardPress(itemView)
            itemView.setOnClickListener { listener?.onClick(itemView, position) }
        }
    }
}
