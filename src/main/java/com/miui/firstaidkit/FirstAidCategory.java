/*
 * Declaration order fixes each constant's ordinal and the order of values().
 */
package com.miui.firstaidkit;

/**
 * The groups of first-aid checks, one progress row each.
 */
public enum FirstAidCategory {
    PERFORMANCE,
    INTERNET,
    OPERATION,
    CONSUME_POWER,
    OTHER
}
