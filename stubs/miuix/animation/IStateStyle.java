// Stand-in for the maker's miuix state style type, written from its callers in this tree.
package miuix.animation;

/** What Folme.useValue gives; the callers use it as a FolmeStyle. */
public interface IStateStyle {
}
