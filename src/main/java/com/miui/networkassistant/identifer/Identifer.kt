/*
 * Contract for any source that supplies an identifier string.
 */
package com.miui.networkassistant.identifer

interface Identifer {
    fun getIdentifer(): String
}
