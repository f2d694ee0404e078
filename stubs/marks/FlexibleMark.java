// Stand-in for the maker's miuix flexible mark base (package name kept from its caller), written from its callers in this tree.
package marks;

/** Base of the flexible marks, such as miuix.flexible.mark.ViewList; no caller uses a member. */
public abstract class FlexibleMark {
}
