/*
 * Shows a month-grouped order history in a RecyclerView, built from the single mixed list
 * recordDataByDate.mutipleList that holds month titles, orders and an end marker. getItemViewType
 * maps each entry's class to 0, 1 or 2. onCreateViewHolder inflates the matching layout for that
 * number, and onBindViewHolder fills the holder from the entry at the same position. Order rows
 * get a click listener, and the companion's onOrderClick logs an analytics event and opens the
 * order detail screen with the order's fields as extras.
 */
package com.miui.networkassistant.ui.order.orderlist

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.RecyclerView

import com.miui.networkassistant.ui.bean.EndLineBean
import com.miui.networkassistant.ui.bean.RecordBean
import com.miui.networkassistant.ui.bean.RecordDataByDate
import com.miui.networkassistant.ui.bean.TitleBean
import com.miui.networkassistant.ui.order.orderdetail.BhNormalOrderDetailActivity
import com.miui.networkassistant.utils.AnalyticsHelper
import com.miui.networkassistant.utils.FolmeHelper

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import java.util.Locale
import com.miui.securitycenter.R

/**
 * recordDataByDate can be reassigned, and getItemCount and binding read the new list, but the
 * adapter never calls notifyDataSetChanged itself.
 */
class OrderRecordAdapter(val mContext: Context, var recordDataByDate: RecordDataByDate): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    @RequiresApi(Build.VERSION_CODES.N)
    var simpleDateFormat = SimpleDateFormat("MMM yyyy", Locale.ENGLISH)

    /**
     * The full weekday, date and time text passed to the detail screen by onOrderClick.
     */
    var dateFormat = SimpleDateFormat("EEE d MMM yyyy HH:mm:ss", Locale.ENGLISH)

    val inflater: LayoutInflater = LayoutInflater.from(mContext)

    /**
     * Indexed directly by TitleBean.month, so that value must be in 0..11 or setData throws
     * ArrayIndexOutOfBoundsException.
     */
    var monthNames: Array<String> = arrayOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")

    /**
     * year and month are read once in init, and month is stored 1-based; a list left open across a
     * month boundary keeps marking the old month as current.
     */
    var year: Int?

    var month: Int?

    init {
        // 获取默认的日历实例
        val calendar = Calendar.getInstance()
        // 获取当前年份
        year = calendar.get(Calendar.YEAR)
        // 获取当前月份（注意：月份是从0开始的，所以需要+1）
        month = calendar.get(Calendar.MONTH) + 1
    }


    // 视图类型：0 标题，1 订单，2 结束线
    override fun getItemViewType(position: Int): Int {
        // Any entry that is not one of these three classes fails fast here instead of rendering
        // blank.
        return when (recordDataByDate.mutipleList[position]) {
            is TitleBean -> {
                0
            }
            is RecordBean.OrderBean -> {
                1
            }
            is EndLineBean -> {
                2
            }
            else -> {
                throw IllegalArgumentException("充值记录非法的itemView类型")
            }
        }
    }

    override fun getItemCount(): Int {
        return recordDataByDate.mutipleList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // These numbers must stay in step with getItemViewType, or inflation throws for an unknown
        // type.
        return when (viewType) {
            0 -> {
                val view = inflater.inflate(R.layout.ordertype_recyclerlistitem, parent, false)
                TitleHolder(view)
            }
            1 -> {
                val view = inflater.inflate(R.layout.rechargerecord_recyclerlistitem, parent, false)
                RecordHolder(view)
            }
            2 -> {
                val view = inflater.inflate(R.layout.record_end_recyclerlistiem, parent, false)
                EndLineHolder(view)
            }
            else -> {
                throw java.lang.IllegalArgumentException("充值记录非法的itemView类型")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each cast assumes the entry at position still has the class that chose this holder's
        // view type, which holds only while the list is unchanged between typing and binding.
        when (holder) {
            is TitleHolder -> {
                val data = recordDataByDate.mutipleList[position] as TitleBean
                holder.setData(data)
            }
            is RecordHolder -> {
                val data = recordDataByDate.mutipleList[position] as RecordBean.OrderBean
                holder.setData(data)
            }
            is EndLineHolder -> {}
            else -> {
                throw java.lang.IllegalArgumentException("充值记录非法的itemView类型")
            }
        }
    }

    inner class TitleHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tv_month: TextView = view.findViewById(R.id.tv_month)

        fun setData(titleBean: TitleBean) {
            // TitleBean.month is 0-based and the stored month is 1-based, so adding 1 aligns them:
            // if the current month is March, month is 3, and a title with month 2 in the same year
            // gets the current-month label, while a title with month 0 shows "Jan" and its year.
            if (titleBean.year == year && titleBean.month + 1 == month) {
                tv_month.text = "本月"
            } else {
                val monthName = monthNames[titleBean.month]
                // This local year shadows the adapter's year field inside this branch.
                val year = titleBean.year
                tv_month.text = "$monthName $year"
            }
        }
    }

    inner class RecordHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val tvContent: TextView = view.findViewById(R.id.recharge_content)

        private val tvTime: TextView = view.findViewById(R.id.recharge_time)

        private val tvPayStatus: TextView = view.findViewById(R.id.recharge_pay_status)

        private val tvPaidfee: TextView = view.findViewById(R.id.recharge_paid_fee)

        private val tvProductname: TextView = view.findViewById(R.id.recharge_productname)

        fun setData(orderBean: RecordBean.OrderBean) {
            val v = itemView

            tvContent.setText(orderBean.carrier)
            tvProductname.setText( orderBean.productTitle1)
            tvTime.setText(simpleDateFormat.format(orderBean.createTime))
            tvPayStatus.setText(orderBean.orderStatusDesc)
            // A null orderStatus makes ?. yield null, which is not true, so only statuses
            // containing "Failed" turn red and all others, null included, are green.
            if (orderBean.orderStatus?.contains("Failed") == true) {
                tvPayStatus.setTextColor(v.resources.getColor(R.color.red_error))
            } else {
                tvPayStatus.setTextColor(v.resources.getColor(R.color.content_green))
            }
            tvPaidfee.setText(orderBean.payFeeDesc)

            // The listener is rebuilt on every bind so that a recycled row refers to its current
            // order.
            v.setOnClickListener(OrderRecordItemClick(orderBean, v, this@OrderRecordAdapter))

            // Applied on every bind because a recycled view may come from any row.
            FolmeHelper.onCardPress(v);
        }
    }

    inner class EndLineHolder(view: View) : RecyclerView.ViewHolder(view) {
    }

    companion object {
        @JvmStatic
        fun onOrderClick(orderBean: RecordBean.OrderBean, v:View, orderRecordAdapter: OrderRecordAdapter, view: View) {
            val param = HashMap<String, String>()
            // One count of the record_list event is logged, tagged with the order's partnerOrderId
            // as a string.
            param["record_list_id"] =
                orderBean.partnerOrderId.toString()
            AnalyticsHelper.recordCalculateEvent(
                "record_list",
                1L,
                param
            )

            val intent = Intent(v.getContext(), BhNormalOrderDetailActivity::class.java)
            intent.putExtra("partnerOrderId", orderBean.partnerOrderId)
            intent.putExtra("phoneNumber", orderBean.phoneNumber)
            intent.putExtra("createTime", orderRecordAdapter.dateFormat.format(orderBean.createTime))

            intent.putExtra("carrier", orderBean.carrier)

            intent.putExtra("payFee", orderBean.payFeeDesc)

            intent.putExtra("packageTitle", orderBean.productTitle1)

            intent.putExtra("serviceUrl", orderBean.customerServiceUrl)

            intent.putExtra("orderStatusDesc", orderBean.orderStatusDesc)

            intent.putExtra("orderStatus", orderBean.orderStatus)

            v.context.startActivity(intent)
        }
    }
}
