/*
 * Backs the earthquake main screen with three tasks. It moves a locally stored emergency contact
 * into the system SOS contacts provider. It turns the subscribed-city list into a short summary
 * string. It also fetches a one-shot network location. The first two results reach the UI through
 * LiveData set with postValue, so they can be triggered from any thread; the location is returned
 * from a suspend function instead.
 */
package com.miui.earthquakewarning.ui

import android.annotation.SuppressLint
import android.content.ContentValues
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.core.location.LocationManagerCompat
import androidx.core.os.CancellationSignal
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.miui.earthquakewarning.model.SaveAreaResult
import com.miui.earthquakewarning.service.ManageSubscribeDataTask
import com.miui.earthquakewarning.utils.Utils
import com.miui.securitycenter.Application
import com.miui.securitycenter.R
import java.util.concurrent.Executor
import kotlin.coroutines.resume
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withTimeoutOrNull

class EarthquakeMainActivityViewModel : ViewModel() {
    private val SOS_CONTACTS_URI =
        Uri.parse("content://com.android.settings.emergency.SosContactsProvider")

    companion object {
        private const val TAG = "EarthquakeMainViewModel"
    }

    private val contactMergedLiveData = MutableLiveData<Boolean>()

    fun getContanctMergedLiveData(): LiveData<Boolean> {
        return contactMergedLiveData
    }


    /**
     * Inserts the stored number and name as one row into the SOS provider. An empty number skips
     * the insert, and any exception is logged, never thrown.
     */
    private fun realMergeContacts() {
        try {
            val phoneNumer = Utils.getContact()
            val name = Utils.getContactName()
            if (TextUtils.isEmpty(phoneNumer)) {
                Log.i(TAG, "no need to merge contact")
                return
            }
            val cv = ContentValues()
            cv.put("name", name)
            cv.put("number", phoneNumer)
            val uri = Application.getInstance().contentResolver.insert(SOS_CONTACTS_URI, cv)
            Log.i(TAG, "merge contact success " + (if (uri != null) "success" else "fail"))
        } catch (ex: Exception) {
            Log.e(TAG, "realMergeContacts: ", ex)
        }
    }

    /**
     * The stored contact is cleared and true is posted even when the insert failed or threw. So a
     * merge is tried at most once per stored contact.
     */
    fun mergeContacts() {
        if (TextUtils.isEmpty(Utils.getContact())) {
            return
        }
        realMergeContacts()
        Utils.setContact(null)
        Utils.setContactName(null)
        contactMergedLiveData.postValue(true)
    }

    private val _subscribeLiveData = MutableLiveData<String>()
    fun getSubscribeLiveData(): LiveData<String> {
        return _subscribeLiveData
    }

    fun getSubscribeCities() {
        // The callback, built around this ViewModel, is set before execute so it is in place when
        // the task runs.
        with(ManageSubscribeDataTask(3)) {
            setCallBack(SubscribeCitiesCallback(this@EarthquakeMainActivityViewModel))
            execute()
        }
    }

    fun onSubscribeCitiesUpdated(list: List<SaveAreaResult>) {
        // Example: cities [A, B, C] mark A and B selected and post "A、B" followed by the
        // earthquake_subscribe_citys string. [A, B] posts "A、B" with no suffix. An empty list
        // posts "". Items past the second are left unchanged.
        if (list.isNotEmpty()) {
            val subscribeCitys = mutableListOf<String?>()
            // 最多显示前两个订阅城市
            for (i in list.indices) {
                if (i < 2) {
                    list[i].apply {
                        isSelect = true
                        subscribeCitys.add(city)
                    }
                }
            }
            _subscribeLiveData.postValue(
                subscribeCitys.joinToString("、") +
                        (if (list.size > 2) Application.getAppContext()
                            .getString(R.string.earthquake_subscribe_citys) else "")
            )
        } else {
            _subscribeLiveData.postValue("")
        }
    }


    /**
     * Suspends on Dispatchers.Default for one network-provider fix and returns null if none
     * arrives within 7 seconds. The timeout cancels the inner coroutine, which then cancels the
     * platform request through the CancellationSignal. The permission lint check is suppressed, so
     * callers must already hold location permission.
     */
    @SuppressLint("MissingPermission")
    suspend fun getLocation(
        context: Context,
    ): Location? = withContext(Dispatchers.Default, block = {
        withTimeoutOrNull(7.seconds) {
            suspendCancellableCoroutine<Location?> { cont ->
                val locationManager =
                    context.getSystemService(LocationManager::class.java)
                val signal = CancellationSignal()

                // The !! throws NullPointerException if the LocationManager service is
                // unavailable.
                LocationManagerCompat.getCurrentLocation(
                    locationManager!!,
                    LocationManager.NETWORK_PROVIDER,
                    signal,
                    Executor { it.run() },
                    cont::resume
                )
                cont.invokeOnCancellation {
                    signal.cancel()
                }
            }
        }
    })

}
