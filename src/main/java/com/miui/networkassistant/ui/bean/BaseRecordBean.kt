package com.miui.networkassistant.ui.bean

/**
 * record 的基类
 */

interface BaseRecordBean
