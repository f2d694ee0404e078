/*
 * Declares a lookup that returns a text label for each integer index.
 */
package api.card;

public interface CardLabelProvider {

    String getLabel(int index);

}
