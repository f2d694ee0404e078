package monitor

/** The default network as the predownload job sees it; free means not metered. */
data class NetworkState(val isConnected: Boolean, val isFree: Boolean)
