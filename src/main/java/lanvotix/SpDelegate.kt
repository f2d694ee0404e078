/*
 * Property delegate that keeps a value as text in AppSettingsPrefs under a fixed key. Reads turn
 * the text back into the type of the default value, and writes store value.toString().
 */
package lanvotix

import app.settings.AppSettingsPrefs
import kotlin.reflect.KProperty

class SpDelegate<T : Any>(
    private val key: String,
    private val defaultValue: T,
) {
    operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return fromText(
            AppSettingsPrefs.getString(
                key,
                defaultValue.toString()
            ).toString()
        )
    }

    /**
     * Unparseable text falls back to the default, so "abc" read for an Int default yields that
     * default; a Boolean accepts only "true" or "false", and other types return the raw text.
     */
    @Suppress("UNCHECKED_CAST")
    private fun fromText(text: String): T = when (defaultValue) {
        is Int -> text.toIntOrNull() ?: defaultValue
        is Long -> text.toLongOrNull() ?: defaultValue
        is Short -> text.toShortOrNull() ?: defaultValue
        is Byte -> text.toByteOrNull() ?: defaultValue
        is Float -> text.toFloatOrNull() ?: defaultValue
        is Double -> text.toDoubleOrNull() ?: defaultValue
        is Boolean -> when (text) {
            "true" -> true
            "false" -> false
            else -> defaultValue
        }
        else -> text
    } as T
    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        AppSettingsPrefs.putString(key, value.toString())
    }
}
