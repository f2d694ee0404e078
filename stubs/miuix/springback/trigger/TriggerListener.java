// Stand-in for the maker's miuix spring-back trigger listener (no callbacks of its own), written from its callers in this tree.
package miuix.springback.trigger;

public interface TriggerListener {
}
