/*
 * Exception carrying an optional message for invalid parameters.
 */
package com.miui.networkassistant.monitor

class ParameterInvalidException(message: String?) : Exception(message)
