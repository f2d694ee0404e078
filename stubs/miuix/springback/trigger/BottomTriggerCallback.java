// Stand-in for the maker's miuix bottom trigger callback under its plain name (over the host's SpringBackTriggerHost.j_2), written from its callers in this tree.
package miuix.springback.trigger;

import miuix.springback.trigger.Triggers.BottomTrigger;

public abstract class BottomTriggerCallback implements SpringBackTriggerHost.j_2 {
    /** The trigger finished its work. */
    public abstract void onBottomTrigger(BottomTrigger bottomTrigger);

    /** The trigger completed in the given state. */
    public abstract void onBottomIdle(BottomTrigger bottomTrigger, int index);

    /** The trigger started its work. */
    public abstract void onBottomEnter(BottomTrigger bottomTrigger);

    /** The trigger was cancelled. */
    public abstract void onBottomExit(BottomTrigger bottomTrigger);

    private static BottomTrigger of(TriggerHost.b_2 trigger) {
        return trigger instanceof BottomTrigger ? (BottomTrigger) trigger : null;
    }

    @Override
    public final void onComplete(TriggerHost.b_2 bottomTrigger, int state) {
        onBottomIdle(of(bottomTrigger), state);
    }

    @Override
    public final void onStart(TriggerHost.b_2 bottomTrigger) {
        onBottomEnter(of(bottomTrigger));
    }

    @Override
    public final void onCancel(TriggerHost.b_2 bottomTrigger) {
        onBottomExit(of(bottomTrigger));
    }

    @Override
    public final void onFinish(TriggerHost.b_2 bottomTrigger) {
        onBottomTrigger(of(bottomTrigger));
    }
}
