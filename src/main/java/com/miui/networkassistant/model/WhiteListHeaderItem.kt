/*
 * Recyclerview entity carrying a mutable header title string.
 */
package com.miui.networkassistant.model

import com.miui.networkassistant.ui.base.recyclerview.BaseEntity

class WhiteListHeaderItem(var title: String) : BaseEntity()
