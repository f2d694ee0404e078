/*
 * Declares an empty abstract type with no fields or methods.
 */
package com.miui.gamebooster.service;

public abstract class ServiceBase2 {
}
