/*
 * Top-level JSON body pairing the warning header with its per-message alert entries.
 */
package com.miui.warningcenter.mijia.api.impl

internal data class RequestPayload(val warning: RequestBodyWarning, val messageAlertList: List<RequestBodyMessageAlertList>)
