/*
 * An empty abstract base class with no members for subclasses to inherit.
 */
package com.miui.gamebooster.service;

public abstract class ServiceBase {
}
