/*
 * Blocks numbers found in the cloud black list, using code 16; a miss gives null. With cloud
 * enabled, mJudge.isInCloudBlackList decides from the whole query. Otherwise
 * ExtraTelephony.isInCloudPhoneList checks the number and message type against list "4".
 */
package com.miui.antispam.policy;

import android.content.Context;

import common.Constants.TypeConstants;

import miui.provider.ExtraTelephony;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class CloudBlackListPolicy extends InterceptPolicy {

    public CloudBlackListPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        if (ExtraTelephony
                .isInCloudPhoneList(mContext, queryInfo.number, queryInfo.messageType, "4")) {
            return new InterceptResult(true, 16);
        }
        return null;
    }

    @Override
    public String getName() {
        return "CloudBlackListPolicy";
    }

    @Override
    public int getType() {
        return TypeConstants.CLOUD_BLACK_LIST;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        if (mJudge.isCloudEnabled()) {
            if (mJudge.isInCloudBlackList(queryInfo)) {
                int messageType = queryInfo.messageType;
                return new InterceptResult(true, 16);
            }
        } else {
            return dbQuery(queryInfo);
        }
        return null;
    }
}
