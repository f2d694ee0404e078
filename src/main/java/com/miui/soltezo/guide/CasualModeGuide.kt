/*
 * Shows an overlay guide beside a floating dock window and decides on each call which guide to
 * play. show first clears any earlier guide. It then plays either a frame-by-frame drawable
 * followed by a text tip and an arrow, or a Lottie animation picked from a cloud JSON config,
 * optionally followed by a toast and the arrow. Toast counts, guides shown since the panel was
 * last opened, and the last open time persist in app preferences. Delayed in-game animations go
 * through one main-thread handler, and the current overlay is tracked by a weak reference so
 * dismissGuide can remove it.
 */
package com.miui.soltezo.guide

import app.guide.CasualGuideAnimListener
import app.guide.CasualGuideLottieFunction
import app.guide.CasualGuideNameFunction
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.Keep
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import com.google.gson.Gson
import app.ui2.DensityUtils
import com.miui.soltezo.utils.GuideStateUtils
import com.miui.securitycenter.R
import prefs.CloudConfig
import app.dock.DockWindowManager
import app.settings.AppSettingsPrefs
import java.lang.ref.WeakReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object CasualModeGuide {

    /**
     * Main-looper handler used only for the delayed in-game animation; cancelPending clears
     * everything posted on it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Points to the overlay last added by showFrameAnimGuide or showLottieGuide; dismissGuide
     * clears it, so calling dismissGuide again does nothing.
     */
    private var guideViewRef: WeakReference<View>? = null

    /**
     * Bundles the window objects passed to show so that delayed callbacks and listeners can read
     * the dock position; anchorY and isLeftSide are getters evaluated when read, not snapshots
     * taken at show time.
     */
    private class GuideContext(
        val context: Context,
        val windowManager: WindowManager,
        val layoutParams: WindowManager.LayoutParams,
        val dockWindowManager: DockWindowManager
    ) {
        /**
         * Vertical centre of the dock view: dock top plus half its height, e.g. top 600 and height
         * 120 give 660. Every guide view centres itself on this value.
         */
        val anchorY: Int
            get() = dockWindowManager.getDockTop() +
                    dockWindowManager.getDockController().getDockView().height / 2
        val isLeftSide: Boolean
            get() = dockWindowManager.getDockController().isDockOnLeft()

        // True while the dock view is shown and not fully transparent.
        val isGuideVisible: Boolean
            get() {
                val dockView = dockWindowManager.getDockController().getDockView()
                return dockView.visibility == View.VISIBLE && dockView.alpha != 0f
            }
    }

    /**
     * Persisted flag that defaults to true, so the frame animation and preloading happen on the
     * first show while no flag is stored; show then sets it to false.
     */
    private var isFirstShowGuide: Boolean
        get() = AppSettingsPrefs.getBoolean("gb_first_show_guide", true)
        set(value) = AppSettingsPrefs.putBoolean("gb_first_show_guide", value)

    /**
     * Maps toast types 1 to 3 to separate preference counters; any other type reads as 0 and
     * writes to it are ignored.
     */
    private val toastCounter = object {
        fun getShowTimes(type: Int): Int {
            return when (type) {
                1 -> AppSettingsPrefs.getInt("gb_casual_guide_toast_show_times", 0)
                2 -> AppSettingsPrefs.getInt("gb_casual_guide_in_game_toast_show_times", 0)
                3 -> AppSettingsPrefs.getInt("gb_casual_guide_recall_toast_show_times", 0)
                else -> 0
            }
        }

        fun setShowTimes(type: Int, times: Int) {
            when (type) {
                1 -> AppSettingsPrefs.putInt("gb_casual_guide_toast_show_times", times)
                2 -> AppSettingsPrefs.putInt("gb_casual_guide_in_game_toast_show_times", times)
                3 -> AppSettingsPrefs.putInt("gb_casual_guide_recall_toast_show_times", times)
            }
        }
    }

    /**
     * Guides shown since the panel was last opened; show increments it, onPanelOpened resets it,
     * and shouldShowRecallGuide tests it modulo RECALL_TIMES.
     */
    private var notOpenPanelTimes: Int
        get() = AppSettingsPrefs.getInt("gb_not_open_panel_times", 0)
        set(value) = AppSettingsPrefs.putInt("gb_not_open_panel_times", value)

    /**
     * Wall-clock time of the last panel open, 0 if never, which makes the recall interval count as
     * already elapsed.
     */
    private var lastShowPanelMillis: Long
        get() = AppSettingsPrefs.getLong("gb_last_show_panel_millis", 0L)
        set(value) = AppSettingsPrefs.putLong("gb_last_show_panel_millis", value)

    /**
     * Call when the user opens the panel: it restarts both the recall interval and the not-opened
     * count.
     */
    @JvmStatic
    fun onPanelOpened() {
        lastShowPanelMillis = System.currentTimeMillis()
        notOpenPanelTimes = 0
    }

    @JvmStatic
    fun dismissGuide(windowManager: WindowManager) {
        guideViewRef?.get()?.let(windowManager::removeView)
        guideViewRef = null
    }

    @JvmStatic
    fun show(
        context: Context,
        windowManager: WindowManager,
        layoutParams: WindowManager.LayoutParams,
        dockWindowManager: DockWindowManager
    ) {
        // Clearing first keeps a new show from stacking its overlay on top of the previous one.
        dismissGuide(windowManager)

        val guideContext = GuideContext(
            context,
            windowManager,
            layoutParams,
            dockWindowManager
        )
        // The first show does not use the cloud config for its visible guide, because no remote
        // animation is cached yet; it starts downloading them for later shows.
        if (isFirstShowGuide) {
            showFrameAnimGuide(guideContext)
            val cfg = loadAnimConfig()
            preloadAnimations(context, cfg)
            isFirstShowGuide = false
        } else {
            showGuideByState(guideContext)
        }
        // Scheduled on every show, whichever guide branch ran above.
        showInGameAnim(guideContext)
        // Incremented after showGuideByState has read it, so the recall check sees the count from
        // before this show.
        notOpenPanelTimes++
        GuideStateUtils.Companion.onGuideShown()
    }

    @JvmStatic
    fun cancelPending() {
        // Removes only work posted on this handler, the pending in-game animation; delays posted
        // on guide views are not cancelled.
        handler.removeCallbacksAndMessages(null)
    }

    private fun showInGameAnim(guideContext: GuideContext) {
        // Returns silently when there is no config, no in-game entry, or no URL for the current
        // side.
        val config = loadAnimConfig() ?: return
        val selected = config.inGameAnim?.select(guideContext.isLeftSide)
        if (selected.isNullOrEmpty()) return

        // A missing cache file only triggers a download; the animation is still scheduled, and
        // when it runs Lottie loads the URL itself.
        if (!isAnimCached(guideContext.context, selected)) {
            preloadAnimations(guideContext.context, config)
        }

        // The default delay is 20 minutes (1,200,000 ms) unless the config sets
        // inGameAnimDelayMillis. If the dock is hidden or fully transparent by then, nothing is
        // shown and nothing is retried.
        handler.postDelayed({
            if (!guideContext.isGuideVisible) return@postDelayed
            showAnimInternal(
                guideContext,
                config.inGameAnim,
                TOAST_TYPE_IN_GAME
            )
        }, config.inGameAnimDelayMillis)
    }

    /**
     * Picks the recall animation when shouldShowRecallGuide holds, otherwise the not-first one. It
     * falls back to the frame animation whenever the config, the side's URL or its cached file is
     * missing. The toast type follows the same choice, so recall and ordinary guides use separate
     * quotas.
     */
    private fun showGuideByState(guideContext: GuideContext) {
        val config = loadAnimConfig()
        val isRecall = shouldShowRecallGuide()
        val selectedAnim = if (isRecall) config?.recallAnim else config?.notFirstAnim
        val animUrl = selectedAnim?.select(guideContext.isLeftSide)

        if (animUrl.isNullOrEmpty()) {
            showFrameAnimGuide(guideContext)
            return
        }

        // Showing an uncached URL would wait on the network, so the frame guide is shown now and
        // every URL is fetched for a later show.
        if (!isAnimCached(guideContext.context, animUrl)) {
            showFrameAnimGuide(guideContext)
            preloadAnimations(guideContext.context, config)
            return
        }

        showAnimInternal(
            guideContext,
            selectedAnim,
            if (isRecall) TOAST_TYPE_RECALL else TOAST_TYPE_GUIDE
        )
    }

    /**
     * Plays in order: the frame drawable, then the slide animator, then on its end the text tip
     * and arrow, or an immediate dismiss once the guide toast quota is used up.
     */
    private fun showFrameAnimGuide(guideContext: GuideContext) {
        val (animationDrawable, _, wrapper) = createFrameAnim(guideContext)

        // The listener is attached before the animator can start, because runFrameAnimation starts
        // it only after the frames finish.
        wrapper.animator.addListener(
            object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {}
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    guideContext.dockWindowManager.onGuideAnimStateChanged(
                        true,
                        true
                    )

                    // The text tip shares the TOAST_TYPE_GUIDE counter, so after three tips the
                    // frame guide ends right after its slide.
                    if (!hasToastQuota(TOAST_TYPE_GUIDE)) {
                        dismissGuide(guideContext.windowManager)
                        return
                    }
                    showTextGuideInternal(
                        wrapper.wrapper,
                        guideContext.isLeftSide,
                        guideContext.anchorY
                    ) {
                        dismissGuide(guideContext.windowManager)
                    }
                }

                override fun onAnimationCancel(animator: Animator) {}
            }
        )

        // Posted so the drawable starts on a later main-loop pass, after addView below has
        // attached the wrapper.
        wrapper.wrapper.post {
            runFrameAnimation(guideContext, animationDrawable, wrapper.wrapper, wrapper.animator)
        }

        val params = guideContext.layoutParams
        guideContext.windowManager.addView(wrapper.wrapper, params)
        guideViewRef = WeakReference(wrapper.wrapper)
    }

    private fun showAnimInternal(
        guideContext: GuideContext,
        anim: AnimConfig.Anim?,
        type: Int
    ) {
        // Does nothing if anim or its URL for the current side is null or empty. The size comes
        // from the URL query, and the Lottie view receives the URL through
        // CasualGuideLottieFunction.
        val animUrl = anim?.select(guideContext.isLeftSide)
        if (anim == null || animUrl.isNullOrEmpty()) return

        val size = parseAnimSize(guideContext.context, animUrl)
        showLottieGuide(
            guideContext,
            size.first,
            size.second,
            anim.withToast,
            anim.overrideToast,
            type,
            CasualGuideLottieFunction(animUrl)
        )
    }

    @JvmStatic
    fun setAnimationUrl(
        jsonUrl: String,
        lottieAnimationView: LottieAnimationView
    ) = lottieAnimationView.setAnimationFromUrl(jsonUrl)

    private fun showTextGuideInternal(
        guideParent: ViewGroup,
        isLeftSide: Boolean,
        anchorY: Int,
        onFinish: () -> Unit
    ) {
        val margin = guideParent.resources.getDimensionPixelSize(R.dimen.miuix_appcompat_margin_end)

        val context = guideParent.context
        val toastView = createGuideTextView(context)
        // Measured with unspecified specs so its natural height is known before layout, letting
        // topMargin centre it on anchorY; e.g. anchorY 660 and height 80 give 620, and a negative
        // result is clamped to 0.
        toastView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        toastView.forceLayout()
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = if (isLeftSide) Gravity.LEFT else Gravity.RIGHT
        layoutParams.topMargin = (anchorY - toastView.measuredHeight / 2).coerceAtLeast(0)
        layoutParams.setMarginStart(margin)
        layoutParams.setMarginEnd(margin)
        guideParent.addView(toastView, layoutParams)
        // Each text tip counts against the TOAST_TYPE_GUIDE quota.
        toastCounter.setShowTimes(
            TOAST_TYPE_GUIDE,
            toastCounter.getShowTimes(TOAST_TYPE_GUIDE) + 1
        )

        // Tapping anywhere in the overlay ends the guide early through onFinish, even while the
        // tip or the arrow is still running.
        guideParent.setOnClickListener { onFinish() }

        // After the text has been shown for a while, switch to the arrow animation.
        guideParent.postDelayed({
            // After 1500 ms the tip is replaced by the arrow, whose end calls the same onFinish.
            guideParent.removeView(toastView)
            showArrowGuideInternal(guideParent, isLeftSide, anchorY, onFinish)
        }, 1500)
    }

    /**
     * Works like showTextGuideInternal, but it inflates a side-specific layout and counts against
     * the given toast type.
     */
    private fun showToastGuideInternal(
        guideParent: ViewGroup,
        isLeftSide: Boolean,
        anchorY: Int,
        text: String,
        type: Int,
        onFinish: () -> Unit
    ) {
        val res =
            if (isLeftSide) R.layout.casual_guide_toast_left else R.layout.casual_guide_toast_right
        val toastView = LayoutInflater.from(guideParent.context)
            .inflate(res, guideParent, false)
        // An empty text keeps whatever the layout's tv_content already holds, so overrideToast
        // replaces it only when set.
        if (text.isNotEmpty()) {
            toastView.findViewById<TextView>(R.id.tv_content).text = text
        }

        toastView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        toastView.forceLayout()
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutParams.gravity = if (isLeftSide) Gravity.LEFT else Gravity.RIGHT
        layoutParams.topMargin = (anchorY - toastView.measuredHeight / 2).coerceAtLeast(0)
        guideParent.addView(toastView, layoutParams)

        toastCounter.setShowTimes(
            type,
            toastCounter.getShowTimes(type) + 1
        )

        guideParent.setOnClickListener { onFinish() }

        guideParent.postDelayed({
            guideParent.removeView(toastView)
            showArrowGuideInternal(guideParent, isLeftSide, anchorY, onFinish)
        }, 1500)
    }

    /**
     * Builds a new FrameLayout overlay holding one Lottie view of size w by h, centred on the dock
     * and pinned to its side, and adds it with the caller's window params. Start and end notify
     * the dock. At the end, a toast and then the arrow run only when withToast is set and that
     * type still has quota; otherwise the overlay is removed.
     */
    private fun showLottieGuide(
        guideContext: GuideContext,
        w: Int,
        h: Int,
        withToast: Boolean,
        overrideToast: String,
        toastType: Int,
        setupAnimation: (lottieAnimationView: LottieAnimationView) -> Unit
    ) {
        val context = guideContext.context
        val guideParent = FrameLayout(context)
        val lottieAnimationView = LottieAnimationView(guideContext.context)
        setupAnimation(
            lottieAnimationView
        )
        lottieAnimationView.playAnimation()
        val layoutParams = FrameLayout.LayoutParams(w, h)
        layoutParams.gravity = if (guideContext.isLeftSide) Gravity.LEFT else Gravity.RIGHT
        layoutParams.topMargin = (guideContext.anchorY - h / 2).coerceAtLeast(0)
        guideParent.addView(lottieAnimationView, layoutParams)
        // A tap dismisses at once, reporting the same dock state as a normal end but skipping the
        // toast.
        guideParent.setOnClickListener {
            guideContext.dockWindowManager.onGuideAnimStateChanged(true, false)
            dismissGuide(guideContext.windowManager)
        }
        lottieAnimationView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                guideContext.dockWindowManager.onGuideAnimStateChanged(
                    true,
                    false
                )
                if (withToast && hasToastQuota(toastType)) {
                    showToastGuideInternal(
                        guideParent,
                        guideContext.isLeftSide,
                        guideContext.anchorY,
                        overrideToast,
                        toastType
                    ) {
                        dismissGuide(guideContext.windowManager)
                    }
                } else {
                    dismissGuide(guideContext.windowManager)
                }
            }

            override fun onAnimationStart(animation: Animator) {
                guideContext.dockWindowManager.onGuideAnimStateChanged(
                    false,
                    false
                )
            }
        })
        guideContext.windowManager.addView(guideParent, guideContext.layoutParams)
        guideViewRef = WeakReference(guideParent)
    }

    /**
     * Arrow size comes from dimensions. The asset is mirrored with rotationY 180 on the right
     * side, and its end is where onFinish runs when the user never taps.
     */
    private fun showArrowGuideInternal(
        guideParent: ViewGroup,
        isLeftSide: Boolean,
        anchorY: Int,
        onFinish: () -> Unit
    ) {
        val resources = guideParent.resources
        val arrowWidth = resources.getDimensionPixelSize(R.dimen.casual_guide_arrow_w)
        val arrowHeight = resources.getDimensionPixelSize(R.dimen.casual_guide_arrow_h)
        val context = guideParent.context
        val arrowView = LottieAnimationView(context)
        arrowView.setAnimation("anim_casual_guide_arrow.json")
        arrowView.playAnimation()
        arrowView.rotationY = if (isLeftSide) 0f else 180f
        arrowView.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                onFinish()
            }
        })
        val layoutParams = FrameLayout.LayoutParams(arrowWidth, arrowHeight)
        layoutParams.gravity = if (isLeftSide) Gravity.LEFT else Gravity.RIGHT
        layoutParams.topMargin = (anchorY - arrowHeight / 2).coerceAtLeast(0)
        guideParent.addView(arrowView, layoutParams)
    }

    // Reads the "w" and "h" query parameters of the animation URL as its display size.
    private fun parseAnimSize(context: Context, animUrl: String): Pair<Int, Int> {
        val uri = Uri.parse(animUrl)
        // Missing or non-numeric values give 0; e.g. ?w=550&h=275 gives dpToPx(200) by dpToPx(100)
        // after scaleDimension.
        val w = uri.getQueryParameter("w")?.toIntOrNull()
            ?.let { scaleDimension(it, context) } ?: 0
        val h = uri.getQueryParameter("h")?.toIntOrNull()
            ?.let { scaleDimension(it, context) } ?: 0
        return Pair(w, h)
    }

    private fun hasToastQuota(type: Int): Boolean {
        // With MAX_TOAST_SHOW_TIMES at 3, counts 0, 1 and 2 allow a toast and 3 or more do not;
        // unknown types always read 0 and so always pass.
        return toastCounter.getShowTimes(type) < MAX_TOAST_SHOW_TIMES
    }

    private fun shouldShowRecallGuide(): Boolean {
        val lastShowPanelMillis = lastShowPanelMillis
        val recallDeltaMillis = System.currentTimeMillis() - lastShowPanelMillis
        // True only when at least two days have passed since the panel was opened and the
        // not-opened count is a multiple of 3. Example: panel opened three days ago with count 3
        // gives true, and count 4 gives false; with the panel never opened, count 0 also gives
        // true.
        return recallDeltaMillis >= RECALL_INTERVAL && notOpenPanelTimes % RECALL_TIMES == 0
    }

    @JvmStatic
    fun isNotEmptyText(value: String?): Boolean = !value.isNullOrEmpty()

    private fun runFrameAnimation(
        guideContext: GuideContext,
        animationDrawable: AnimationDrawable,
        wrapper: FrameLayout,
        animator: ValueAnimator
    ) {
        // Reports the start to the dock, runs the frame drawable, and starts the slide animator
        // after the summed frame durations so the two do not overlap.
        guideContext.dockWindowManager.onGuideAnimStateChanged(false, true)
        animationDrawable.start()
        val drawableDuration = getDrawableDuration(animationDrawable).toLong()
        // Start the slide animation once all frames have been played.
        wrapper.postDelayed(
            {
                animator.start()
            },
            drawableDuration
        )
    }

    private fun getDrawableDuration(draw: AnimationDrawable): Int {
        // Sums per-frame durations, e.g. 12 frames of 40 ms give 480 ms; a drawable with no frames
        // gives 0, so the slide starts at once.
        var durationMillis = 0
        for (index in 0 until draw.numberOfFrames) {
            durationMillis += draw.getDuration(index)
        }
        return durationMillis
    }

    // Checks for the file Lottie keeps in its network cache for this URL.
    private fun isAnimCached(context: Context, animUrl: String): Boolean {
        val cacheDir = context.cacheDir
        val netCacheDir = cacheDir.resolve("lottie_network_cache")
        val cacheKey = Regex("\\W+").replace(animUrl, "")
        val lottieCacheFile = netCacheDir.resolve("lottie_cache_$cacheKey.zip")
        return lottieCacheFile.exists()
    }

    /**
     * Reads the JSON on every call and returns null for an absent or empty string and for any
     * parse exception. Every AnimConfig field has a default, so Kotlin gives it a no-arg
     * constructor that Gson uses, and keys absent from the JSON keep their defaults.
     */
    private fun loadAnimConfig(): AnimConfig? {
        val cfgJson = CloudConfig.getInstance().getCasualGuideAnimConfig()
        if (cfgJson.isNullOrEmpty()) {
            return null
        }
        return runCatching {
            Gson().fromJson(cfgJson, AnimConfig::class.java)
        }.getOrNull()
    }

    private fun preloadAnimations(context: Context, config: AnimConfig?) {
        config ?: return

        // Requests all six side URLs that pass CasualGuideNameFunction. Each fromUrl call returns
        // a task that is not observed, so downloads run in the background and isAnimCached turns
        // true only once the file has been written.
        sequenceOf(
            config.notFirstAnim?.left,
            config.notFirstAnim?.right,
            config.inGameAnim?.left,
            config.inGameAnim?.right,
            config.recallAnim?.left,
            config.recallAnim?.right
        )
            .filter(CasualGuideNameFunction())
            .forEach { url ->
                LottieCompositionFactory.fromUrl(context, url)
            }
    }

    /**
     * Builds the tip in code: a rounded, stroked background, white text without font padding,
     * padding from dimensions, and the casual_guide_text string.
     */
    private fun createGuideTextView(context: Context): View {
        val horizontalPadding =
            context.resources.getDimensionPixelSize(R.dimen.casual_guide_text_padding_horizontal)

        val verticalPadding =
            context.resources.getDimensionPixelSize(R.dimen.casual_guide_text_padding_vertical)

        return AppCompatTextView(context).apply {
            background = GradientDrawable().apply {
                cornerRadius =
                    resources.getDimension(R.dimen.miuix_appcompat_radius_corner_extra_large)
                setStroke(
                    resources.getDimensionPixelSize(R.dimen.miuix_appcompat_thickness_divider),
                    0xCC00E5B7.toInt()
                )
                setColor(
                    0xCC092821.toInt()
                )
            }

            includeFontPadding = false
            setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.casual_guide_text_size))
            setTextColor(Color.WHITE)
            setPadding(
                horizontalPadding,
                verticalPadding,
                horizontalPadding,
                verticalPadding
            )
            setText(R.string.casual_guide_text)
        }
    }

    private fun createFrameAnim(
        guideContext: GuideContext
    ): Triple<AnimationDrawable, Int, AnimWrapper> {
        val context = guideContext.context
        // The cast requires casual_guide_anim to be an animation-list drawable; any other drawable
        // type throws ClassCastException.
        val drawable =
            AppCompatResources.getDrawable(context, R.drawable.casual_guide_anim) as AnimationDrawable

        val size = context.resources.getDimensionPixelSize(R.dimen.casual_guide_size)
        val animView = View(context).apply {
            background = drawable
        }
        val frameLayout = FrameLayout(context)
        val layoutParams = FrameLayout.LayoutParams(size, size)
        layoutParams.gravity = if (guideContext.isLeftSide) Gravity.LEFT else Gravity.RIGHT
        layoutParams.topMargin = (guideContext.anchorY - size / 2).coerceAtLeast(0)
        frameLayout.addView(animView, layoutParams)

        // An offset of one view size toward the dock's side: negative on the left, positive on the
        // right, e.g. size 150 gives -150 or 150.
        val startX = if (guideContext.isLeftSide) -size.toFloat() else size.toFloat()

        // Given a single value, ValueAnimator treats it as the end value, so the animation
        // finishes at that offset; the listener receives each intermediate value.
        val animator = ValueAnimator.ofFloat(startX).apply {
            addUpdateListener(CasualGuideAnimListener(animView))
        }
        return Triple(
            drawable,
            size,
            AnimWrapper(frameLayout, animator)
        )
    }

    /**
     * Writes the animator's current value to translationX; the animator must produce Float values,
     * or the cast throws.
     */
    @JvmStatic
    fun updateTranslation(animView: View, animation: ValueAnimator) {
        animView.translationX = animation.animatedValue as Float
    }

    /**
     * Divides by SCALE_FACTOR before converting to pixels, so an input of 110 becomes dpToPx(40).
     */
    private fun scaleDimension(value: Int, context: Context): Int {
        return DensityUtils.dpToPx(context, value / SCALE_FACTOR)
    }

    /**
     * Pairs the overlay root with the slide animator so showFrameAnimGuide can attach its listener
     * and add the root to the window.
     */
    private class AnimWrapper(
        val wrapper: FrameLayout,
        val animator: ValueAnimator
    )

    @Keep
    data class AnimConfig(
        val notFirstAnim: Anim? = null,
        val inGameAnim: Anim? = null,
        val inGameAnimDelayMillis: Long = 20.toDuration(DurationUnit.MINUTES).inWholeMilliseconds,
        val recallAnim: Anim? = null,
    ) {

        @Keep
        data class Anim(
            val left: String = "",
            val right: String = "",
            val withToast: Boolean = false,
            val overrideToast: String = "",
        ) {

            fun select(isLeftSide: Boolean): String {
                return if (isLeftSide) left else right
            }
        }
    }

    private const val SCALE_FACTOR = 2.75f

    private const val TOAST_TYPE_GUIDE = 1
    private const val TOAST_TYPE_IN_GAME = 2
    private const val TOAST_TYPE_RECALL = 3
    /**
     * One shared limit for every toast type, enforced by hasToastQuota.
     */
    private const val MAX_TOAST_SHOW_TIMES = 3

    private const val RECALL_TIMES = 3
    /**
     * Two days, which is 172,800,000 ms.
     */
    private val RECALL_INTERVAL = 2.toDuration(DurationUnit.DAYS).inWholeMilliseconds
}
