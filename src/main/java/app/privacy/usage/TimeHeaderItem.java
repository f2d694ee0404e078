/*
 * Declares a UsageItem subtype that adds no fields or methods.
 */
package app.privacy.usage;

public final class TimeHeaderItem extends UsageItem {}
