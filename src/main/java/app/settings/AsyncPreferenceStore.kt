/*
 * Reads a boolean preference off the main thread and reports either the value or the error back on
 * the main thread through an optional callback. Each call uses a throwaway scope of its own.
 */
package app.settings

import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AsyncPreferenceStore : AppSettingsPrefs() {

    companion object

    interface Callback {
        fun onSuccess(value: Any)
        fun onError(error: Int, message: String)
    }

    fun fetchBoolean(key: String, def: Boolean, callback: Callback?) {
        // A fresh job per call, so cancelling one fetch cannot affect another.
        val job = SupervisorJob()
        val scope = CoroutineScope(Dispatchers.Main + job)

        scope.launch(Dispatchers.IO) {
            try {
                val result = getBoolean(key, def)
                Log.i("AsyncPreferenceStore", "key: $key ,getPreferenceBoolean:$result")
                withContext(Dispatchers.Main) {
                    callback?.onSuccess(result)
                }
            } catch (e: Exception) {
                withContext(Dispatchers.Main) {
                    // Any failure is reported with code -1 and the exception text.
                    callback?.onError(-1, e.toString())
                }
            } finally {
                // Cancelling in finally tears down the one-shot scope on both the success path and
                // the error path.
                scope.cancel()
            }
        }
    }
}
