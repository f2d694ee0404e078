/*
 * Declares an empty package-private class with no members.
 */
package com.xiaomi.onetrack.monitor.config;

class EventConfigs {
}
