/*
 * Pairs an action name with an ad card in AdActionItem. report accepts a list of them and returns
 * without reading the context or the items.
 */
package adaction;

import android.content.Context;

import java.util.List;

/** Reports user actions on ad cards (click, deeplink launch) to the ad service. */
public abstract class AdActionReporter {
    /** One action on one ad card. */
    public static class AdActionItem {
        public final String action;
        /**
         * Typed Object, so any card type can be passed.
         */
        public final Object card;

        public AdActionItem(String action, Object card) {
            this.action = action;
            this.card = card;
        }
    }

    /** Ad stand-in: this build has no ad service, so nothing is reported. */
    public static void report(Context context, List<AdActionItem> items) {
    }
}
