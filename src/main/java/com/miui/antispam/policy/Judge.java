/*
 * Every lookup returns a fixed no-match answer, whatever its arguments: false for the cache and
 * list checks, and null for the keyword lookups. None of the methods is final, so a subclass can
 * override them, and the context is kept for it in a protected field.
 */
package com.miui.antispam.policy;

import android.content.Context;

import intercept.QueryInfo;

/**
 * The cloud rule set of the interception. Cloud rules are not available here: cloud mode is off,
 * so the policies query the antispam provider themselves, and the cloud lookups match nothing.
 */
public class Judge {
    protected final Context mContext;

    public Judge(Context context) {
        this.mContext = context;
    }

    public boolean isCloudEnabled() {
        return false;
    }

    /**
     * Both cache checks take the query, message type, list type and SIM id, and here both always
     * answer false.
     */
    public boolean isInCache(String query, int msgType, int listType, int subscriptionId) {
        return false;
    }

    public boolean isPrefixInCache(String query, int msgType, int listType, int subscriptionId) {
        return false;
    }

    /**
     * The cloud black and white list checks take the whole QueryInfo and both always answer false.
     */
    public boolean isInCloudBlackList(QueryInfo queryInfo) {
        return false;
    }

    public boolean isInCloudWhiteList(QueryInfo queryInfo) {
        return false;
    }

    /** The matching cloud black keyword rule, or null. */
    public String getCloudBlackKeyword(String content) {
        return null;
    }

    /** The matching cloud white keyword rule, or null. */
    public String getCloudWhiteKeyword(String content) {
        return null;
    }

    /** The matching black keyword rule of the SIM, or null. */
    public String getBlackKeyword(String content, int subscriptionId) {
        // The SIM keyword lookups take the content and a subscription id and always return null,
        // the value that stands for no matching rule.
        return null;
    }

    /** The matching white keyword rule of the SIM, or null. */
    public String getWhiteKeyword(String content, int subscriptionId) {
        return null;
    }
}
