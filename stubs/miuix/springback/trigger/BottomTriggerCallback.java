// Stand-in for the maker's miuix class of the same name, written from its callers in this tree.
package miuix.springback.trigger;

public class BottomTriggerCallback {
}
