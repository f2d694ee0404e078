// Stand-in for the cast SDK's v1 DrariroClientManagerDelegate, written from its callers in this tree.
package com.drariro.api.v1;

import com.drariro.api.v1.type.DeviceType;
import com.drariro.api.v1.type.ErrorCode;

/** Events of a DrariroClientManager. */
public interface DrariroClientManagerDelegate {
    void onOpen();

    void onClose();

    void onConnected();

    void onConnectedFailed(ErrorCode errorCode);

    void onDisconnected();

    void onDeviceFound(String host, String name, DeviceType deviceType);

    void onDeviceLost(String host);

    void onLoading();

    void onPlaying();

    void onPaused();

    void onStopped();

    void onPrevAudio(boolean manual);

    void onNextAudio(boolean manual);

    void onVolume(int volume);
}
