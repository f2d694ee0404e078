// Stand-in for the maker's miuix spring-back trigger manager under its plain names (over the host SpringBackTriggerHost of this tree), written from its callers in this tree.
package miuix.springback.trigger;

import android.content.Context;

import java.util.List;

import miuix.springback.trigger.Triggers.BottomTrigger;
import miuix.springback.trigger.Triggers.TopTrigger;
import miuix.springback.trigger.Triggers.Trigger;

public abstract class SpringBackTriggerManager extends SpringBackTriggerHost {
    /** The state after a release past a trigger point. */
    protected final TriggerState releaseState = triggerState;
    /** How much of the locked content stays showing. */
    protected int overlayGranted;

    public SpringBackTriggerManager(Context context) {
        super(context);
    }

    public void addTrigger(Trigger trigger) {
        c((TriggerHost.a_3) trigger);
    }

    public List<TriggerHost.a_3> getTriggers() {
        return d();
    }

    public TopTrigger getTopTrigger() {
        return f() instanceof TopTrigger ? (TopTrigger) f() : null;
    }

    /** The bottom trigger in use, else the first one. */
    public BottomTrigger getBottomTrigger() {
        if (getCurrentTrigger() instanceof BottomTrigger) return (BottomTrigger) getCurrentTrigger();
        for (TriggerHost.a_3 t : d()) {
            if (t instanceof BottomTrigger) return (BottomTrigger) t;
        }
        return null;
    }
}
