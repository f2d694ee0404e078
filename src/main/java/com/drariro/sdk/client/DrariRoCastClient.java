/*
 * Picks one of two cast client implementations when constructed, based on the installed version
 * code of a service package, and forwards every interface call to it unchanged. The three shorter
 * constructors all funnel into the four-argument one, so the choice and the key are computed in
 * one place. The chosen implementation is stored once and never replaced, so init, release and the
 * playback, volume, progress and photo calls all reach the same object.
 */
package com.drariro.sdk.client;

import android.content.Context;
import android.util.Log;

import com.drariro.sdk.cast.DrariRoDevice;
import com.drariro.sdk.cast.v1.DrariRoCastClientV1;
import com.drariro.sdk.cast.v2.DrariRoCastClientV2;
import com.drariro.sdk.util.ApiUtils;

public class DrariRoCastClient implements IDrariRoCastClient {
    private static final String TAG = "ML::DrariRoCastClient";

    /**
     * Set once by the four-argument constructor, and both branches there assign it, so every
     * delegating method can dereference it without a null check.
     */
    private IDrariRoCastClient mClientImpl;

    /**
     * Defaults to UI available and an empty id, so the key passed to V2 is just the package name.
     */
    public DrariRoCastClient(Context context) {
        this(context, true, "");
    }

    public DrariRoCastClient(Context context, String id) {
        this(context, true, id);
    }

    public DrariRoCastClient(Context context, boolean uiAvailable) {
        this(context, uiAvailable, "");
    }

    public DrariRoCastClient(Context context, boolean uiAvailable, String id) {
        // The key is the package name with the id appended, e.g. package com.example.app and id
        // "tv" give "com.example.apptv", and a null id is appended as the text null. Only the V2
        // branch receives the key and uiAvailable, so both have no effect when V1 is picked.
        String key = context.getPackageName() + id;
        // Newer service versions support the V2 client protocol
        if (ApiUtils.getVersionCode(context, "com.drariro.service") >= 12040501) {
            Log.i(TAG, "DrariRoCastClient V2");
            mClientImpl = new DrariRoCastClientV2(context, uiAvailable, key);
        } else {
            Log.i(TAG, "DrariRoCastClient V1");
            mClientImpl = new DrariRoCastClientV1(context);
        }
    }

    @Override
    public int init(DrariRoCastCallback callback) {
        // Pure delegation: results and callback behaviour are those of whichever implementation
        // the constructor chose.
        return mClientImpl.init(callback);
    }

    @Override
    public void release() {
        mClientImpl.release();
    }

    @Override
    public int setMediaCallback(DrariRoMediaCallback callback) {
        return mClientImpl.setMediaCallback(callback);
    }

    @Override
    public int startWithUI(int id) {
        return mClientImpl.startWithUI(id);
    }

    @Override
    public int startDiscovery(int filter, DrariRoDeviceListener listener) {
        return mClientImpl.startDiscovery(filter, listener);
    }

    @Override
    public int stopDiscovery(int delay) {
        return mClientImpl.stopDiscovery(delay);
    }

    @Override
    public int startConnect(DrariRoDevice device, int timeout) {
        return mClientImpl.startConnect(device, timeout);
    }

    @Override
    public int stopConnect(int delay) {
        return mClientImpl.stopConnect(delay);
    }

    @Override
    public int startPlayVideo(String uri, String imgUri, String title, int forward, double playTime) {
        return mClientImpl.startPlayVideo(uri, imgUri, title, forward, playTime);
    }

    @Override
    public int startPlayAudio(String uri, String imgUri, String title, int forward, double playTime) {
        return mClientImpl.startPlayAudio(uri, imgUri, title, forward, playTime);
    }

    @Override
    public int stopPlay() {
        return mClientImpl.stopPlay();
    }

    @Override
    public int setRate(float rate) {
        return mClientImpl.setRate(rate);
    }

    @Override
    public float getRate() {
        return mClientImpl.getRate();
    }

    @Override
    public int setVolume(int volume) {
        return mClientImpl.setVolume(volume);
    }

    @Override
    public int getVolume() {
        return mClientImpl.getVolume();
    }

    @Override
    public int setProgress(long progress) {
        return mClientImpl.setProgress(progress);
    }

    @Override
    public long getProgress() {
        return mClientImpl.getProgress();
    }

    @Override
    public long getDuration() {
        return mClientImpl.getDuration();
    }

    @Override
    public int setPhotoSource(DrariRoPhotoSource source) {
        return mClientImpl.setPhotoSource(source);
    }

    @Override
    public int showPhoto(String path) {
        return mClientImpl.showPhoto(path);
    }

    @Override
    public int startPhotoShow() {
        return mClientImpl.startPhotoShow();
    }

    @Override
    public int stopPhotoShow() {
        return mClientImpl.stopPhotoShow();
    }

    @Override
    public int showSlide(int state) {
        return mClientImpl.showSlide(state);
    }

    @Override
    public int operatePhoto(String path, int rotate, int draw, int by1draw, int by2draw, int isZoom, int showFull, float zoomValue) {
        // All eight photo arguments are forwarded in the order received.
        return mClientImpl.operatePhoto(path, rotate, draw, by1draw, by2draw, isZoom, showFull, zoomValue);
    }
}
