/*
 * Matches content against the user's white keywords for the message's subscription, reporting a
 * hit as InterceptResult(true, 0) and a miss as null. The cloud path uses mJudge.getWhiteKeyword
 * and keeps the matched rule name. The database path calls ExtraTelephony.containsKeywords with
 * type 4, equal to getType, and returns a result with no name.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.text.TextUtils;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class KeywordsWhiteListPolicy extends InterceptPolicy {
    public KeywordsWhiteListPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        // When nothing matches, this returns null rather than a result with a false flag.
        return ExtraTelephony
                .containsKeywords(mContext, queryInfo.content, 4,
                        queryInfo.subscriptionId) ? new InterceptResult(true, 0) : null;
    }

    @Override
    public String getName() {
        return "KeywordsWhiteListPolicy";
    }

    @Override
    public int getType() {
        return 4;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            String ruleName = mJudge
                    .getWhiteKeyword(queryInfo.content, queryInfo.subscriptionId);
            if (!TextUtils.isEmpty(ruleName)) {
                return new InterceptResult(true, 0, ruleName);
            }
        } else {
            return dbQuery(queryInfo);
        }
        return null;
    }
}
