/*
 * Public abstract subtype of ScrollAnimation that adds no members.
 */
package app.scroll;

public abstract class ScrollHelper extends ScrollAnimation {
}
