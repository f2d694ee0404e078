/*
 * A plain holder: everything is final except selected, so the panel can flip a card's choice in
 * place without building a new card.
 */
package gamemode;

/**
 * One choice card of the game mode panel: its icon, title, the screen gravity it stands for,
 * whether it is chosen, and the key its click is tracked under.
 */
public class GameModeCard {
    public final int iconRes;
    public final int titleRes;
    public final int gravity;
    public boolean selected;
    public final String key;

    public GameModeCard(int iconRes, int titleRes, int gravity, boolean selected, String key) {
        this.iconRes = iconRes;
        this.titleRes = titleRes;
        this.gravity = gravity;
        this.selected = selected;
        this.key = key;
    }
}
