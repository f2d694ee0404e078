/*
 * Declares an internal marker annotation for classes, type parameters and value parameters.
 */
package com.miui.antivirus.activity

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

/**
 * BINARY retention keeps it in class files but hides it from runtime reflection.
 */
@Target(AnnotationTarget.CLASS, AnnotationTarget.TYPE_PARAMETER, AnnotationTarget.VALUE_PARAMETER)
@Retention(AnnotationRetention.BINARY)
internal annotation class Tag
