/*
 * A single shared Observable. All three send methods end in sendMessage(Message), which notifies
 * every registered observer with the Message as the argument.
 */
package com.miui.earthquakewarning.utils;

import android.os.Message;

import java.util.Observable;

/**
 * One app-wide Observable that hands each sent Message to its observers (the police-assist
 * location card listens for codes 1 to 4).
 */
public class MsgObservable extends Observable {
    private static final MsgObservable sInstance = new MsgObservable();

    private MsgObservable() {
    }

    public static MsgObservable getInstance() {
        return sInstance;
    }

    public void sendMessage(Message message) {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set.
        setChanged();
        notifyObservers(message);
    }

    public void sendMessage(int what, Object obj) {
        sendMessage(Message.obtain(null, what, obj));
    }

    public void sendEmptyMessage(int what) {
        sendMessage(Message.obtain(null, what));
    }
}
