/*
 * Blocks every call, with code 18, on a subscription whose call block mode from SubscriptionUtils
 * is 0, and returns null for all other message types. It has no list to consult, so dbQuery always
 * yields null and the decision rests only on that mode.
 */
package com.miui.antispam.policy;

import android.content.Context;

import util.SubscriptionUtils;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

public class CallAllNumberPolicy extends InterceptPolicy {
    public CallAllNumberPolicy(Context context, Judge judge, CacheProvider cache,
            PolicyConfig config) {
        super(context, judge, cache, config);
    }

    public InterceptResult dbQuery(QueryInfo queryInfo) {
        return null;
    }

    @Override
    public String getName() {
        return "CallAllNumberPolicy";
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public InterceptResult handleData(QueryInfo queryInfo) {
        // only calls (message type 2) are handled here
        if ((queryInfo.messageType == 2) && SubscriptionUtils
                .getCallBlockMode(mContext, queryInfo.subscriptionId) == 0) {
            return new InterceptResult(true, 18);
        }
        return null;
    }
}
