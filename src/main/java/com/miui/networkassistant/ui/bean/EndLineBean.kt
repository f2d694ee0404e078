/*
 * Implements BaseRecordBean and adds no members of its own.
 */
package com.miui.networkassistant.ui.bean

class EndLineBean : BaseRecordBean
