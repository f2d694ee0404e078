// Stand-in for the maker's miuix flexible-template level source (package name kept from its caller), written from its callers in this tree.
package levels;

public interface LevelSupplier {
    /** 1 for the normal layout, higher for larger ones. */
    int getLevel();
}
