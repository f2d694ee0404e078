/*
 * Empty package-private abstract class that only extends SyncLogBase and adds no members.
 */
package com.xiaomi.micloudsdk.sync;

abstract class FileSyncLogSenderBase
  extends SyncLogBase
{}
