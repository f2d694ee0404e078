/*
 * Matches content against cloud white keywords and reports a hit as InterceptResult(true, 0), so a
 * match is a non-null result even though its code is 0. The cloud path takes the rule name from
 * mJudge.getCloudWhiteKeyword. The database path calls ExtraTelephony.containsKeywords with a
 * fixed 3 and 1 and returns no name.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.text.TextUtils;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class CloudWhiteKeywordsPolicy extends InterceptPolicy {

    public CloudWhiteKeywordsPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        if (ExtraTelephony
                .containsKeywords(mContext, queryInfo.content, 3, 1)) {
            return new InterceptResult(true, 0);
        }
        return null;
    }

    @Override
    public String getName() {
        return "CloudWhiteKeywordsPolicy";
    }

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            String ruleName = mJudge.getCloudWhiteKeyword(queryInfo.content);
            // A null or empty rule name means no keyword matched, so the method falls through to
            // null.
            if (!TextUtils.isEmpty(ruleName)) {
                return new InterceptResult(true, 0, ruleName);
            }
        } else {
            return dbQuery(queryInfo);
        }
        return null;
    }
}
