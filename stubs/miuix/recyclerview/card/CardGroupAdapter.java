// Stand-in for the maker's miuix card-group adapter, written from its callers in this tree.
package miuix.recyclerview.card;

public abstract class CardGroupAdapter extends BaseCardGroupAdapter {
}
