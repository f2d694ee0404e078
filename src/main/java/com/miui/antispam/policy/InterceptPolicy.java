/*
 * Base of the interception rules. Each policy receives the context, the Judge, the cache provider
 * and the config once at construction, and keeps them in final protected fields for its subclass.
 * Subclasses supply a name, a type and the matching logic.
 */
package com.miui.antispam.policy;

import android.content.Context;

import intercept.CacheProvider;
import intercept.PolicyConfig;
import intercept.QueryInfo;

/**
 * One rule of the call and SMS interception. handleData returns a result when the rule matches,
 * or null to hand the query on to the next policy.
 */
public abstract class InterceptPolicy {
    protected final Context mContext;
    protected final Judge mJudge;
    protected final CacheProvider mCache;
    protected final PolicyConfig mConfig;

    protected InterceptPolicy(Context context, Judge judge, CacheProvider cache, PolicyConfig config) {
        this.mContext = context;
        this.mJudge = judge;
        this.mCache = cache;
        this.mConfig = config;
    }

    public abstract String getName();

    public abstract int getType();

    public abstract InterceptResult handleData(QueryInfo queryInfo);
}
