/*
 * Receives callbacks for one antivirus scan. Each reported package whose level maps to RISK,
 * RISK_APP or VIRUS (codes 1 to 3) is appended to a shared list, and the scan-result callback
 * releases a latch that the scanning thread waits on.
 */
package com.miui.antivirus.service;

import com.miui.antivirus.activity.SimpleVirusObserver;
import com.miui.guardprovider.aidl.VirusInfo;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

import obbenex.stats.VirusLevelMapper;

class ScanObserver extends SimpleVirusObserver {

    private final VirusScanJobService service;
    final ArrayList<String> foundPackages;
    final CountDownLatch doneLatch;

    ScanObserver(VirusScanJobService service, ArrayList<String> packages, CountDownLatch latch) {
        this.service = service;
        foundPackages = packages;
        doneLatch = latch;
    }

    @Override
    public void onVirusesFound(int token, int failedScan, VirusInfo[] virusInfos) {
        // Only the first entry of each reported batch is checked.
        VirusInfo info = virusInfos[0];
        switch (RiskLevelMap.ordinals[VirusLevelMapper.toAppStatus(info.virusLevel).ordinal()]) {
            case 1:
            case 2:
            case 3:
                foundPackages.add(info.packageName);
                break;
        }
    }

    @Override
    public void onScanResult(int scanId, VirusInfo[] virusInfos) {
        // Counting down lets scanPackages stop waiting before its 30-second limit.
        doneLatch.countDown();
    }
}
