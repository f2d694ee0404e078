// Stand-in for the maker's miuix bottom trigger callback under its plain name (over the host's c_2.j_2), written from its callers in this tree.
package miuix.springback.trigger;

import miuix.springback.trigger.Triggers.BottomTrigger;

public abstract class BottomTriggerCallback implements c_2.j_2 {
    /** The trigger finished its work. */
    public abstract void onBottomTrigger(BottomTrigger bottomTrigger);

    /** The trigger completed in the given state. */
    public abstract void onBottomIdle(BottomTrigger bottomTrigger, int index);

    /** The trigger started its work. */
    public abstract void onBottomEnter(BottomTrigger bottomTrigger);

    /** The trigger was cancelled. */
    public abstract void onBottomExit(BottomTrigger bottomTrigger);

    private static BottomTrigger of(a_2.b_2 trigger) {
        return trigger instanceof BottomTrigger ? (BottomTrigger) trigger : null;
    }

    @Override
    public final void onComplete(a_2.b_2 bottomTrigger, int state) {
        onBottomIdle(of(bottomTrigger), state);
    }

    @Override
    public final void onStart(a_2.b_2 bottomTrigger) {
        onBottomEnter(of(bottomTrigger));
    }

    @Override
    public final void onCancel(a_2.b_2 bottomTrigger) {
        onBottomExit(of(bottomTrigger));
    }

    @Override
    public final void onFinish(a_2.b_2 bottomTrigger) {
        onBottomTrigger(of(bottomTrigger));
    }
}
