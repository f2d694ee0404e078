/*
 * Matches black-list prefix entries rather than whole numbers, using mJudge.isPrefixInCache for
 * the cloud path and ExtraTelephony.isPrefixInBlack for the database path. It reports the same
 * BLACK_LIST type as BlackListPolicy but uses block code 6 for both calls and SMS.
 */
package com.miui.antispam.policy;

import android.content.Context;

import common.Constants.TypeConstants;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;

public class BlackPrefixPolicy extends BaseBlackListPolicy {

    public BlackPrefixPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    @Override
    int getCallBlockType() {
        return 6;
    }

    @Override
    public String getName() {
        return "BlackPrefixPolicy";
    }

    @Override
    int getSmsBlockType() {
        return 6;
    }

    @Override
    public int getType() {
        return TypeConstants.BLACK_LIST;
    }

    @Override
    boolean isInCache(String query, int msgType, int subscriptionId) {
        return mJudge.isPrefixInCache(query, msgType, getType(), subscriptionId);
    }

    @Override
    boolean isInDB(String query, int msgType, int subscriptionId) {
        return ExtraTelephony.isPrefixInBlack(mContext, query, msgType, subscriptionId);
    }

    @Override
    protected boolean needCheckRawNumber() {
        return true;
    }

}
