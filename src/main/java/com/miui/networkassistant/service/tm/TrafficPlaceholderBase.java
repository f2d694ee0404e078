/*
 * An abstract class with no fields or methods, so only subclasses can be instantiated.
 */
package com.miui.networkassistant.service.tm;

public abstract class TrafficPlaceholderBase {
}
