/*
 * Callbacks a card list receives when an app's download state or its installed package changes.
 */
package t8;

/**
 * A card list that follows the offered apps: their download state and their installs.
 */
public interface CardController {
    void handleStateChanged(String packageName, int oldState, int state);

    void handlePackageChanged(String packageName);
}
