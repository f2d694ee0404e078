/*
 * Declares an interface with no members, usable only as a marker type.
 */
package com.miui.networkassistant.ui.base

interface IView {
}
