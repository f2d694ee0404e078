/*
 * Holds one warning's msgId, did and alertType for the request's messageAlertList.
 */
package com.miui.warningcenter.mijia.api.impl

internal data class RequestBodyMessageAlertList(val msgId: String, val did: String, val alertType: String)
