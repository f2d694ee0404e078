package com.miui.antivirus.activity

import android.view.View

/** Asks the user to confirm, then ignores the unofficial app and logs it. */
internal class IgnoreUnofficialAction(private val viewModel: VirusScanViewModel) :
    suspend (UnofficialCard, View, AppItemInfo) -> Any? {
    /**
     * Suspends on the result fragment's confirmation prompt, which is labelled with the app name.
     * The ignore step runs only inside the block passed to it.
     */
    override suspend fun invoke(card: UnofficialCard, view: View, item: AppItemInfo): Any? =
        view.context.getResultFragment().awaitConfirm(item.label) {
            ignoreUnofficial(item)
        }

    private fun ignoreUnofficial(item: AppItemInfo): Boolean {
        viewModel.addInstalledPackage(item)
        viewModel.logEvent("IgnoreUnofficial:$item")
        return true
    }
}
