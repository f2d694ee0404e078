/*
 * Supplies the host activity's default ViewModel factory, read at each invoke.
 */
package com.miui.antivirus.activity

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws if the fragment is not attached, and the cast throws if the host
        // is not a ComponentActivity.
        val activity = fragment.requireActivity() as ComponentActivity
        return activity.defaultViewModelProviderFactory
    }
}
