// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.appcompat.internal.app.widget;

public interface SecondaryTabBar {
}
