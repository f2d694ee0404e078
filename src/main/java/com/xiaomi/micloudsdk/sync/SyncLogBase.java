/*
 * Empty package-private abstract base class with no fields, constructors or methods of its own.
 */
package com.xiaomi.micloudsdk.sync;

abstract class SyncLogBase
{}
