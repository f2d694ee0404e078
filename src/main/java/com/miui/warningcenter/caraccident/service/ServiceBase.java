/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.miui.warningcenter.caraccident.service;

public abstract class ServiceBase {
}
