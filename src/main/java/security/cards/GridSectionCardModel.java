/*
 * A card model that reuses the grid-title card's grid layout and click handling without changes.
 */
package security.cards;

public class GridSectionCardModel extends GridTitleCardModel {
}
