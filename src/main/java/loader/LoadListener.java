/*
 * Callback for one content request; CasualGameRegistry.request calls exactly one of
 * onNetworkState(false) or onLoadFail on it, synchronously.
 */
package loader;

/**
 * Answers one request of the game center home (see CasualGameRegistry): first whether the network
 * is there, then the loaded content or why it could not be loaded.
 */
public interface LoadListener {
    void onNetworkState(boolean isConnected);

    void onLoadSuccess(Object data);

    void onLoadFail(String errorMsg);
}
