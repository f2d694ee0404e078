/*
 * Logs through android.util.Log at debug, info, warn and error levels (3, 4, 5, 6), and the
 * one-argument forms use the tag "SecurityCenter". The IfEnabled variants print only when
 * DebugFlags.secDebug is set, and they also replace an empty tag with that default. All output
 * passes through println, which drops empty messages and splits long ones.
 */
package com.miui.common.utils;

import android.text.TextUtils;
import android.util.Log;

import flags.DebugFlags;

public abstract class SecurityLog {
    public static void debug(String message) {
        debug("SecurityCenter", message);
    }

    public static void debug(String tag, String message) {
        println(3, tag, message);
    }

    public static void debugIfEnabled(String tag, String message) {
        printIfEnabled(3, tag, message);
    }

    public static void error(String message) {
        error("SecurityCenter", message);
    }

    public static void error(String tag, String message) {
        println(6, tag, message);
    }

    public static void info(String message) {
        info("SecurityCenter", message);
    }

    public static void info(String tag, String message) {
        println(4, tag, message);
    }

    public static void infoIfEnabled(String tag, String message) {
        printIfEnabled(4, tag, message);
    }

    // Long messages are split into chunks of 2048 characters
    private static void println(int level, String tag, String message) {
        if (!TextUtils.isEmpty(message)) {
            String temp = message;
            // A 5000-character message prints as lines of 2048, 2048 and 904 characters; a message
            // of exactly 2048 prints as one line.
            while (temp.length() > 2048) {
                Log.println(level, tag, temp.substring(0, 2048));
                temp = temp.substring(2048);
            }
            Log.println(level, tag, temp);
        }
    }

    private static void printIfEnabled(int level, String tag, String message) {
        if (DebugFlags.secDebug) {
            if (TextUtils.isEmpty(tag)) {
                tag = "SecurityCenter";
            }
            println(level, tag, message);
        }
    }

    public static void warn(String tag, String message) {
        println(5, tag, message);
    }
}
