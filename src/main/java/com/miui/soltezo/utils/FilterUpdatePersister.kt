/*
 * Persists each filter change it receives by writing the chosen filter id, switch and strength
 * into the provider row for that package, then logs how many rows were updated.
 */
package com.miui.soltezo.utils

import app.appswitch.FilterAdapter.FilterItemModel
import android.net.Uri
import android.util.Log
import androidx.core.content.contentValuesOf
import com.miui.common.AppContextHolder
import kotlinx.coroutines.flow.FlowCollector

object FilterUpdatePersister : FlowCollector<HashMap<String, Any>> {
    private const val TAG = "GameFilter_Utils"

    override suspend fun emit(value: HashMap<String, Any>) {
        // Expects the map built by updateFilterModel, with a String under pkg and a
        // FilterItemModel under model; anything else fails the cast.
        val pkg = value["pkg"] as String
        val model = value["model"] as FilterItemModel
        val values = contentValuesOf()
        values.put("current_id", model.id)
        // A null switch is stored as -1, true as 1 and false as 0; a null strength is likewise
        // stored as -1.
        values.put("vignetting_switch", model.openSwitch?.run { if (this) 1 else 0 } ?: -1)
        values.put("current_strength", model.strength ?: -1)
        val count = AppContextHolder.getApplication().contentResolver.update(
            Uri.parse("content://com.xiaomi.Joyose.provider/game_supported_effects"),
            values, "package_name = ?", arrayOf(pkg)
        )
        Log.i(TAG, "update $pkg, values =  $values, result = $count")
    }
}
