/*
 * Callbacks for hover entry, movement and exit, plus a hover-state query.
 */
package miuix.animation;

public interface ViewHoverListener {
    void onEnterHover();

    void onMoveHover();

    void onExitHover();

    boolean isHover();
}
