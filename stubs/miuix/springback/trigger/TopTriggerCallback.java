// Stand-in for the maker's miuix top trigger callback under its plain name (over the host's SpringBackTriggerHost.k_2), written from its callers in this tree.
package miuix.springback.trigger;

import miuix.springback.trigger.Triggers.TopTrigger;

public abstract class TopTriggerCallback implements SpringBackTriggerHost.k_2 {
    /** The trigger was cancelled at the given index. */
    public abstract void onTopTrigger(TopTrigger topTrigger, int index);

    /** The trigger finished. */
    public abstract void onTopIdle(TopTrigger topTrigger);

    /** The trigger started its work. */
    public abstract void onTopEnter(TopTrigger topTrigger);

    /** The trigger completed its work. */
    public abstract void onTopExit(TopTrigger topTrigger);

    private static TopTrigger of(TriggerHost.c_2 trigger) {
        return trigger instanceof TopTrigger ? (TopTrigger) trigger : null;
    }

    @Override
    public final void onComplete(TriggerHost.c_2 topTrigger) {
        onTopExit(of(topTrigger));
    }

    @Override
    public final void onFinish(TriggerHost.c_2 topTrigger) {
        onTopIdle(of(topTrigger));
    }

    @Override
    public final void onCancel(TriggerHost.c_2 topTrigger, int state) {
        onTopTrigger(of(topTrigger), state);
    }

    @Override
    public final void onStart(TriggerHost.c_2 topTrigger) {
        onTopEnter(of(topTrigger));
    }
}
