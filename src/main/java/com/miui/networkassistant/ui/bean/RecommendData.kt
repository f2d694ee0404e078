/*
 * Groups two lists: bestPosition holds Home entries and toolList holds Tool entries.
 */
package com.miui.networkassistant.ui.bean

data class RecommendData(
    val bestPosition: List<Home>,
    val toolList: List<Tool>
)
