/*
 * Hands out the host activity's ViewModelStore, so ViewModels from it are scoped to the activity,
 * not the fragment.
 */
package com.miui.antivirus.activity

import androidx.activity.ComponentActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(
    private val fragment: Fragment,
) : () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        // This throws if the fragment is detached or its host is not a ComponentActivity.
        val activity = fragment.requireActivity() as ComponentActivity
        return activity.viewModelStore
    }
}
