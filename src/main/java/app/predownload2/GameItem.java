package app.predownload2;

import app.gamecenter.config.GameAward;

/**
 * Game entry shown in the pre-download list.
 */
public class GameItem {
    public String packageName;
    public String name;
    public boolean selected;

    /**
     * Attached configuration; not set by the constructor.
     */
    public GameAward award;

    /**
     * Leaves award null; it has to be assigned separately before anything reads it.
     */
    public GameItem(String packageName, String name, boolean selected) {
        this.packageName = packageName;
        this.name = name;
        this.selected = selected;
    }
}
