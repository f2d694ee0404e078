/*
 * Blocks messages whose content contains one of the user's black keywords for the message's
 * subscription, using block code 12. The cloud path takes the matched rule name from
 * mJudge.getBlackKeyword and attaches it to the result. The database path calls
 * ExtraTelephony.containsKeywords with type 1, which matches getType, and returns a result with no
 * name.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.text.TextUtils;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class KeywordsBlackListPolicy extends InterceptPolicy {
    public KeywordsBlackListPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        if (ExtraTelephony
                .containsKeywords(mContext, queryInfo.content, 1,
                        queryInfo.subscriptionId)) {
            return new InterceptResult(true, 12);
        }
        return null;
    }

    @Override
    public String getName() {
        return "KeywordsBlackListPolicy";
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            String ruleName = mJudge
                    .getBlackKeyword(queryInfo.content, queryInfo.subscriptionId);
            // A null or empty name counts as no match, and the result stays null.
            if (!TextUtils.isEmpty(ruleName)) {
                return new InterceptResult(true, 12, ruleName);
            }
        } else {
            return dbQuery(queryInfo);
        }
        return null;
    }
}
