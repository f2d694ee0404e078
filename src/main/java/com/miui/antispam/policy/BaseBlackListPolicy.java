/*
 * Shared cache lookup for block-list policies that turns a hit into a block result. cacheQuery
 * tries the raw number only when a subclass asks for it, then the number, then prefix plus number,
 * then a non-empty name, and stops at the first hit. Subclasses supply the cache test and the two
 * block codes.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.text.TextUtils;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

abstract class BaseBlackListPolicy extends BaseListPolicy {
    BaseBlackListPolicy(Context context, Judge judge, CacheProvider cacheProvider,
            PolicyConfig policyConfig) {
        super(context, judge, cacheProvider, policyConfig);
    }

    @Override
    boolean cacheQuery(QueryInfo queryInfo) {
        final int msgType = queryInfo.messageType;
        final int subscriptionId = queryInfo.subscriptionId;

        if (needCheckRawNumber() && isInCache(queryInfo.rawNumber, msgType, subscriptionId)) {
            return true;
        }

        if (isInCache(
                queryInfo.number, msgType, subscriptionId) || isInCache(
                queryInfo.prefix + queryInfo.number, msgType, subscriptionId)) {
            return true;
        }
        String name = queryInfo.name;
        // TextUtils.isEmpty treats both null and "" as empty, so a query without a name can never
        // match through this last lookup.
        return !TextUtils.isEmpty(name) && isInCache(name, msgType, subscriptionId);

    }

    abstract int getCallBlockType();

    @Override
    InterceptResult getResult(int msgType) {
        // message type 2 is a call, anything else is an SMS
        if (msgType == 2) {
            // Any hit on a call returns the subclass's call code.
            return new InterceptResult(true, getCallBlockType());
        }
        return new InterceptResult(true, getSmsBlockType());
    }

    abstract int getSmsBlockType();

    abstract boolean isInCache(String query, int msgType, int subscriptionId);
}
