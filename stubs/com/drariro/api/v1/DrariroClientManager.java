// Stand-in for the cast SDK's v1 DrariroClientManager, written from its callers in this tree.
package com.drariro.api.v1;

import android.content.Context;

import com.drariro.api.v1.type.ErrorCode;
import com.drariro.api.v1.type.MediaType;
import com.drariro.api.v1.type.SlideMode;

/**
 * Client of the cast service. No cast service or receiver is reachable here: scans find no
 * device, connects fail, and playback state stays at its start values.
 */
public class DrariroClientManager {
    private DrariroClientManagerDelegate delegate;
    private int volume;

    public DrariroClientManager(Context context) {
    }

    public void open() {
    }

    public void close() {
        if (delegate != null) {
            delegate.onClose();
        }
    }

    public void setDelegate(DrariroClientManagerDelegate delegate) {
        this.delegate = delegate;
    }

    public void setDataSource(DrariroClientManagerDataSource dataSource) {
    }

    public void startWifiDisplayScan() {
    }

    public void stopWifiDisplayScan() {
    }

    public void connectWifiDisplay(String name, String p2pMac, String wifiMac, DrariRoClientMiracastConnectCallback callback) {
        callback.onConnectFail(name);
    }

    public void disconnectWifiDisplay() {
    }

    public void connect(String host, int timeout) {
        if (delegate != null) {
            delegate.onConnectedFailed(ErrorCode.NotConnected);
        }
    }

    public void disconnect() {
    }

    public void showScanList(DrariRoClientScanListCallback callback, int type) {
    }

    public void show(String photo) {
    }

    public void startShow() {
    }

    public void stopShow() {
    }

    public void startSlideshow(int interval, SlideMode mode) {
    }

    public void zoomPhoto(String photo, int centerX, int centerY, int width, int height, int screenWidth, int screenHeight, float scale) {
    }

    public void startPlay(String url, String title, String icon, int mode, double startTime, MediaType type) {
    }

    public void stopPlay() {
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public int getVolume() {
        return volume;
    }

    public long getPlaybackProgress() {
        return 0;
    }

    public void setPlaybackProgress(int position) {
    }

    public long getPlaybackDuration() {
        return 0;
    }

    public float getPlaybackRate() {
        return 0;
    }

    public void setPlaybackRate(int rate) {
    }
}
