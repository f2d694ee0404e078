/*
 * Describes one wake-path rule linking a caller app to a callee app, with display labels, a count,
 * an allow set, a forbidden-chain value and several flags. One constructor family takes the
 * caller/callee pair. The other builds a single-entry row from a caller, a title and the enabled,
 * sticky, hidden and visible flags, and fills the callee side with fixed text. equals and hashCode
 * look only at caller and callee, so entries with the same pair collide in sets and maps whatever
 * their labels or count. callerPyInfo must be set before it is read.
 */
package app.permission.wakepath;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.cards.TextBufferPair;

import java.util.HashSet;

public final class WakePathRuleInfo {
    /**
     * getAllowList returns this set itself, so changes made through it show up in this rule.
     */
    private HashSet allowList;
    private final String callee;
    private String calleeLabel;
    private final String caller;
    private String callerLabel;
    public TextBufferPair callerPyInfo;
    private int count;
    private boolean ecmManagement;
    private boolean enabled;
    private boolean hidden;
    /**
     * Both default-arguments constructors put 3 here when the matching mask bit is set.
     */
    private int opForbiddenChain;
    private boolean sticky;
    private String title;
    private boolean visible;

    /**
     * title starts empty, and enabled, sticky, hidden and visible start false. A null caller,
     * callee, label or allowList throws at once.
     */
    public WakePathRuleInfo(String caller, String callee, String callerLabel, String calleeLabel, int count, HashSet allowList, int opForbiddenChain, boolean ecmManagement) {
        Intrinsics.checkNotNullParameter(caller, "caller");
        Intrinsics.checkNotNullParameter(callee, "callee");
        Intrinsics.checkNotNullParameter(callerLabel, "callerLabel");
        Intrinsics.checkNotNullParameter(calleeLabel, "calleeLabel");
        Intrinsics.checkNotNullParameter(allowList, "allowList");
        this.caller = caller;
        this.callee = callee;
        this.callerLabel = callerLabel;
        this.calleeLabel = calleeLabel;
        this.count = count;
        this.allowList = allowList;
        this.opForbiddenChain = opForbiddenChain;
        this.ecmManagement = ecmManagement;
        this.title = "";
    }

    // Default-arguments constructor: mask bits pick defaults for count, allowList, opForbiddenChain and ecmManagement
    public WakePathRuleInfo(String caller, String callee, String callerLabel, String calleeLabel, int count, HashSet allowList, int opForbiddenChain, boolean ecmManagement, int mask, DefaultConstructorMarker marker) {
        // Only bits 16, 32, 64 and 128 are read, so the four strings always come from the caller.
        // For example, mask 48 (16 + 32) gives count 0 and a new empty allow set.
        this(caller, callee, callerLabel, calleeLabel, (mask & 16) != 0 ? 0 : count, (mask & 32) != 0 ? new HashSet() : allowList, (mask & 64) != 0 ? 3 : opForbiddenChain, (mask & 128) != 0 ? false : ecmManagement);
    }

    public WakePathRuleInfo(String caller, String callerLabel, boolean enabled, String title, boolean sticky, boolean hidden, boolean visible, int opForbiddenChain, boolean ecmManagement) {
        // Mask 48 replaces the null allow set with a new HashSet and the count with 0, so the main
        // constructor's checks pass. Every row built this way has callee "callee", so two such
        // rows are equal exactly when their callers match.
        this(caller, "callee", callerLabel, "calleeLabel", 0, null, opForbiddenChain, ecmManagement, 48, null);
        Intrinsics.checkNotNullParameter(caller, "caller");
        Intrinsics.checkNotNullParameter(callerLabel, "callerLabel");
        Intrinsics.checkNotNullParameter(title, "title");
        this.enabled = enabled;
        this.title = title;
        this.sticky = sticky;
        this.hidden = hidden;
        this.visible = visible;
    }

    // Default-arguments constructor: each mask bit replaces the matching argument with its default
    public WakePathRuleInfo(String caller, String callerLabel, boolean enabled, String title, boolean sticky, boolean hidden, boolean visible, int opForbiddenChain, boolean ecmManagement, int mask, DefaultConstructorMarker marker) {
        // For example, mask 384 (128 + 256) yields opForbiddenChain 3 and ecmManagement false, and
        // passes the other seven arguments through.
        this((mask & 1) != 0 ? "" : caller, (mask & 2) != 0 ? "" : callerLabel, (mask & 4) != 0 ? false : enabled, (mask & 8) != 0 ? "" : title, (mask & 16) != 0 ? false : sticky, (mask & 32) != 0 ? false : hidden, (mask & 64) != 0 ? false : visible, (mask & 128) != 0 ? 3 : opForbiddenChain, (mask & 256) != 0 ? false : ecmManagement);
    }

    public final HashSet getAllowList() {
        return this.allowList;
    }

    public final String getCallee() {
        return this.callee;
    }

    public final String getCalleeLabel() {
        return this.calleeLabel;
    }

    public final String getCaller() {
        return this.caller;
    }

    public final String getCallerLabel() {
        return this.callerLabel;
    }

    public final TextBufferPair getCallerPyInfo() {
        // The field stays null until setCallerPyInfo runs. In that case Intrinsics.throwUninitializedPropertyAccessException is called instead
        // of returning the field.
        TextBufferPair textBufferPair = this.callerPyInfo;
        if (textBufferPair != null) {
            return textBufferPair;
        }
        Intrinsics.throwUninitializedPropertyAccessException("callerPyInfo");
        // Never reached, as the call above always throws.
        return null;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getOpForbiddenChain() {
        return this.opForbiddenChain;
    }

    @Override
    public boolean equals(Object obj) {
        return (obj instanceof WakePathRuleInfo) && Intrinsics.areEqual(((WakePathRuleInfo) obj).caller, this.caller) && Intrinsics.areEqual(((WakePathRuleInfo) obj).callee, this.callee);
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, so equal rules hash alike. The multiply may overflow
        // and wrap, which still gives the same result for the same pair.
        return (this.caller.hashCode() * 31) + this.callee.hashCode();
    }

    public final String getTitle() {
        return this.title;
    }

    public final boolean isEcmManagement() {
        return this.ecmManagement;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final boolean isSticky() {
        return this.sticky;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Both label setters reject null by throwing, so the labels stay non-null as the constructor
     * requires.
     */
    public final void setCalleeLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        this.calleeLabel = label;
    }

    public final void setCallerLabel(String label) {
        Intrinsics.checkNotNullParameter(label, "<set-?>");
        this.callerLabel = label;
    }

    public final void setCallerPyInfo(TextBufferPair textBufferPair) {
        Intrinsics.checkNotNullParameter(textBufferPair, "<set-?>");
        this.callerPyInfo = textBufferPair;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setOpForbiddenChain(int opForbiddenChain) {
        this.opForbiddenChain = opForbiddenChain;
    }

    @Override
    public String toString() {
        // Leaves out title, the enabled, sticky, hidden and visible flags, and callerPyInfo.
        return "WakePathRuleInfo(caller=" + this.caller + ", callee=" + this.callee + ", callerLabel=" + this.callerLabel + ", calleeLabel=" + this.calleeLabel + ", count=" + this.count + ", allowList=" + this.allowList + ", opForbiddenChain=" + this.opForbiddenChain + ", isEcmManagement=" + this.ecmManagement + ")";
    }
}
