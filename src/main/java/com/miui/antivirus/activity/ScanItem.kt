package com.miui.antivirus.activity

/**
 * Every scan item adds a display name and description to ScanEntry.
 */
@Tag
interface ScanItem : ScanEntry {

    val name: String

    val desc: String

}
