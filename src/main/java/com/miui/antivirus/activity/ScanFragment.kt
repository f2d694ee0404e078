/*
 * Drives the virus-scan screen by inflating its binding, binding to the guard service through a
 * view-lifecycle observer, and asking the activity-scoped view model to start a scan once that
 * service connects. Consent and disclaimer dialogs are suspend functions: each suspends a
 * coroutine that its button and cancel listeners resume, and those listeners share one
 * AtomicBoolean. When the view is created, it launches one collector per view-model flow, each
 * getting this fragment so it can update the screen. Ending or interrupting the scan swaps in
 * ResultFragment. The binding exists only between onCreateView and onDestroyView, so getBinding
 * may only be called in that window.
 */
package com.miui.antivirus.activity

import melveNo.AiGuardSettings
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.RelativeSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.antivirus.accessibility.AntiFraudAppList
import app.antivirus.accessibility.AntiVirusManager
import com.miui.common.utils.ConfigUtils
import com.miui.common.utils.DeviceUtils
import com.miui.guardprovider.aidl.IAntiVirusServer
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import app.binding.ScanResultBinding
import java.text.DateFormat
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import miui.os.Build
import miuix.appcompat.app.AlertDialog
import miuix.slidingwidget.widget.SlidingButton

class ScanFragment : Fragment() {
    private val isPadDevice = DeviceUtils.isJpKdRegion()
    /**
     * Set in onCreateView and cleared in onDestroyView so no view is held past the view's
     * lifetime.
     */
    private var binding: ScanResultBinding? = null
    internal var guardServer: IAntiVirusServer? = null
    internal val serviceCallback = ScanFragmentN(this)
    /**
     * Scoped to the host activity, so scan state outlives this fragment when onShowResult replaces
     * it.
     */
    private val viewModel: VirusScanViewModel by activityViewModels()

    /**
     * A click on the allow layout ends the scan early: the result page opens with interrupt set,
     * which also cancels the scan job.
     */
    private fun handleInterruptClick(view: View) {
        onShowResult(true)
    }

    /**
     * Gives the progress number at full size followed by the scanning hint, with the hint drawn at
     * 20% size and shifted by ScanFragmentK; both spans cover the hint only, from the end of the
     * number to the end of the text.
     */
    internal fun buildProgressText(textView: TextView, progress: Int): CharSequence {
        val progressText = progress.toString()
        val fullText = progressText + getString(R.string.virus_scan_result_button_scanning_hint)
        return SpannableString(fullText).apply {
            setSpan(
                RelativeSizeSpan(0.2f),
                progressText.length,
                fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // Negative 60% of the text size, truncated toward zero; e.g. textSize 48px gives 28.8,
            // so the offset is -28.
            val baselineOffset = -(textView.textSize * 0.6f).toInt()
            setSpan(
                ScanFragmentK(baselineOffset),
                progressText.length,
                fullText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Runs on IO and returns true when consent is already stored or the user confirms; on
     * international builds either store's flag counts, otherwise only AiGuardSettings. A
     * confirmation is written to AntiVirusManager on international builds and to AiGuardSettings
     * otherwise.
     */
    internal suspend fun ensureScanPermission(): Boolean {
        return withContext(Dispatchers.IO) {
            var isEnabled = true
            val isInternational = Build.IS_INTERNATIONAL_BUILD
            // The confirmation is only asked for while no consent has been stored yet
            if (!(isInternational && AntiVirusManager.getInstance(Application.getInstance()).isAgreed() ||
                        AiGuardSettings.isAgreed())
            ) {
                val msgRes = if (isInternational) R.string.scan_with_context_2 else R.string.scan_with_context
                val posRes = if (isInternational) R.string.scan_privacy_disclaimer_async_text else R.string.ok
                // showConfirmDialogAsync switches to Main itself, so the dialog is built on the
                // main thread although this block runs on IO.
                isEnabled = showConfirmDialogAsync(R.string.scan_confirm_dialog_async, msgRes, posButtonRes = posRes)
                if (isEnabled) {
                    if (isInternational) {
                        AntiVirusManager.getInstance(Application.getInstance().applicationContext).setAgreed(true)
                    } else {
                        AiGuardSettings.setAgreed(true)
                    }
                }
            }
            isEnabled
        }
    }

    /**
     * Text defaults are resolved from the resource ids, so passing a CharSequence overrides the
     * id. The builder lambda runs before buttons, title, message and cancel listener are set, so
     * those later calls replace anything it set for them. The result comes from
     * ClickResumeListener or CancelResumeListener, which share the handled flag.
     */
    private suspend fun showConfirmDialogAsync(
        titleRes: Int,
        msgRes: Int,
        negButtonRes: Int = android.R.string.cancel,
        posButtonRes: Int = android.R.string.ok,
        title: CharSequence? = getString(titleRes),
        msg: CharSequence? = getString(msgRes),
        neg: CharSequence? = getString(negButtonRes),
        pos: CharSequence? = getString(posButtonRes),
        builder: (AlertDialog.Builder) -> Unit = {}
    ): Boolean {
        return withContext(Dispatchers.Main) {
            val dialogBuilder = AlertDialog.Builder(requireContext())
            val handled = AtomicBoolean(false)
            suspendCoroutine<Boolean> { cont ->
                val clickListener = ClickResumeListener(handled, cont)
                builder(dialogBuilder)
                dialogBuilder.setNegativeButton(neg, clickListener).setPositiveButton(pos, clickListener).setTitle(title)
                    .setMessage(msg)
                    .setOnCancelListener(CancelResumeListener(handled, cont)).show()
            }
        }
    }

    /**
     * Returns true at once when no disclaimer is pending. Otherwise it shows the disclaimer with
     * an auto-recognition switch that starts checked. Only when the dialog resolves true are the
     * switch state stored and the disclaimer marked as done, so any other outcome leaves it
     * pending for the next call.
     */
    internal suspend fun showPrivacyDisclaimer(): Boolean {
        if (!AntiFraudAppList.isDisclaimerNeeded()) {
            return true
        }
        val dialogView = View.inflate(context, R.layout.anti_fraud_dialog_disclaimer, null)
        val linkButton = dialogView.findViewById<TextView>(R.id.msg_info)
        // The link row shows only on non-international builds.
        linkButton.visibility = if (!Build.IS_INTERNATIONAL_BUILD) View.VISIBLE else View.GONE
        val locale = Locale.getDefault()
        // The locale is appended through Locale.toString, e.g. en_US, not as a language tag.
        val url = "https://docs.privacy.example/res/docs/disclaimer/av/privacy?lang=" + locale + "&on=" + "TENCENT,AVL"
        val text = getString(R.string.virus_about_dialog_message, url)
        // FROM_HTML_MODE_COMPACT parses the anchor in the message and LinkMovementMethod makes it
        // clickable.
        linkButton.text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT)
        linkButton.movementMethod = LinkMovementMethod.getInstance()
        val toggleGroup = dialogView.findViewById<ViewGroup>(R.id.anti_fraud_toggle)
        val toggleButton = dialogView.findViewById<TextView>(R.id.anti_fraud_toggle_text)
        val toggleTip = dialogView.findViewById<TextView>(R.id.anti_fraud_toggle_tip)
        toggleButton.text = getString(R.string.message_security_fraud_app_auto_recognition)
        toggleTip.text = getString(R.string.message_security_fraud_app_auto_recognition_tip)
        val slidingButton = dialogView.findViewById<SlidingButton>(R.id.anti_fraud_toggle_button)
        slidingButton.isChecked = true
        // The delegate lets the whole row report the switch state to accessibility services, and a
        // click anywhere on the row flips the switch.
        ViewCompat.setAccessibilityDelegate(toggleGroup, SwitchAccessibilityDelegate(toggleGroup, slidingButton))
        toggleGroup.setOnClickListener { toggleCheck(slidingButton, it) }
        var switchChecked = false
        val disclaimerResult = suspendCoroutine<Boolean> { cont ->
            val handled = AtomicBoolean(false)
            val clickListener = ScanFragmentMB(handled, cont)
            AlertDialog.Builder(requireContext()).setTitle(R.string.scan_privacy_disclaimer_async_title).setView(dialogView)
                .setNegativeButton(R.string.scan_privacy_disclaimer_async_text_2, clickListener)
                .setPositiveButton(R.string.scan_privacy_disclaimer_async_text, clickListener)
                .setOnCancelListener(ScanFragmentMA(handled, cont)).show()
        }
        // The switch is read only after the dialog has resolved, so the stored value is the state
        // the user left it in.
        if (disclaimerResult) {
            switchChecked = slidingButton.isChecked
        }
        if (disclaimerResult) {
            AntiFraudAppList.setAutoRecognitionEnabled(switchChecked)
            AntiFraudAppList.setDisclaimerNeeded(false)
        }
        return disclaimerResult
    }

    /**
     * The clicked view is ignored; the click only inverts the switch.
     */
    private fun toggleCheck(button: SlidingButton, view: View) {
        button.isChecked = !button.isChecked
    }

    /**
     * The scan starts with the server instance that just connected.
     */
    internal fun onServerConnected(server: IAntiVirusServer) {
        peekViewModel().startScan(server)
    }

    /**
     * Replaces the fragment in scan_result_page_tag with ResultFragment, sharing contentFrame
     * under the transition name "ball". commit only schedules the transaction, so on interrupt the
     * scan job is cancelled before the replacement runs.
     */
    internal fun onShowResult(interrupt: Boolean) {
        val parentFragmentManager = getParentFragmentManager()
        val transaction = parentFragmentManager.beginTransaction()
        transaction.replace(R.id.scan_result_page_tag, ResultFragment.newInstance(interrupt))
        val contentLayout = getBinding().contentFrame
        transaction.addSharedElement(contentLayout, "ball")
        transaction.commit()
        if (interrupt) {
            peekViewModel().cancelScanJob()
        }
    }

    private fun connectToGuardProvider() {
        val context = requireContext()
        // The observer is tied to the view lifecycle, so the service connection follows view
        // creation and destruction rather than the fragment's own lifecycle.
        getViewLifecycleOwner().lifecycle.addObserver(GuardServiceObserver(context, this))
    }

    /**
     * Picks the interior or public layout per ConfigUtils and inflates it against contentLayout
     * for layout params without attaching it; the caller must add the view.
     */
    internal fun getInflatedView(): View {
        val layoutInflater = getLayoutInflater()
        val layoutRes = if (ConfigUtils.isInteriorStyle()) {
            R.layout.fragment_virus_scan_result_public_main_interior
        } else {
            R.layout.fragment_virus_scan_result_public_main
        }
        return layoutInflater.inflate(layoutRes, getBinding().contentLayout, false)
    }

    /**
     * Throws NullPointerException before onCreateView or after onDestroyView.
     */
    internal fun getBinding() = binding!!

    internal fun peekViewModel() = viewModel

    internal suspend fun collectScanState(observer: AnimLifecycleObserver) = ScanFragmentOnViewCreated1AA(this, observer).run()

    /**
     * Applies the system-bar insets to left, right and bottom while keeping the view's own top
     * padding. The insets are returned unconsumed so child views still receive them.
     */
    private fun applySystemInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(systemInsets.left, view.paddingTop, systemInsets.right, systemInsets.bottom)
        return insets
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ScanResultBinding.inflate(getLayoutInflater(), container, false)
        ViewCompat.setOnApplyWindowInsetsListener(getBinding().root) { v, insets ->
            applySystemInsets(
                v,
                insets
            )
        }
        return getBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<Fragment>.onViewCreated(view, savedInstanceState)

        connectToGuardProvider()

        getViewLifecycleOwner().lifecycle.addObserver(AnimLifecycleObserver(this))

        // Every job below runs in the view lifecycle scope and is cancelled when the view is
        // destroyed.
        val scope = getViewLifecycleOwner().lifecycleScope
        scope.launch { CountCollectJob(peekViewModel().progressFlow, this@ScanFragment) }
        scope.launch { StatusCollectJob(peekViewModel().storageFlow, this@ScanFragment) }
        scope.launch { ShieldCollectJob(peekViewModel().protectionFlow, this@ScanFragment) }
        scope.launch { ThreatCollectJob(peekViewModel().cleanFlow, this@ScanFragment) }
        scope.launch { ScanItemCollectJob(peekViewModel().updateFlow, this@ScanFragment) }
        scope.launch { ScanFragmentG(this@ScanFragment, peekViewModel().backupFlow, this@ScanFragment).run() }

        // The format string is read once here, while the fragment is attached, and handed to the
        // pay-status collector.
        val countFmt = getString(R.string.scan_count_fmt)
        scope.launch { ScanFragmentH(this@ScanFragment, peekViewModel().payStatusFlow, this@ScanFragment, countFmt).run() }

        // Load the last scan's time in the background, then show it on the main thread; before
        // the first scan there is none to show
        scope.launch {
            // The result is treated as epoch milliseconds and formatted in the default locale's
            // date-time style.
            val lastScan = withContext(Dispatchers.IO) { ScanFragmentJB(this@ScanFragment).run() }
            if (lastScan > 0) {
                ScanFragmentJA(this@ScanFragment, DateFormat.getDateTimeInstance().format(lastScan)).run()
            }
        }

        getBinding().allowLayout.setOnClickListener { handleInterruptClick(it) }

        scope.launch { ScanFragmentI(savedInstanceState, this@ScanFragment).run() }
    }
}
