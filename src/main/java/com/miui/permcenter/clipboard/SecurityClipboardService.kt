/*
 * Hosts a clickable view inside a client app's window through SurfaceControlViewHost, and when the
 * user taps it, sends the device's current primary clip back to that client. Clients talk to it
 * only through Messenger messages, which are handled one at a time on a background HandlerThread.
 * Code 7 opens a session keyed by the client's reply Messenger, code 1 attaches the view to the
 * client's host token and applies a style bundle, and code 9 closes the session. Each ClipSession
 * keeps the client's messenger, uid and surface host, and answers with numbered what codes: 2
 * surface package, 3 clip, 5 error, 6 and 10 sizes, 8 session id, 11 touch state. A client must
 * open a session with code 7, from the same uid, before its code 1 or code 9 messages are
 * accepted.
 */
package com.miui.permcenter.clipboard

import view.surface.ClipboardClearTask
import android.app.ActivityManager
import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.SurfaceControlViewHost
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.miui.common.utils.LogUtils as LogUtil
import protocol.MessageCodes
import styles.BackgroundStyler
import styles.CommonStyler
import styles.FontStyler
import styles.IconStyler
import styles.InnerLayoutStyler
import java.util.concurrent.ConcurrentHashMap
import com.miui.securitycenter.R

/**
 * Binds clients to a Messenger whose handler owns all session state; onCreate must run before
 * onBind, because onBind reads the lateinit messenger.
 */
class SecurityClipboardService : Service() {
    private lateinit var handler: SessionHandler
    /**
     * Marked volatile so that shutdown sees the looper that onCreate set, even when called from a
     * different thread.
     */
    @Volatile
    private var looper: Looper? = null

    /**
     * Created in onCreate around the handler; onBind returns its binder, so every client request
     * ends up in SessionHandler.handleMessage.
     */
    private lateinit var messenger: Messenger

    /**
     * Runs on the RemoteThread looper and dispatches each client request by its what code; values
     * in the dispatch below such as 1, 7 and 9 are the protocol codes.
     */
    private class SessionHandler(private val context: Context, looper: Looper) : Handler(looper) {
        /**
         * Kept in a ConcurrentHashMap because death notifications call clearSession from a binder
         * thread, while requests change the map on this looper.
         */
        private val sessions = ConcurrentHashMap<Int, ClipSession>()

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Messenger fills in sendingUid for messages from another process; it is the identity
            // that the foreground check and the session owner check compare against.
            val uid = msg.sendingUid

            val msgName = MessageCodes.nameOf(msg.what)
            LogUtil.d(TAG, "handleMessage $msgName from $uid")

            when (msg.what) {
                // attach the session's view to the client's surface
                1 -> {
                    val bundle = msg.data
                    val sessionId = bundle.getInt("os_security_session_id")
                    // For an unknown id, checkSessionCaller has already sent
                    // ERR_CODE_UNKNOWN_SESSION before this ERR_CODE_DENIED reply goes out.
                    if (!checkSessionCaller(uid, sessionId, msg.replyTo)) {
                        sendErrorToClient(
                            msg.replyTo,
                            MessageCodes.ERR_CODE_DENIED,
                            MessageCodes.ERR_MSG_DENIED
                        )
                        return
                    }

                    // Not null here, because checkSessionCaller returns true only after finding
                    // this id in the map.
                    val session = sessions[sessionId]!!
                    // The surface host is built only once per session; later code-1 messages skip
                    // to applyCustomStyle, so a client can restyle without rebuilding the view.
                    if (session.surfaceHost == null) {
                        LogUtil.d(TAG, "init session")
                        val widgetConstraint = -2 // wrap_content

                        // A missing width or height key reads as -2, so a bundle without sizes
                        // gives a wrap_content host.
                        val w = bundle.getInt(
                            "os_security_view_width",
                            widgetConstraint
                        )
                        val h = bundle.getInt(
                            "os_security_view_height",
                            widgetConstraint
                        )

                        LogUtil.i(TAG, "w = $w, h = $h")
                        // Only zero is refused here and negative layout constants pass through;
                        // updateWidthAndHeight later checks the full valid range.
                        if (w == 0 || h == 0) {
                            session.sendError("width or height cannot be 0")
                            return
                        }
                        // A missing key reads as 0, which is Display.DEFAULT_DISPLAY.
                        val displayId = bundle.getInt("os_security_view_displayId")

                        val displayManager =
                            context.getSystemService(DisplayManager::class.java)!!
                        val display = displayManager.getDisplay(displayId)
                        // The client's window token is passed to SurfaceControlViewHost as the
                        // host token, tying the embedded view to that window.
                        val hostToken = bundle.getBinder("os_security_view_hostToken")
                        session.surfaceHost = SurfaceControlViewHost(context, display, hostToken)

                        val root = LayoutInflater.from(context).inflate(R.layout.layout, null)
                        // Clicks reach handleClick through performClick, which handleTouch calls
                        // on ACTION_UP.
                        root.setOnClickListener { handleClick(session, it) }
                        root.setOnTouchListener { target, motion -> handleTouch(session, root, target, motion) }
                        setViewBackground(root) //自带default background
                        session.surfaceHost!!.setView(root, w, h)
                        // Code 2 carries the SurfacePackage that the client embeds; it is sent
                        // after updateWidthAndHeight has relaid out the host.
                        val message = Message.obtain()
                        message.what = 2
                        val surfaceBundle = Bundle()
                        surfaceBundle.putParcelable(
                            "os_security_view_surfacePkg",
                            session.surfaceHost!!.surfacePackage
                        )
                        message.data = surfaceBundle

                        // Reads the same size keys again with Int.MIN_VALUE defaults; for
                        // wrap_content it posts a code-10 reply with the measured size once layout
                        // has run.
                        session.updateWidthAndHeight(root, bundle)

                        //1.通知客户端，host中的surface已经创建
                        session.sendMessage(message)
                    } else {
                        LogUtil.d(TAG, "reuse session")
                    }
                    //2.应用客户端传来的样式
                    session.applyCustomStyle(bundle)
                }

                // open a session for the calling client
                7 -> {
                    // Without replyTo there is no session key and no way to reply, so the request
                    // is dropped with only a log line.
                    val replyTo = msg.replyTo
                    if (replyTo == null) {
                        LogUtil.e(TAG, "Exception for invalid client messenger.")
                        return
                    }
                    // 1. check process status
                    val result = context.isProcessForeground(uid)
                    LogUtil.d(TAG, "callingUid:$uid, result:$result")
                    if (!result) {
                        LogUtil.e(TAG, "Exception for invalid process")
                        sendErrorToClient(
                            replyTo,
                            MessageCodes.ERR_CODE_DENIED,
                            MessageCodes.ERR_MSG_DENIED
                        )
                        return
                    }

                    // 2. check white list
                    val authorized = isInWhitelist(uid)
                    if (!authorized) {
                        LogUtil.e(TAG, "Exception for packagename is not is whitelist")
                        sendErrorToClient(
                            replyTo,
                            MessageCodes.ERR_CODE_DENIED,
                            MessageCodes.ERR_MSG_DENIED
                        )
                        return
                    }

                    // 3. create session by obj hashcode
                    val sessionId: Int = replyTo.hashCode()
                    // If linkToDeath throws, for example because the client already died,
                    // runCatching swallows the error; the session is not stored and no code 8 is
                    // sent.
                    runCatching {
                        val session: ClipSession
                        // A repeat open whose replyTo hashes to an existing id reuses that session
                        // and its surface host instead of creating a new one.
                        if (hasSession(sessionId)) {
                            LogUtil.d(TAG, "$sessionId is exist")
                            session = sessions[sessionId]!!
                        } else {
                            LogUtil.i(TAG, "try to create new session:$sessionId ")
                            session = ClipSession(
                                context,
                                replyTo,
                                uid,
                                authorized
                            )

                            // When the client process dies, this removes its session and releases
                            // its host; `this` is the SessionHandler.
                            val death: IBinder.DeathRecipient =
                                IBinder.DeathRecipient { handleSessionDeath(sessionId, this) }
                            session.clientMessenger.binder.linkToDeath(
                                death,
                                0
                            )
                            sessions[sessionId] = session
                        }

                        // 4. send back receiver
                        val msgLog = MessageCodes.nameOf(8)
                        // Code 8 returns API level 1 and the session id, which the client must put
                        // under os_security_session_id in its later code 1 and 9 messages.
                        val info =
                            "send $msgLog sessionId:$sessionId, apiLevel:1"
                        LogUtil.d(TAG, info)
                        val msgSession = Message.obtain().also {
                            it.what = 8
                            val answer = Bundle()
                            answer.putInt("os_security_api_level", 1)
                            answer.putInt("os_security_session_id", sessionId)
                            it.data = answer
                        }
                        session.sendMessage(msgSession)
                    }
                }

                // close a session
                9 -> {
                    val data = msg.data
                    val sessionId = data.getInt("os_security_session_id")
                    if (!checkSessionCaller(uid, sessionId, msg.replyTo)) {
                        sendErrorToClient(
                            msg.replyTo,
                            MessageCodes.ERR_CODE_DENIED,
                            MessageCodes.ERR_MSG_DENIED
                        )
                        return
                    }
                    // Passes the caller's own id, so only its session is cleared; a null id would
                    // clear every session.
                    clearSession(sessionId)
                }
            }
        }

        private fun hasSession(sessionId: Int): Boolean {
            return sessions.containsKey(sessionId)
        }

        // 到这里的sessionId一定存在，业务都是基于session进行操作的
        // 必须调用hasSession进行判断session是否存在
        private fun checkSessionCaller(
            callerUid: Int,
            sessionId: Int,
            replyTo: Messenger?
        ): Boolean {
            // Checks run in order: the session exists, its authorized flag is set, and its uid
            // matches the caller. Only the first failure replies here; the other two log and leave
            // the reply to the caller.
            if (!hasSession(sessionId)) {
                LogUtil.e(TAG, "Exception for unknown sessionId $sessionId")
                sendErrorToClient(
                    replyTo,
                    MessageCodes.ERR_CODE_UNKNOWN_SESSION,
                    MessageCodes.ERR_MSG_UNKNOWN_SESSION
                )
                return false
            }

            val session = sessions[sessionId]!!
            if (!session.authorized) {
                LogUtil.e(TAG, "$sessionId is invalid")
                return false
            }
            LogUtil.i(TAG, "session is auth: ${session.authorized}")

            val sessionUid = session.uid
            if (sessionUid != callerUid) {
                LogUtil.e(
                    TAG,
                    "Exception for sessionId $sessionId belong to $sessionUid, but caller is $callerUid"
                )
                return false
            }
            return true
        }

        /**
         * Error replies use what 5 with both a code and a message. A null replyTo sends nothing,
         * and send failures are only logged, so a rejection never throws out of handleMessage.
         */
        private fun sendErrorToClient(replyTo: Messenger?, code: Int, msg: String) {
            runCatching {
                replyTo?.let {
                    val errorMsg = Message.obtain()
                    errorMsg.what = 5
                    errorMsg.data = Bundle().also { bundle ->
                        bundle.putInt("os_security_exception_code", code)
                        bundle.putString("os_security_exception_msg", msg)
                    }
                    it.send(errorMsg)
                }
            }.onFailure {
                LogUtil.e(TAG, "send MSG_USE_RESTRICT error, ${it.message}")
            }
        }

        /**
         * The view tag is cleared at once, but the host release is posted to this handler, so it
         * runs after the current message, when the map entry is already gone; any exception is
         * logged.
         */
        fun clearSession(sessionId: Int?) {
            try {
                if (sessionId == null) {
                    val sessionSize = sessions.size
                    LogUtil.d(TAG, "try to clear $sessionSize Session..")
                    for (session in sessions.values) {
                        LogUtil.d(TAG, "do clear")
                        session.surfaceHost?.apply {
                            view?.tag = null
                        }
                        post { doReleaseSessionHost(session) }
                        session.surfaceHost = null
                    }
                    LogUtil.d(TAG, "sessionMap clear all")
                    sessions.clear()
                } else {
                    LogUtil.d(TAG, "try to clear  Session($sessionId)..")
                    // The posted release uses the host captured here, because the session entry is
                    // removed before that post runs.
                    val host = sessions[sessionId]?.surfaceHost
                    host?.apply {
                        view?.tag = null
                    }
                    post {
                        runCatching { host?.release() }
                            .onFailure { LogUtil.e(TAG, "surfaceViewHost:$it") }
                    }
                    sessions[sessionId]?.surfaceHost = null
                    sessions.remove(sessionId)
                    LogUtil.d(TAG, "Session($sessionId) has been removed")
                }
                val sessionSize = sessions.size
                LogUtil.d(TAG, "clearSession result size $sessionSize")
            } catch (e: Exception) {
                LogUtil.e(TAG, "clearSession:$e")
            }
        }

        /**
         * Returns true if any running process with this uid has importance at or below
         * IMPORTANCE_FOREGROUND; for example 100 passes, while 125, a foreground service, fails. A
         * uid with no running process returns false.
         */
        fun Context.isProcessForeground(uid: Int): Boolean {
            LogUtil.d(TAG, "isForegroundProcess")
            val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val list: MutableList<ActivityManager.RunningAppProcessInfo> =
                am.runningAppProcesses
            for (i in list.indices) {
                LogUtil.d(
                    TAG,
                    "running process uid: ${list[i].uid} pid: " + list[i].pid + " importance:" + list[i].importance
                )
                if (list[i].uid == uid) {
                    if (list[i].importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        return true
                    }
                }
            }
            LogUtil.w(TAG, "processs is not foreground")
            return false
        }

        fun isInWhitelist(uid: Int): Boolean {
            return true
        }

        /**
         * mutate gives this view its own drawable state, so later changes don't reach other users
         * of the cached drawable; if loading fails, the error is logged and the background stays
         * unset.
         */
        fun setViewBackground(root: View) {
            try {
                val icon = ContextCompat.getDrawable(context, R.drawable.main_bg)
                root.background = icon?.mutate()
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }

        /**
         * Runs on the binder thread that delivers the death notice; clearSession then posts the
         * host release back onto the handler.
         */
        private fun handleSessionDeath(sessionId: Int, handler: SessionHandler) {
            LogUtil.w(TAG, "on session $sessionId died")
            handler.clearSession(sessionId)
        }

        private fun doReleaseSessionHost(session: ClipSession) {
            try {
                session.surfaceHost?.apply {
                    release()
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "all surfaceViewHost:$e")
            }
        }

        private fun handleClick(session: ClipSession, button: View?) {
            session.onUserClick()
        }

        /**
         * Returning true on ACTION_DOWN keeps the rest of the gesture coming to this listener.
         * Down sends code 11 with arg1 0; up calls performClick and sends arg1 1. Other actions
         * return false.
         */
        private fun handleTouch(
            session: ClipSession,
            root: View,
            target: View,
            motion: MotionEvent
        ): Boolean {
            when (motion.action) {
                MotionEvent.ACTION_DOWN -> {
                    LogUtil.d(TAG, "action down")
                    session.sendBackgroundChange(0)
                    return true
                }

                MotionEvent.ACTION_UP -> {
                    root.performClick()
                    LogUtil.d(TAG, "action up")
                    session.sendBackgroundChange(1)
                    return true
                }
            }
            return false
        }
    }

    /**
     * Per-client state. The uid is matched on every request, surfaceHost stays null until the
     * first code 1, and innerLayoutStyle lives across calls so that successive inner-layout
     * bundles reach the same styler.
     */
    private class ClipSession(
        private val context: Context,
        val clientMessenger: Messenger,
        val uid: Int,
        val authorized: Boolean,
        var surfaceHost: SurfaceControlViewHost? = null,
        private var innerLayoutStyle: InnerLayoutStyler? = null,
    ) {

        /**
         * Runs when either size key is present. It then posts sendResolvedSize, so after layout a
         * -2 becomes measured pixels; for example (-2, 48) is reported as (root.width, 48).
         */
        fun relayoutFromBundle(root: View, bundle: Bundle) {
            val w =
                bundle.getInt("os_security_view_width", Int.MIN_VALUE)
            val h =
                bundle.getInt("os_security_view_height", Int.MIN_VALUE)
            LogUtil.i(TAG, "<< ${"update WidthAndHeight"} width $w, height $h")
            if (w != Int.MIN_VALUE || h != Int.MIN_VALUE) {
                LogUtil.i(TAG, "relayout once width $w, height $h")
                surfaceHost!!.relayout(w, h)
                root.post { sendResolvedSize(w, h, root, this) }
            }
        }

        /**
         * Relays out the host to the styler's reported size only when both sides are non-zero,
         * then posts a code-6 reply with those values; the styler is released in every case.
         */
        private fun applyBackgroundStyle(root: View, bundle: Bundle) {
            val background = BackgroundStyler(root as ViewGroup)
            background.applyBundle(bundle, "os_security_background_style", 0)
            background.apply()

            val w = background.width()
            val h = background.height()
            LogUtil.d(TAG, "update Background set w:$w, h:$h")
            val tag = root.tag
            LogUtil.d(TAG, "rootview tag:$tag")

            if (background.width() != 0 &&
                background.height() != 0
            ) {
                surfaceHost!!.relayout(background.width(), background.height())
                relayoutOnce(root, background.width(), background.height())
            }
            background.release()
        }

        /**
         * Font and icon styles can change the content size, so each one is followed by a relayout
         * if the bundle carries sizes.
         */
        private fun applyFontStyle(root: View, bundle: Bundle) {
            val font = FontStyler(root as ViewGroup)
            font.applyBundle(bundle, "os_security_font_style", 0)
            font.apply()

            relayoutFromBundle(root, bundle)

            val tag = root.tag
            LogUtil.d(TAG, "rootview tag:$tag")
        }

        private fun applyIconStyle(root: View, bundle: Bundle) {
            val icon = IconStyler(root as ViewGroup)
            icon.applyBundle(bundle, "os_security_icon_style", 0)
            icon.apply()

            relayoutFromBundle(root, bundle)

            val tag = root.tag
            LogUtil.d(TAG, "rootview tag:$tag")
        }

        /**
         * Created on first use and reused afterwards, unlike the other stylers, which are made new
         * on each call.
         */
        private fun applyInnerLayoutStyle(root: View, bundle: Bundle) {
            if (innerLayoutStyle == null) {
                innerLayoutStyle = InnerLayoutStyler(root as ViewGroup)
            }
            val inner = innerLayoutStyle
            if (inner != null) {
                inner.applyBundle(bundle, "os_security_inner_layout_style", 0)
                inner.apply()

                relayoutFromBundle(root, bundle)
            }
        }

        private fun applyCommonStyle(root: View, bundle: Bundle) {
            val common = CommonStyler(root as ViewGroup)
            common.applyBundle(bundle, "os_security_common_style", 0)
            common.apply()
        }


        /**
         * Picks a styler by comparing os_security_params_index with the StyleKind ordinals; -1 or
         * any unmatched value applies nothing. A styler exception is logged and not reported to
         * the client.
         */
        fun applyCustomStyle(bundle: Bundle) {
            val root = surfaceHost?.view
            if (root == null) {
                sendError("custom but not found view")
                return
            }
            try {

                val paramIndex = bundle.getInt("os_security_params_index", -1)
                LogUtil.i(TAG, "do custom:$paramIndex")
                if (paramIndex == MessageCodes.StyleKind.BACKGROUND.ordinal) {
                    applyBackgroundStyle(root, bundle)
                } else if (paramIndex == MessageCodes.StyleKind.ICON.ordinal) {
                    applyIconStyle(root, bundle)
                } else if (paramIndex == MessageCodes.StyleKind.FONT.ordinal) {
                    applyFontStyle(root, bundle)
                } else if (paramIndex == MessageCodes.StyleKind.INNER.ordinal) {
                    applyInnerLayoutStyle(root, bundle)
                } else if (paramIndex == MessageCodes.StyleKind.COMMON.ordinal) {
                    applyCommonStyle(root, bundle)
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, e.toString())
            }
        }

        /**
         * Unlike sendErrorToClient, this reply carries only a message and no
         * os_security_exception_code.
         */
        fun sendError(s: String) {
            LogUtil.e(TAG, s)
            val errMsg = Message.obtain()
            errMsg.what = 5
            errMsg.data = Bundle().also { bundle ->
                bundle.putString("os_security_exception_msg", s)
            }
            sendMessage(errMsg)
        }

        /**
         * Send failures, such as a client that has died, are logged with the message's code name
         * and then dropped.
         */
        fun sendMessage(errMsg: Message) {

            runCatching {
                clientMessenger.send(errMsg)
            }.onFailure {
                val msgLog = MessageCodes.nameOf(errMsg.what)
                LogUtil.e(TAG, "send $msgLog exception for ${it.message}")
            }
        }

        fun sendBackgroundChange(action: Int) {
            LogUtil.i(TAG, "change backgroud")
            val changeMsg = Message.obtain()
            changeMsg.what = 11
            changeMsg.arg1 = action
            sendMessage(changeMsg)
        }

        /**
         * Reports w and h exactly as given, without resolving -2, after the next layout pass.
         */
        fun relayoutOnce(root: View, w: Int, h: Int) {
            LogUtil.i(TAG, "relayout once width $w, height $h")
            root.post { sendSize(w, h, this) }
        }

        // w/h为-1:match_parent, -2:wrap_content
        fun updateWidthAndHeight(root: View, bundle: Bundle) {
            val w = bundle.getInt(
                "os_security_view_width",
                Int.MIN_VALUE
            )
            val h = bundle.getInt(
                "os_security_view_height",
                Int.MIN_VALUE
            )

            LogUtil.i(TAG, "<< ${"update WidthAndHeight"} width $w, height $h")
            // Returns early only if both keys are missing. If just one is missing, it reads
            // Int.MIN_VALUE, fails the check below, and an error is sent.
            if (w == Int.MIN_VALUE && h == Int.MIN_VALUE) return
            // Valid values are positive pixels, -1 or -2. For example (300, -2) relays out and
            // then reports the measured size with code 10; (0, 100) or (-3, 100) sends an error.
            val correctW = w > 0 || w == -2 || w == -1
            val correctH = h > 0 || h == -2 || h == -1
            if (correctW && correctH) {
                if (w == -2 || h == -2) {
                    LogUtil.i(TAG, "relayout once width $w, height $h")
                    surfaceHost!!.relayout(w, h)
                    root.post { sendViewSize(root, this) }
                } else {
                    surfaceHost!!.relayout(w, h)
                }
            } else {
                val errMessage = "exception for width or height, [$w,$h]"
                sendError(errMessage)
            }
        }

        /**
         * Reads the clipboard inside this service's process and returns the ClipData in obj;
         * ClipData is Parcelable, which Messenger needs for obj across processes. primaryClip is
         * null when nothing has been copied.
         */
        fun onUserClick() {
            LogUtil.i(TAG, "on user click")
            val resultMsg: Message = Message.obtain()
            resultMsg.what = 3
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            resultMsg.obj = clipboard.primaryClip
            sendMessage(resultMsg)
        }

        private fun sendSize(width: Int, height: Int, session: ClipSession) {
            val msgLog = MessageCodes.nameOf(6)
            LogUtil.i(
                TAG,
                "send $msgLog:s $width , $height"
            )
            val msgMatchStyle = Message.obtain()
            msgMatchStyle.what = 6
            val bundle = Bundle()
            bundle.putInt("os_security_view_width", width)
            bundle.putInt("os_security_view_height", height)
            msgMatchStyle.data = bundle

            session.sendMessage(msgMatchStyle)
        }

        /**
         * Replaces -2 with the laid-out size and leaves -1 and pixel values unchanged; after code
         * 6 is sent, the host is relaid out to exactly those values. For example (-2, -1) with
         * root 200 wide becomes (200, -1).
         */
        private fun sendResolvedSize(
            width: Int,
            height: Int,
            root: View,
            session: ClipSession
        ) {
            var width = width
            var height = height
            if (width == -2) {
                width = root.width
            }
            if (height == -2) {
                height = root.height
            }

            val msgLog = MessageCodes.nameOf(6)
            LogUtil.i(
                TAG,
                "send $msgLog:s $width , $height"
            )
            val msgMatchStyle = Message.obtain()
            msgMatchStyle.what = 6
            val bundle = Bundle()
            bundle.putInt("os_security_view_width", width)
            bundle.putInt("os_security_view_height", height)
            msgMatchStyle.data = bundle
            session.sendMessage(msgMatchStyle)
            session.surfaceHost!!.relayout(width, height)
        }

        companion object {
            /**
             * Always reports the measured size, with what 10 rather than 6, and then relays out
             * the host to those fixed pixels.
             */
            private fun sendViewSize(root: View, session: ClipSession) {
                val width: Int = root.width
                val height: Int = root.height
                val msgLog = MessageCodes.nameOf(10)
                LogUtil.i(
                    TAG,
                    "send $msgLog:s $width , $height"
                )
                val msgMatchStyle = Message.obtain()
                msgMatchStyle.what = 10
                val bundle = Bundle()
                bundle.putInt("os_security_view_width", width)
                bundle.putInt("os_security_view_height", height)
                msgMatchStyle.data = bundle
                session.sendMessage(msgMatchStyle)
                session.surfaceHost!!.relayout(width, height)
            }
        }
    }

    override fun onBind(intent: Intent): IBinder? {
        LogUtil.i(TAG, "onBind")
        return messenger.binder
    }

    override fun onCreate() {
        super.onCreate()
        // All requests, view inflation and relayouts run on this one thread, so requests are
        // handled strictly in arrival order.
        val handlerThread = HandlerThread("RemoteThread")
        handlerThread.start()
        looper = handlerThread.looper
        handler = SessionHandler(this, looper!!)
        messenger = Messenger(handler)
        LogUtil.i(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.d(TAG, "onDestroy: try to clear session")
        // Pending messages and posted releases are removed first; ClipboardClearTask is then
        // posted to the same handler.
        handler.removeCallbacksAndMessages(null)
        handler.post(ClipboardClearTask(this))
    }

    /**
     * Clears every session and then stops the RemoteThread looper, so no further client messages
     * are handled.
     */
    fun shutdown() {
        handler.clearSession(null)
        looper?.quit()
    }

    companion object {
        private const val TAG = "SecurityClipboardService"
    }
}
