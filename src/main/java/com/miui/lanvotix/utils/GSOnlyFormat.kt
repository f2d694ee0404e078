/*
 * Declares a member-less marker annotation for fields and functions, readable at runtime.
 */
package com.miui.lanvotix.utils

@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION
)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class GSOnlyFormat
