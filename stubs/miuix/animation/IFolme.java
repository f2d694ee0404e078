// Stand-in for the maker's miuix per-target animation handle, written from its callers in this tree.
package miuix.animation;

public interface IFolme {
    ITouchStyle touch();

    IHoverStyle hover();

    IVisibleStyle visible();

    FolmeStyle state();
}
