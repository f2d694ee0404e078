package timer

/** Which downloader runs the predownload job's current task. */
enum class DownloadType { Idle, Tencent, InGame, Unsupported }
