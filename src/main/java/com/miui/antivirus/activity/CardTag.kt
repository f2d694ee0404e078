package com.miui.antivirus.activity

/** Marker interface carrying the [Tag] annotation. */
@Tag
interface CardTag : ProxyTarget
