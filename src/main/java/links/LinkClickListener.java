/*
 * Callback with one method, so a lambda can implement it.
 */
package links;

/** Told the URL and the text of a tapped link span. */
public interface LinkClickListener {
    void onResult(String url, String text);
}
