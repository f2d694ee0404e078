/*
 * Marker interface with no methods. ProxyInvocationHandler holds one as its target.
 */
package com.miui.antivirus.activity;

public interface ProxyTarget {
}
