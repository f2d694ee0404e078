/*
 * Base for list policies that choose between a cloud-cache lookup and a database lookup and report
 * a hit through getResult. handleData checks mJudge.isCloudEnabled: when it is true it calls the
 * subclass cacheQuery, otherwise dbQuery. dbQuery tests the same identifiers in the same order
 * through isInDB. Both paths return null when nothing matches.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.text.TextUtils;

import intercept.CacheProvider;
import intercept.InterceptType;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public abstract class BaseListPolicy extends InterceptPolicy {

    protected InterceptType mInterceptType;

    BaseListPolicy(Context context, Judge judge, CacheProvider cache, PolicyConfig config) {
        super(context, judge, cache, config);
    }

    abstract boolean cacheQuery(QueryInfo queryInfo);

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        final int msgType = queryInfo.messageType;
        final int subscriptionId = queryInfo.subscriptionId;

        if (needCheckRawNumber() && isInDB(queryInfo.rawNumber, msgType, subscriptionId)) {
            return getResult(msgType);
        }

        // Each string is looked up in turn and the first hit wins. With prefix "+1" and number
        // "5551234", the second lookup uses "+15551234".
        if (isInDB(
                queryInfo.number, msgType, subscriptionId) || isInDB(
                queryInfo.prefix + queryInfo.number, msgType, subscriptionId)) {
            return getResult(msgType);
        }

        final String name = queryInfo.name;
        if (!TextUtils.isEmpty(name) && isInDB(name, msgType, subscriptionId)) {
            return getResult(msgType);
        }
        return null;
    }

    abstract InterceptResult getResult(int msgType);

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            if (cacheQuery(queryInfo)) {
                return getResult(queryInfo.messageType);
            }
        } else {
            return dbQuery(queryInfo);
        }
        return null;
    }

    abstract boolean isInDB(String query, int msgType, int subscriptionId);

    /**
     * Defaults to false, so the raw number is skipped unless a subclass returns true; the cache
     * path follows the same rule.
     */
    protected boolean needCheckRawNumber() {
        return false;
    }

    public void setInterceptType(InterceptType interceptType) {
        this.mInterceptType = interceptType;
    }
}
