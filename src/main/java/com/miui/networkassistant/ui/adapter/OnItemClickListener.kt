/*
 * Receives row taps and delete taps, each with the row position.
 */
package com.miui.networkassistant.ui.adapter

import android.view.View

interface OnItemClickListener {
    fun onClick(view: View?, position: Int)
    fun onDelete(view: View?, position: Int)
}
