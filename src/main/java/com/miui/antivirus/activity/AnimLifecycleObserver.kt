/*
 * Ties the scan animation view to a lifecycle owner. On create the view is added to the fragment's
 * content frame, started, and scan state is collected while the owner is at least STARTED. Start
 * and stop resume and pause the animation, and destroy releases it.
 */
package com.miui.antivirus.activity

import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import antivirus.ui.AntivirusAnimator
import kotlinx.coroutines.launch

class AnimLifecycleObserver(
    private val fragment: ScanFragment
) : DefaultLifecycleObserver {

    /**
     * The cast runs at construction, so an inflated view that does not implement
     * AntivirusAnimator throws here.
     */
    val animView =
        fragment.getInflatedView() as AntivirusAnimator

    /**
     * 1. call [AntivirusAnimator.init]
     * 2. call [AntivirusAnimator.startAnim]
     */
    override fun onCreate(owner: LifecycleOwner) {
        val fl = fragment.getBinding().contentFrame
        // The view is typed only as AntivirusAnimator, so this second cast to View also throws if
        // the inflated view is not a View.
        fl.addView(animView as View)
        animView.init()
        animView.startAnim()
        owner.lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the owner falls below STARTED and
            // relaunches it on the next start.
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                fragment.collectScanState(observer = this@AnimLifecycleObserver)
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        animView.stopAnimAndRelease()
        owner.lifecycle.removeObserver(this)
    }

    override fun onStart(owner: LifecycleOwner) {
        animView.resume()
    }

    override fun onStop(owner: LifecycleOwner) {
        animView.pause()
    }
}
