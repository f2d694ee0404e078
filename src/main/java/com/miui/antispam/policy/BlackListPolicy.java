/*
 * Matches exact entries of the user black list. Cache lookups go through mJudge.isInCache with
 * this policy's type, and database lookups go through ExtraTelephony.isInBlacklist; both are
 * scoped by message type and subscription id. Hits on calls and on SMS report the same block code,
 * 3.
 */
package com.miui.antispam.policy;

import android.content.Context;

import common.Constants.TypeConstants;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;

public class BlackListPolicy extends BaseBlackListPolicy {

    public BlackListPolicy(Context context, Judge judge, CacheProvider cache, PolicyConfig config) {
        super(context, judge, cache, config);
    }

    @Override
    protected int getCallBlockType() {
        return 3;
    }

    @Override
    public String getName() {
        return "BlackListPolicy";
    }

    @Override
    protected int getSmsBlockType() {
        return 3;
    }

    @Override
    public int getType() {
        return TypeConstants.BLACK_LIST;
    }

    @Override
    boolean isInCache(String query, int msgType, int subscriptionId) {
        // Passing getType limits the cache lookup to black-list entries.
        return mJudge.isInCache(query, msgType, getType(), subscriptionId);
    }

    @Override
    boolean isInDB(String query, int msgType, int subscriptionId) {
        return ExtraTelephony.isInBlacklist(mContext, query, msgType, subscriptionId);
    }

}
