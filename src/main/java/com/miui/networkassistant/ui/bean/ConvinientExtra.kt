/*
 * Null-tolerant helpers for collections, maps, strings, numbers, list indexing and Gson parsing
 * that return false, defaults or null instead of throwing.
 */
package com.miui.networkassistant.ui.bean

import com.google.gson.Gson

fun Collection<Any?>?.ensureEmpty(): Boolean =
    this == null || isEmpty()

fun Map<out Any?, Any?>?.ensureEmpty(): Boolean =
    this == null || isEmpty()

infix fun Collection<Any?>?.equalWithElement(other: Collection<Any?>?): Boolean {
    if(this == other) return true
    // Exactly one null means unequal; past here both are non-null, so the !! casts below hold.
    if((this == null) xor (other == null)) return false
    if(this!!.size != other!!.size) return false
    // Compares elements by position, so [1,2] against [2,1] returns false.
    for((ele1,ele2) in this.zip(other)) {
        if(ele1 != ele2) return false
    }
    return true
}

fun String?.excludeNull(instead : String? = null) : String =
    this ?: instead ?: ""

fun List<Any?>?.excludeNull() : List<Any?> =
    this ?: ArrayList()

fun Number?.excludeNulltoZero() : Number =
    this ?: 0

fun <T> Int.isInRange(list : List<T>?) : Boolean =
    if (list == null) false else this in list.indices

/**
 * Any Throwable raised while parsing becomes a null result.
 */
fun <T> Gson.safeFromJson(string : String?, classOf : Class<T>) : T? = try{
    fromJson(string, classOf)
}catch (e : Throwable) {
    null
}

fun <T> List<T>?.safeGet(index: Int) : T? {
    if(this == null) return null
    if(this.isEmpty()) return null
    if(index >= size) return null
    return this[index]
}
