/*
 * Matches a number against the cloud white list and reports a hit as InterceptResult(true, 0); a
 * miss gives null. With cloud enabled, mJudge.isInCloudWhiteList decides from the whole query.
 * Otherwise ExtraTelephony.isInCloudPhoneList checks the number and message type against list "5",
 * where the cloud black list uses "4".
 */
package com.miui.antispam.policy;

import android.content.Context;

import common.Constants.TypeConstants;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class CloudWhiteListPolicy extends InterceptPolicy {
    public CloudWhiteListPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        if (ExtraTelephony
                .isInCloudPhoneList(mContext, queryInfo.number,
                        queryInfo.messageType,
                        "5")) {
            return new InterceptResult(true, 0);
        }
        return null;
    }

    @Override
    public String getName() {
        return "CloudWhiteListPolicy";
    }

    @Override
    public int getType() {
        return TypeConstants.CLOUD_WHITE_LIST;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            if (mJudge.isInCloudWhiteList(queryInfo)) {
                return new InterceptResult(true, 0);
            }
        } else {
            return dbQuery(queryInfo);
        }
        // Also reached when cloud is enabled and no entry matches.
        return null;
    }
}
