/*
 * Exercises the clipboard Messenger service through its binder. create() starts the service,
 * onBind yields the Messenger the tests send to, and a Handler on the main looper collects replies
 * into a list. Requests carry the session id in a Bundle under os_security_session_id. Message 7
 * opens a session and is answered by 8; 1 attaches a view and is answered by 2 with a surface
 * package; 3 brings the clip; 5 reports an error code; 9 closes a session. The helpers idle the
 * main looper until a reply lands, since replies arrive through that looper.
 */
package com.miui.permcenter.clipboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.view.MotionEvent;
import android.view.SurfaceControlViewHost;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Secure clipboard: a client bound to the Messenger service opens a session, attaches the paste view, and a tap on it sends the clip. */
@RunWith(RobolectricTestRunner.class)
public class SecurityClipboardServiceTest {
    private ServiceController<SecurityClipboardService> controller;
    private Messenger service;
    /**
     * Copies of every reply in arrival order. send reads the one at the list size taken before
     * sending, so a reply to an earlier request is never taken for the new one.
     */
    private final List<Message> replies = new ArrayList<>();
    private final Messenger client = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message, because the looper recycles the original
            // after handleMessage returns.
            replies.add(Message.obtain(msg));
        }
    });

    @Before
    public void bind() {
        Intent intent = new Intent().setClassName("com.miui.securitycenter", SecurityClipboardService.class.getName());
        controller = Robolectric.buildService(SecurityClipboardService.class, intent).create();
        // onBind is called directly instead of binding through a context, and the Messenger wraps
        // the binder it returns.
        service = new Messenger(controller.get().onBind(intent));
    }

    @After
    public void unbind() {
        // Clears any calling uid a test set, so it doesn't carry into the next test, before the
        // service is destroyed.
        ShadowBinder.reset();
        controller.destroy();
    }

    /** Sends what (with the session id, if any) from the client without waiting. */
    private void post(int what, int sessionId) throws RemoteException {
        // Unlike send, always attaches a Bundle and waits for nothing. It is used for the owner's
        // close, whose reply the test doesn't read.
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        Bundle data = new Bundle();
        data.putInt("os_security_session_id", sessionId);
        msg.setData(data);
        service.send(msg);
    }

    /** Sends what (with the session id, if any) from the client and waits for the service's reply. */
    private Message send(int what, Integer sessionId) throws Exception {
        Message msg = Message.obtain(null, what);
        msg.replyTo = client;
        if (sessionId != null) {
            Bundle data = new Bundle();
            data.putInt("os_security_session_id", sessionId);
            msg.setData(data);
        }
        // The list size before sending marks where the new reply will land. After 200 rounds of 5
        // ms with none, null is returned and the caller's dereference fails.
        int before = replies.size();
        service.send(msg);
        for (int i = 0; i < 200 && replies.size() == before; i++) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return replies.size() == before ? null : replies.get(before);
    }

    /** Waits until the client got a reply of the given kind. */
    private Message awaitReply(int what) throws InterruptedException {
        // Scans all replies, older ones included, and returns the first of that kind. Waits up to
        // 400 rounds of 5 ms, about two seconds.
        for (int i = 0; i < 400; i++) {
            for (Message m : replies) {
                if (m.what == what) return m;
            }
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return null;
    }

    @Test
    public void tappingTheAttachedPasteViewSendsTheClipToTheClient() throws Exception {
        Message opened = send(7, null);
        assertEquals(8, opened.what);
        assertEquals(1, opened.getData().getInt("os_security_api_level"));
        int session = opened.getData().getInt("os_security_session_id");
        // The service's session id equals the hash code of the replyTo Messenger, tying the
        // session to this client.
        assertEquals(client.hashCode(), session);

        Message attach = Message.obtain(null, 1);
        attach.replyTo = client;
        Bundle data = new Bundle();
        data.putInt("os_security_session_id", session);
        data.putInt("os_security_view_width", 300);
        data.putInt("os_security_view_height", 100);
        attach.setData(data);
        service.send(attach);
        // A non-null surface package in reply 2 shows the view was attached for this session.
        assertNotNull(awaitReply(2).getData().getParcelable("os_security_view_surfacePkg"));

        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        clipboard.setPrimaryClip(ClipData.newPlainText("code", "4711"));
        // The user taps the view shown in the client's surface (the service's handler owns it).
        Handler handler = ReflectionHelpers.getField(controller.get(), "handler");
        Map<Integer, Object> sessions = ReflectionHelpers.getField(handler, "sessions");
        SurfaceControlViewHost host = ReflectionHelpers.getField(sessions.get(session), "surfaceHost");
        View view = host.getView();
        // Posting to the service's handler makes the touch run on the thread that owns the view. A
        // down and an up at the same point form a tap.
        handler.post(() -> {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        });
        Message clip = awaitReply(3);
        // The clip arrives as the reply's obj and must hold what was set on the clipboard just
        // before the tap.
        assertEquals("4711", ((ClipData) clip.obj).getItemAt(0).getText().toString());
    }

    @Test
    public void backgroundCallersStrangersAndUnknownSessionsAreRefused() throws Exception {
        int session = send(7, null).getData().getInt("os_security_session_id");
        // From here the service sees uid 10999 as the caller, which is not the uid that opened the
        // session.
        ShadowBinder.setCallingUid(10999);
        // Not a foreground process: denied.
        assertEquals(1, errorCode(send(7, null)));
        // Another uid may not close the session.
        assertEquals(1, errorCode(send(9, session)));
        ShadowBinder.reset();
        // Its owner closes it; after that the id is unknown.
        post(9, session);
        // Error code 2, unlike the 1 given to a refused caller, is what a closed and therefore
        // unknown session id gets.
        assertEquals(2, errorCode(send(9, session)));
    }

    private static int errorCode(Message reply) {
        // Every refusal must come back as reply 5 with its code in the Bundle; any other reply
        // fails here.
        assertEquals(5, reply.what);
        return reply.getData().getInt("os_security_exception_code");
    }
}
