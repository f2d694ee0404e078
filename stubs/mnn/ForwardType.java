// Stand-in for the on-device neural net runtime's ForwardType, written from its callers in this tree.
package mnn;

/** The backend a session runs on, with the runtime's number for it. */
public enum ForwardType {
    FORWARD_CPU(0);

    public final int type;

    ForwardType(int type) {
        this.type = type;
    }
}
