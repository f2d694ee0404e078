/*
 * keyFor joins pkg and userId into one flag key; for example, pkg a.b with user 0 gives
 * flare_video_a.b_0.
 */
package safety.monitor;

/**
 * Keys of the per-app, per-user flags that say whether video use shows in the full-screen flare.
 */
final class SelvaZaStats {
    private SelvaZaStats() {
    }

    static String keyFor(String pkg, int userId) {
        return "flare_video_" + pkg + "_" + userId;
    }
}
