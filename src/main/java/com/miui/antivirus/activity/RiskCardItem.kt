/*
 * Adds a long-press handler to CardItem and exposes it through getMapper as an untyped
 * two-argument function.
 */
package com.miui.antivirus.activity

import android.graphics.drawable.Drawable
import android.view.View

/** A risk card: a CardItem that also answers a long press (through getMapper). */
class RiskCardItem(
    icon: Drawable,
    title: String,
    summary: String,
    button: String,
    action: (AppItemFactory, View) -> Unit,
    private val longClick: (AppItemFactory, View) -> Boolean
) : CardItem(icon, title, summary, button, action), AppItemFactory.AppItemFactoryProvider {
    /**
     * Callers must invoke it with a card and a view; it returns a Boolean.
     */
    override fun getMapper(): Function2<*, *, *> = longClick
}
