/*
 * Declares the cast client contract that the selecting wrapper and its versioned implementations
 * share: setup and teardown through init and release, device discovery and connection, media
 * playback with rate, volume and progress control, and photo display and slideshow. Apart from
 * release and the getters, every method returns an int result.
 */
package com.drariro.sdk.client;

import com.drariro.sdk.cast.DrariRoDevice;

public interface IDrariRoCastClient {
    int init(DrariRoCastCallback callback);

    void release();

    int setMediaCallback(DrariRoMediaCallback callback);

    int startWithUI(int flags);

    int startDiscovery(int type, DrariRoDeviceListener listener);

    int stopDiscovery(int flags);

    int startConnect(DrariRoDevice device, int type);

    int stopConnect(int flags);

    int startPlayVideo(String uri, String imgUri, String title, int width, double height);

    int startPlayAudio(String uri, String imgUri, String title, int width, double height);

    int stopPlay();

    int setRate(float rate);

    float getRate();

    int setVolume(int volume);

    int getVolume();

    int setProgress(long progress);

    long getProgress();

    long getDuration();

    int setPhotoSource(DrariRoPhotoSource source);

    int showPhoto(String path);

    int startPhotoShow();

    int stopPhotoShow();

    int showSlide(int state);

    int operatePhoto(String path, int degree, int duration, int z, int augH, int augV, int axis, float zoomValue);
}
