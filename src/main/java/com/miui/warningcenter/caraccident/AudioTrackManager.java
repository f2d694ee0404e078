/*
 * Speaks an alert text by synthesizing it to a WAV file with TextToSpeech, then streaming that
 * file's bytes into an AudioTrack routed to the telephony output when one exists. A single
 * process-wide instance holds the track, the speech engine, the file and the playback thread, so
 * startPlay and stopPlay act on shared state. startPlay sets up the engine, and its onDone
 * callback starts a background thread that copies the file into the track. stopPlay tears
 * everything down and raises isCancelled so a running copy loop stops.
 */
package com.miui.warningcenter.caraccident;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import miui.os.Build;

public class AudioTrackManager {
    private static final String FILE_NAME = "car_accident_sos.wav";
    public static final String TAG = "CarAccidentAudioTrackManager";
    /**
     * Set once in the static block from the build's device name; they select the 8 kHz stereo
     * format in the constructor.
     */
    private static boolean IS_DEVICE_ONCE = false;
    private static boolean IS_DEVICE_SAKURA = false;
    private AudioTrack.Builder audioTrackBuilder;
    private AudioManager mAudioManager;
    private AudioTrack mAudioTrack;
    private int bufferSize;
    private Context mContext;
    private static AudioTrackManager mInstance;
    /**
     * Read by the playback thread on every loop pass and written by stopPlay from another thread,
     * hence volatile; it is cleared only when a new track is built.
     */
    private volatile boolean isCancelled;
    private File mFile;
    private TextToSpeech mTextToSpeech;
    /**
     * The thread copying audio; onDone starts a new one only after destoyThread has cleared this
     * to null.
     */
    private Thread recordThread;
    private DataInputStream mDis;

    static {
        String device = Build.DEVICE;
        IS_DEVICE_ONCE = "onc".equals(device);
        IS_DEVICE_SAKURA = "sakura".equals(device);
    }

    private AudioTrackManager(Context context) {
        mContext = context.getApplicationContext();
        // These devices play at 8 kHz stereo, all others at 16 kHz mono.
        int sampleRateInHz = (IS_DEVICE_ONCE || IS_DEVICE_SAKURA) ? 8000 : 16000;
        int channelConfig = (IS_DEVICE_ONCE || IS_DEVICE_SAKURA) ? 12 : 4;
        // This minimum drives two sizes: the track gets twice this many bytes, and the playback
        // loop reads the file in chunks of exactly this size, so with a minimum of N bytes each
        // write hands N bytes to a 2N buffer.
        bufferSize = AudioTrack.getMinBufferSize(sampleRateInHz, channelConfig, 2);
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setFlags(Integer.MIN_VALUE)
                .setUsage(1)
                .setContentType(2)
                .build();
        AudioFormat audioFormat = new AudioFormat.Builder()
                .setChannelMask(channelConfig)
                .setEncoding(2)
                .setSampleRate(sampleRateInHz)
                .build();
        audioTrackBuilder = new AudioTrack.Builder()
                .setAudioAttributes(attributes)
                .setBufferSizeInBytes(bufferSize * 2)
                .setTransferMode(1)
                .setAudioFormat(audioFormat);
        // The builder is kept rather than a track, so each playback after stopPlay can build a
        // fresh AudioTrack with the same settings.
        mAudioManager = context.getSystemService(AudioManager.class);
    }

    /**
     * Only interrupts a thread that is currently RUNNABLE and clears a finished one; a blocked
     * thread keeps its reference, and then onDone starts no new playback.
     */
    private void destoyThread() {
        if (recordThread != null
                && (Thread.State.RUNNABLE == recordThread.getState()
                        || Thread.State.TERMINATED == recordThread.getState())) {
            try {
                recordThread.interrupt();
            } catch (Exception err) {
            } finally {
                recordThread = null;
            }
        }
    }

    /**
     * The first caller's context decides the instance; later contexts are ignored, and only the
     * application context is retained.
     */
    public static AudioTrackManager getInstance(Context context) {
        synchronized (AudioTrackManager.class) {
            if (mInstance == null) {
                mInstance = new AudioTrackManager(context);
            }
            return mInstance;
        }
    }

    /**
     * Returns the first output of type TYPE_TELEPHONY, or null when the device lists none.
     */
    private AudioDeviceInfo getTelephonyDevice(AudioManager audioManager) {
        AudioDeviceInfo[] deviceInfos = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
        for (AudioDeviceInfo info : deviceInfos) {
            if (info.getType() == AudioDeviceInfo.TYPE_TELEPHONY) {
                return info;
            }
        }
        return null;
    }

    private void synthesizeToFile(String text, File file) {
        // Does nothing until onInit has created the file; the utterance id is fixed, so every
        // synthesis reports under the same id.
        if (mTextToSpeech != null && file != null) {
            Bundle params = new Bundle();
            int result = mTextToSpeech.synthesizeToFile(text, params, file, "car_accident");
            Log.i(TAG, "synthesizeToFile result " + result);
        }
    }

    public void startPlay(String str) {
        Log.e(TAG, "startPlay ");
        // Each call makes a new engine and replaces the field; all setup happens later in the
        // asynchronous onInit callback.
        mTextToSpeech = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
            public void onInit(int status) {
                Log.i(TAG, "textToSpeech onInit status " + status);
                if (status == 0) {
                    mTextToSpeech.setLanguage(Locale.CHINA);
                    mTextToSpeech.setPitch(1.0f);
                    mTextToSpeech.setSpeechRate(1.0f);
                    File filesDir = mContext.getFilesDir();
                    // The file is deleted and recreated so audio from a previous alert never mixes
                    // with the new synthesis.
                    mFile = new File(filesDir, FILE_NAME);
                    if (mFile.exists()) {
                        mFile.delete();
                    }
                    try {
                        mFile.createNewFile();
                    } catch (Exception e) {
                        Log.e(TAG, "create file error", e);
                    }
                    mTextToSpeech.setOnUtteranceProgressListener(
                            new UtteranceProgressListener() {
                                public void onDone(String utteranceId) {
                                    Log.i(TAG, "textSpeech progress onDone utteranceId " + utteranceId);
                                    destoyThread();
                                    if (recordThread == null) {
                                        Runnable task = new Runnable() {
                                            @Override
                                            public void run() {
                                                try {
                                                    android.os.Process.setThreadPriority(
                                                            -19);
                                                    // Opened anew for each playback, reading the file
                                                    // that synthesizeToFile has just finished.
                                                    mDis = new DataInputStream(new FileInputStream(mFile));
                                                    // A track survives between playbacks until stopPlay
                                                    // releases and nulls it; only then is a new one
                                                    // built and isCancelled reset, so after stopPlay the
                                                    // next onDone can play again.
                                                    if (mAudioTrack == null) {
                                                        mAudioTrack = audioTrackBuilder.build();
                                                        mAudioTrack.setPreferredDevice(
                                                                getTelephonyDevice(mAudioManager));
                                                        isCancelled = false;
                                                    }
                                                    Log.i(TAG, "audio play");
                                                    byte[] tempBuffer = new byte[bufferSize];
                                                    int readCount;
                                                    // Example: with N-byte chunks, a 5N-byte file yields
                                                    // five reads and five writes; the loop also ends as
                                                    // soon as stopPlay sets isCancelled.
                                                    while (mDis.available() > 0 && !isCancelled) {
                                                        readCount = mDis.read(tempBuffer);
                                                        if (readCount != AudioTrack.ERROR_INVALID_OPERATION
                                                                && readCount != AudioTrack.ERROR_BAD_VALUE
                                                                && readCount != 0
                                                                && readCount != AudioTrack.ERROR) {
                                                            // play is called before every write, so the first
                                                            // non-empty chunk starts the track.
                                                            mAudioTrack.play();
                                                            mAudioTrack.write(
                                                                    tempBuffer, 0, readCount);
                                                        }
                                                    }
                                                    mDis.close();
                                                } catch (Exception e) {
                                                    Log.e(TAG, "audio play failed ", e);
                                                }
                                            }
                                        };
                                        recordThread = new Thread(task);
                                        recordThread.start();
                                    }
                                }

                                public void onError(String utteranceId) {
                                    Log.i(TAG, "textSpeech onError utteranceId " + utteranceId);
                                }

                                public void onStart(String utteranceId) {
                                }
                            });
                    synthesizeToFile(str, mFile);
                }
            }
        });
    }

    /**
     * Tears down in order: the thread reference is dropped where possible, the track stopped and
     * released, the engine shut down, the file removed, and isCancelled raised last so any loop
     * still running exits at its next check.
     */
    public void stopPlay() {
        destoyThread();
        if (mAudioTrack != null) {
            if (mAudioTrack.getState() == 1) {
                mAudioTrack.stop();
            }
            mAudioTrack.release();
            mAudioTrack = null;
        }
        if (mTextToSpeech != null) {
            mTextToSpeech.stop();
            mTextToSpeech.shutdown();
        }
        if (mFile != null && mFile.exists()) {
            mFile.delete();
        }
        isCancelled = true;
    }
}
