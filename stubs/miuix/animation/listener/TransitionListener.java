// Stand-in for the maker's miuix animation listener, written from its callers in this tree.
package miuix.animation.listener;

import java.util.Collection;

public class TransitionListener {
    public void onBegin(Object toTag) {
    }

    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onComplete(Object toTag) {
    }

    public void onCancel(Object toTag) {
    }
}
