/*
 * Keeps a recent phone-number list, newest first, plus a filtered copy that the RecyclerView
 * actually displays. search rebuilds that copy by substring match, and RecentNumberHolder reports
 * taps through OnItemClickListener. addNumber changes only the full list and does not refresh, so
 * call search afterwards to show the change.
 */
package com.miui.networkassistant.ui.adapter

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList
import com.miui.securitycenter.R

class RecentNumberAdapter : RecyclerView.Adapter<RecentNumberHolder>() {

    companion object {
        const val TAG = "BH-RecentNumberAdapter"
    }

    private var mRecentNumbers: ArrayList<String>? = null
    private var mDisplayedNumbers: ArrayList<String>? = null
    private var mListener: OnItemClickListener? = null

    /**
     * Keeps the caller's list reference as the full list, then shows every entry through an empty
     * search.
     */
    fun setData(recentNumbers: ArrayList<String>?) {
        mRecentNumbers = recentNumbers
        search("")
    }

    fun search(searchStr: String?) {
        // The displayed list is cleared and refilled in place, so the same instance is reused
        // across searches.
        mDisplayedNumbers?.clear()

        if (mDisplayedNumbers == null) {
            mDisplayedNumbers = ArrayList()
        }

        mRecentNumbers?.let { items ->
            val count = items.size
            // isEmpty is true for null or "", which shows every number. Otherwise only entries
            // containing the query are kept; for example, "138" keeps "13812345678".
            if (TextUtils.isEmpty(searchStr)) {
                mDisplayedNumbers?.addAll(items)
            } else {
                items.forEach {
                    if (it.contains(searchStr!!)) {
                        mDisplayedNumbers?.add(it)
                    }
                }
            }
        }

        notifyDataSetChanged()
    }

    /**
     * An index at or past the end returns "" instead of throwing.
     */
    fun getNumber(index: Int): String = if (mDisplayedNumbers != null && index < (mDisplayedNumbers?.size
                    ?: 0)) mDisplayedNumbers!![index] else ""

    fun addNumber(phoneNumber: String) {
        if (mRecentNumbers == null) {
            mRecentNumbers = ArrayList()
        }

        // Removing first moves a repeated number to the front instead of duplicating it. Then,
        // when five or more remain, the last (oldest) entry is dropped. For example, five entries
        // plus a new number still leaves five.
        mRecentNumbers?.remove(phoneNumber)

        val size = mRecentNumbers?.size ?: 0

        if (size >= 5) {
            mRecentNumbers?.removeAt(size - 1)
        }

        mRecentNumbers?.add(0, phoneNumber)
    }

    /**
     * Removes the number from both lists, so the display updates without rerunning search.
     */
    fun deleteNumber(phoneNumber: String) {
        mRecentNumbers?.let { items ->
            if (items.contains(phoneNumber)) {
                items.remove(phoneNumber)
            }
        }

        mDisplayedNumbers?.let { items ->
            if (items.contains(phoneNumber)) {
                items.remove(phoneNumber)
            }
        }

        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mDisplayedNumbers?.size ?: 0

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mListener = listener
    }

    override fun onBindViewHolder(holder: RecentNumberHolder, position: Int) {
        // position indexes the filtered list, not the full one.
        val number = mDisplayedNumbers?.get(position)
        holder.bindData(number, position, mListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecentNumberHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.recent_number_item, parent, false)
        return RecentNumberHolder(v)
    }
}
