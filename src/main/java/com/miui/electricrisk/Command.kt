/*
 * Declares Command, a marker annotation kept only in source and dropped from compiled classes.
 */
package com.miui.electricrisk

@Retention(AnnotationRetention.SOURCE)
annotation class Command
