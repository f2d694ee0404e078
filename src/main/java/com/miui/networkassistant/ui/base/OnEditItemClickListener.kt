/*
 * Callback pair that reports a click or a delete, each with the index.
 */
package com.miui.networkassistant.ui.base

import android.view.View

interface OnEditItemClickListener {
    fun onClick(view: View?, editIndex: Int)
    fun onDelete(view: View?, deleteIndex: Int)
}
