/*
 * Single-method Kotlin interface; each event arrives as one DownloadEvent object.
 */
package listener

import event.DownloadEvent

/** Receives the events of a predownload downloader. */
interface DownloadListener {
    fun onDownloadEvent(event: DownloadEvent)
}
