/*
 * An empty abstract class in the suggestion package, with no members.
 */
package com.miui.autotask.suggest;

public abstract class SuggestPlaceholder {
}
