/*
 * Monitored-apps state whose enabled flag is always true. It is returned by
 * GuardServiceStarter.loadState when anti-fraud is on.
 */
package com.miui.antivirus.activity;

import java.util.List;

public final class ReadyState extends GuardServiceStarter.AppListState implements ScanTypeMarker.ScanTypeSubMarker {
    ReadyState(List list) {
        super(true, list);
    }
}
