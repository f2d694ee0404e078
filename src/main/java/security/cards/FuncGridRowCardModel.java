/*
 * A card model that reuses the grid-row card's behaviour without changes.
 */
package security.cards;

public class FuncGridRowCardModel extends GridRowCardModel {
}
