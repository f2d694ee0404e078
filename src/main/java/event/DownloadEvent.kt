/*
 * A sealed hierarchy, so a when over an event can cover all four cases without an else; each case
 * is a data class and compares by value.
 */
package event

/** What a predownload downloader tells its listener about the current task. */
sealed class DownloadEvent {
    /** The game's download service is bound and takes a start. */
    data class Prepared(val code: Int) : DownloadEvent()

    data class Progress(val message: String, val progress: Int) : DownloadEvent()

    /** requestId carries the service's retry delay in seconds, as text, where it gives one. */
    data class Fail(val code: Int, val message: String, val requestId: String? = null) : DownloadEvent()

    /** extra is the service's result JSON (e.g. {"totalSize":1024}), where it gives one. */
    data class Complete(val extra: String? = null) : DownloadEvent()
}
