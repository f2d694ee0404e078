/*
 * Holds lock-verification UI state for one ViewModelStoreOwner: three nullable flags backed by
 * LiveDataDelegate, plus a fingerprint-visibility LiveData that returns to true two seconds after
 * it is hidden.
 */
package password

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewModelScope
import app.account.LiveDataDelegate
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class LockVerifyViewModel : ViewModel() {

    companion object {
        @JvmStatic
        fun getInstance(owner: ViewModelStoreOwner): LockVerifyViewModel {
            val factory = ViewModelProvider.NewInstanceFactory()
            val viewModelProvider = ViewModelProvider(owner, factory)
            return viewModelProvider[LockVerifyViewModel::class.java]
        }
    }

    var isPasswordConfirm: Boolean? by LiveDataDelegate {
        defaultPasswordConfirm()
    }

    var isNeedPass: Boolean? by LiveDataDelegate {
        defaultNeedPass()
    }

    var isHandleFingerprintDialog: Boolean? by LiveDataDelegate {
        defaultHandleFingerprintDialog()
    }

    private val fingerprintVisible = MutableLiveData(true)

    fun getFingerprintVisible(): LiveData<Boolean> = fingerprintVisible

    /**
     * Call on the main thread, since it sets LiveData.value. Each false call starts its own timer
     * in viewModelScope, and a later call does not cancel it. Hiding at 0 s and again at 1 s shows
     * the view at 2 s. Clearing the ViewModel cancels pending timers.
     */
    fun setFingerprintVisible(visible: Boolean) {
        fingerprintVisible.value = visible
        if (!visible) {
            viewModelScope.launch {
                // 等待两秒
                delay(2000)
                fingerprintVisible.value = true
            }

        }
    }
}

/**
 * These supply the start values in the lambdas given to LiveDataDelegate above, and each returns
 * false.
 */
internal fun defaultPasswordConfirm(): Boolean {
    return false
}

internal fun defaultNeedPass(): Boolean {
    return false
}

internal fun defaultHandleFingerprintDialog(): Boolean {
    return false
}
