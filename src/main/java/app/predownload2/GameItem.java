package app.predownload2;

import app.gamecenter.config.GameAward;

/**
 * Game entry shown in the pre-download list.
 */
public class GameItem {
    public String title;
    public String packageName;
    public boolean enabled;

    /**
     * Attached configuration; not set by the constructor.
     */
    public GameAward info;

    /**
     * Leaves info null; it has to be assigned separately before anything reads it.
     */
    public GameItem(String title, String packageName, boolean enabled) {
        this.title = title;
        this.packageName = packageName;
        this.enabled = enabled;
    }
}
