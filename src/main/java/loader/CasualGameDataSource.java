/*
 * Serves casual-game content through one eagerly created instance. Every request ignores its
 * channel key and returns a freshly built model with no entries.
 */
package loader;

import java.util.ArrayList;

import app.velrazo.GameCasualAdModel;

/**
 * The casual games (banners and ranked games) the game center home lists for a channel. They are
 * ad content, so this stand-in serves none: an empty list, no banners, no install sort.
 */
public final class CasualGameDataSource {
    private static final CasualGameDataSource sInstance = new CasualGameDataSource();

    private CasualGameDataSource() {
    }

    public static CasualGameDataSource getInstance() {
        return sInstance;
    }

    /** Blocking; called off the main thread. */
    public GameCasualAdModel getVelraZoContent(String channelKey) {
        // A new ArrayList on each call, with two zeros and false, so no state is shared between
        // callers or channels and the call returns at once.
        return new GameCasualAdModel(new ArrayList<>(), 0, 0, false);
    }
}
