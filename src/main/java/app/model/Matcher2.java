/*
 * Provides a title, a subtitle and an object-matching test.
 */
package app.model;

public interface Matcher2 extends Marker {

    public String getTitle();

    public String getSubtitle();
    
    public boolean matches(final Object obj);
}
