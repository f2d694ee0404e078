/*
 * Builds a card whose click handler, returned by getMapper, shows a confirmation prompt with the
 * Wi-Fi ignore text. Once the user confirms, it writes the Wi-Fi ignore flag, logs an event and
 * removes this card from the view model's card flow. The handler returns true at once, while the
 * prompt and removal run later in a coroutine tied to the clicked view's lifecycle.
 */
package com.miui.antivirus.activity

import android.graphics.drawable.Drawable
import android.view.View
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.antivirus.accessibility.AntiFraudAppList
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.miui.securitycenter.R

/** Card whose action asks for confirmation and then drops the Wi-Fi warning card from the list. */
class IgnoreWifiCard(
    viewModel: VirusScanViewModel,
    icon: Drawable,
    title: String,
    description: String,
    actionText: String,
    action: (card: AppItemFactory, view: View) -> Boolean
): CardItem(icon, title, description, actionText, action), AppItemFactory.AppItemFactoryProvider {
    /**
     * Every call returns the same lambda, which forwards the factory and the clicked view to
     * onCardClick together with this card's view model.
     */
    override fun getMapper(): (
        card: AppItemFactory,
        view: View
    ) -> Boolean = cardAction
    private val cardAction = { card: AppItemFactory, view: View ->
        onCardClick(viewModel, card, view)
    }

    companion object {
          private fun onCardClick(
              viewModel: VirusScanViewModel,
              card: AppItemFactory,
              v: View): Boolean {
                  return launchIgnoreWifi(viewModel, card, v)
          }


        private fun launchIgnoreWifi(
            viewModel: VirusScanViewModel,
            card: AppItemFactory,
            v: View,
            ): Boolean {
            // If the view has no lifecycle owner in its view tree, nothing is launched and no
            // prompt appears, yet the click is still reported as handled.
            val lifecycleScope = v.findViewTreeLifecycleOwner()?.lifecycleScope
            lifecycleScope?.launch {
                v.context.getResultFragment().awaitConfirm(v.context.getString(R.string.wifi_ignore_prompt)) {
                    onIgnoreWifi(viewModel, card)
                }
            }
            return true
        }

        private fun onIgnoreWifi(viewModel: VirusScanViewModel, card: AppItemFactory): Boolean {
            return ignoreWifi(viewModel, card)
        }

        private fun ignoreWifi(viewModel: VirusScanViewModel, card: AppItemFactory): Boolean {
            AntiFraudAppList.setIgnoreWifi(false)
            viewModel.logEvent("WiFiIgnore")
            // Replaces the current value with a new collection that lacks this card, so collectors
            // of cards see the change; if the card is absent, the content stays the same.
            viewModel.cards.update { it - card }
            return true
        }
    }
}
