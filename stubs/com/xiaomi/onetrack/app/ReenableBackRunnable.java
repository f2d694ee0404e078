// Stand-in for the analytics SDK's start-up owner (ReenableBackRunnable), written from its callers in this tree.
package com.xiaomi.onetrack.app;

/** Owns the SDK's start-up task; the tree's StartupTask only keeps a reference to it. */
public class ReenableBackRunnable {
}
