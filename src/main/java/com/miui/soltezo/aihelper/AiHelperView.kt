/*
 * Shows the AI setting list for one game and reacts to the view model's states. In init the layout
 * is inflated and the RecyclerView gets an adapter whose change listener forwards each edit to
 * viewModel.queryCardList. A coroutine on the main scope collects viewModel.state. A Success state
 * rebinds the list. Other states show a toast, a dialog that offers the game service download, or
 * a game center deeplink. bindPackage starts loading for a package. Detaching reports the last
 * settings and then releases the view model. The back button calls backListener.
 */
package com.miui.soltezo.aihelper

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miui.common.ui.FoldAwareAlertDialog
import com.miui.gamebooster.common.MarketDownloadV2Activity
import com.miui.soltezo.utils.FeatureSupportUtils
import com.miui.soltezo.utils.TopActivityUtils
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import com.miui.securitycenter.R

class AiHelperView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    private val viewModel = AIHelperViewModel(context)

    /**
     * The provider, built with this view, is cast unchecked to a no-argument function and used as
     * the lazy initializer; it first runs when init reads adapter.
     */
    @Suppress("UNCHECKED_CAST")
    private val adapter by lazy(GameAIProviderOne(this) as () -> GameAISettingsAdapter)

    @Suppress("UNCHECKED_CAST")
    private val recyclerView by lazy(GameAIProviderTwo(this) as () -> RecyclerView)

    @Suppress("UNCHECKED_CAST")
    private val backBtn by lazy(GameAIProviderThree(this) as () -> View)

    @Suppress("UNCHECKED_CAST")
    private val titleView by lazy(GameAIProviderFour(this) as () -> TextView)

    /**
     * Reads settingChangeCallback, which is declared before init, so it is set by the time the
     * lazy adapter is first read.
     */
    fun adapterOf(): GameAISettingsAdapter = GameAISettingsAdapter(settingChangeCallback)

    /**
     * These lookups find views only after the layout has been inflated in init, which is why the
     * views that use them are lazy.
     */
    fun recyclerViewOf(): RecyclerView = findViewById<RecyclerView>(R.id.ai_function_settings)

    fun backBtnOf(): View = findViewById<View>(R.id.continueBtn)

    fun titleViewOf(): TextView = findViewById<TextView>(R.id.game_end_title_view)

    /**
     * Holds the last successful data so onDetachedFromWindow can report it.
     */
    private var settings: GameAISettingsDTO? = null

    private val settingChangeCallback = object : GameAISettingsAdapter.OnChangeListener {
        override fun onValueChanged(key: String, value: Int) {
            viewModel.queryCardList(key, value)
        }

        override fun onEnableChanged(key: String, enabled: Boolean, intValue: Int?) {
            // An explicit intValue wins; otherwise enabled maps to 1 and disabled to -1, so
            // enabled=false with intValue=null sends -1.
            viewModel.queryCardList(key, intValue ?: if (enabled) 1 else -1)
        }
    }

    var backListener: (() -> Unit)? = null

    init {
        // Must come before the lazy views below are first read.
        LayoutInflater.from(context).inflate(R.layout.view_ai_game_end, this)

        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(
            context, RecyclerView.VERTICAL,
            false
        )

        // Listen UI state
        MainScope().launch {
            // Collection runs on the main thread, so the toasts, dialog and adapter updates below
            // touch the UI directly.
            viewModel.state.collect { uiState ->
                Log.i(TAG, "received uiState: $uiState")
                when (uiState) {
                    is AIHelperViewModel.UiState.Success -> {
                        // Success with null data is ignored, and the list already shown stays.
                        uiState.data?.let {
                            settings = it
                            bindSettings(it)
                        }
                    }

                    is AIHelperViewModel.UiState.NotInstalled -> {
                        // Every failure state calls ensureFeatureSupported with a null second
                        // argument before its own message.
                        FeatureSupportUtils.ensureFeatureSupported(context, null)
                        Toast.makeText(context, R.string.setting_alpha_tip, Toast.LENGTH_SHORT).show()
                    }

                    is AIHelperViewModel.UiState.Installed -> {
                        FeatureSupportUtils.ensureFeatureSupported(context, null)
                        Toast.makeText(context, R.string.game_ai_not_support_tips, Toast.LENGTH_SHORT).show()
                    }

                    is AIHelperViewModel.UiState.Unauthorized -> {
                        FeatureSupportUtils.ensureFeatureSupported(context, null)
                        val dialog = FoldAwareAlertDialog.Builder(
                            context,
                            com.miui.common.R.style.alert_dail_dialog
                        ).setTitleResId(R.string.mi_game_service_not_allowed_title)
                            .setMessageResId(R.string.mi_game_service_not_allowed)
                            .setPositiveButton(
                                R.string.download_and_enable,
                                AiHelperDialogClickListener(context)
                            ).create()

                        // The window type has to be set before show() for it to take effect on
                        // this dialog.
                        dialog.window?.let { window ->
                            window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT)
                        }
                        dialog.show()
                    }

                    is AIHelperViewModel.UiState.GameCenterNotLogin -> {
                        FeatureSupportUtils.ensureFeatureSupported(context, null)
                        val gameId = uiState.gameId
                        val deeplink = "migamecenter://game_ai_setting?game_id=$gameId"
                        Log.i(TAG, "game center not login, navigate to deeplink $deeplink")
                        TopActivityUtils.openUri(
                            context,
                            Uri.parse(deeplink),
                            null,
                            R.string.dock_app_item_top_activity_utils_item_description,
                            true
                        )
                    }

                    else -> {}
                }
            }
        }

        backBtn.setOnClickListener(AiHelperClickListener(this))
    }

    override fun onDetachedFromWindow() {
        // settings is still null if no Success state arrived, and it is reported before the view
        // model is released.
        GameToolBox2BuryPoint.saveAIFunctionStatus(settings)

        viewModel.release()
        super.onDetachedFromWindow()
    }

    private fun bindSettings(data: GameAISettingsDTO) {
        adapter.setData(data)
    }

    fun bindPackage(name: String) {
        // Only starts loading; results come back through viewModel.state.
        viewModel.bindGameCenter(name)
    }

    companion object {
        private const val TAG = "AIHelperView"

        /**
         * Opens the market details link for the game service package; the dialog and which
         * arguments are passed in but not read.
         */
        private fun openMarket(context: Context, dialog: DialogInterface?, which: Int) {
            // Download mi game service apk from market
            MarketDownloadV2Activity.start(context, "market://details?id=com.xiaomi.migameservice")
        }

        private class AiHelperDialogClickListener(val context: Context) : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                openMarket(context, dialog, which)
            }
        }
    }

    /**
     * The onClick parameter is also named v and hides the field, so the back action goes through
     * onBackButtonClicked, which reads the stored view; nothing happens if backListener is null.
     */
    private class AiHelperClickListener(private val v: AiHelperView): View.OnClickListener {
        override fun onClick(v: View?) {
            onBackButtonClicked()
        }

        private fun onBackButtonClicked() {
            v.backListener?.invoke()
        }
    }
}
