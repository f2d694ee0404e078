package lanvotix

import app.settings.Analytics
import kotlin.reflect.KProperty

class SpDelegate<T : Any>(
    private val key: String,
    private val defaultValue: T,
) {
    /**
     * Values are stored as their toString text under key, and defaultValue's text is used when
     * nothing is stored.
     */
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return Analytics.getString(
            key,
            defaultValue.toString()
        ) as T
    }
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        Analytics.putString(key, value.toString())
    }
}
