/*
 * Adapts a TrafficManageService to ITrafficDateUsageCallback by keeping the service it was built
 * with.
 */
package com.miui.networkassistant.service.tm;

public final class ThresholdReachedCallback implements ITrafficDateUsageCallback {
    public final TrafficManageService definedService;

    public ThresholdReachedCallback(TrafficManageService trafficManageService) {
        this.definedService = trafficManageService;
    }

    @Override
    public final void onThresholdReached(String str) {
        // When a threshold is reached, the service and the received string go to
        // lambda$initRequestSimTrafficStats$0.
        TrafficManageService.lambda$initRequestSimTrafficStats$0(this.definedService, str);
    }
}
