/*
 * Blocks messages whose content contains a cloud black keyword, using code 16. With cloud enabled,
 * mJudge.getCloudBlackKeyword returns the matched rule name, and a non-empty name goes into the
 * result. Otherwise ExtraTelephony.containsKeywords checks the stored keywords and the result
 * carries no name.
 */
package com.miui.antispam.policy;

import android.content.Context;
import android.text.TextUtils;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class CloudBlackKeywordsPolicy extends InterceptPolicy {
    public CloudBlackKeywordsPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        if (ExtraTelephony
                .containsKeywords(mContext, queryInfo.content, 2, 1)) {
            return new InterceptResult(true, 16);
        }
        return null;
    }

    @Override
    public String getName() {
        return "CloudBlackKeywordsPolicy";
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            String ruleName = mJudge.getCloudBlackKeyword(queryInfo.content);
            if (!TextUtils.isEmpty(ruleName)) {
                return new InterceptResult(true, 16, ruleName);
            }
        } else {
            return dbQuery(queryInfo);
        }
        return null;
    }
}
