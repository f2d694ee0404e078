/*
 * An empty abstract class with no members or behaviour.
 */
package com.miui.antispam.ui.activity;

public abstract class AntiSpamActionBase {
}
