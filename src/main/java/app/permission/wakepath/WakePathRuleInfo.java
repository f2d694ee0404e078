package app.permission.wakepath;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import app.cards.TextBufferPair;

import java.util.HashSet;

/**
 * Rule for one caller/callee pair. Equality and hash use only caller and callee, so two rules for
 * the same pair collapse to one in a HashSet, whatever their labels, counts or flags.
 */
public final class WakePathRuleInfo {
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
    private int opForbiddenChain;
    private boolean sticky;
    private String title;
    private boolean visible;

    public WakePathRuleInfo(String str, String str2, String str3, String str4, int i, HashSet hashSet, int i2, boolean z) {
        Intrinsics.checkNotNullParameter(str, "caller");
        Intrinsics.checkNotNullParameter(str2, "callee");
        Intrinsics.checkNotNullParameter(str3, "callerLabel");
        Intrinsics.checkNotNullParameter(str4, "calleeLabel");
        Intrinsics.checkNotNullParameter(hashSet, "allowList");
        this.caller = str;
        this.callee = str2;
        this.callerLabel = str3;
        this.calleeLabel = str4;
        this.count = i;
        this.allowList = hashSet;
        this.opForbiddenChain = i2;
        this.ecmManagement = z;
        // Title starts empty. Only the nine-argument constructor sets another value.
        this.title = "";
    }

    // Default-arguments constructor: mask bits pick defaults for count, allowList, opForbiddenChain and ecmManagement
    public WakePathRuleInfo(String str, String str2, String str3, String str4, int i, HashSet hashSet, int i2, boolean z, int i3, DefaultConstructorMarker marker) {
        // Example: mask 48 (16|32) replaces count with 0 and allowList with a new empty set, and
        // keeps the passed chain and flag.
        this(str, str2, str3, str4, (i3 & 16) != 0 ? 0 : i, (i3 & 32) != 0 ? new HashSet() : hashSet, (i3 & 64) != 0 ? 3 : i2, (i3 & 128) != 0 ? false : z);
    }

    public WakePathRuleInfo(String str, String str2, boolean z, String str3, boolean z2, boolean z3, boolean z4, int i, boolean z5) {
        // Callee fields get the literal strings "callee" and "calleeLabel". So all rules built
        // this way are equal whenever their callers match. Mask 48 swaps the null allowList for a
        // new empty set.
        this(str, "callee", str2, "calleeLabel", 0, null, i, z5, 48, null);
        // These checks run only after this(...), because a constructor call must come first.
        Intrinsics.checkNotNullParameter(str, "caller");
        Intrinsics.checkNotNullParameter(str2, "callerLabel");
        Intrinsics.checkNotNullParameter(str3, "title");
        this.enabled = z;
        this.title = str3;
        this.sticky = z2;
        this.hidden = z3;
        this.visible = z4;
    }

    // Default-arguments constructor: each mask bit replaces the matching argument with its default
    public WakePathRuleInfo(String str, String str2, boolean z, String str3, boolean z2, boolean z3, boolean z4, int i, boolean z5, int i2, DefaultConstructorMarker marker) {
        // Example: mask 128 replaces the chain value with 3. Mask 0 keeps every argument.
        this((i2 & 1) != 0 ? "" : str, (i2 & 2) != 0 ? "" : str2, (i2 & 4) != 0 ? false : z, (i2 & 8) != 0 ? "" : str3, (i2 & 16) != 0 ? false : z2, (i2 & 32) != 0 ? false : z3, (i2 & 64) != 0 ? false : z4, (i2 & 128) != 0 ? 3 : i, (i2 & 256) != 0 ? false : z5);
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
        // Example: caller "a" (97) and callee "b" (98) give 97*31+98 = 3105.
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

    public final void setCalleeLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.calleeLabel = str;
    }

    public final void setCallerLabel(String str) {
        Intrinsics.checkNotNullParameter(str, "<set-?>");
        this.callerLabel = str;
    }

    public final void setCallerPyInfo(TextBufferPair textBufferPair) {
        Intrinsics.checkNotNullParameter(textBufferPair, "<set-?>");
        this.callerPyInfo = textBufferPair;
    }

    public final void setCount(int i) {
        this.count = i;
    }

    public final void setOpForbiddenChain(int i) {
        this.opForbiddenChain = i;
    }

    @Override
    public String toString() {
        // The output leaves out title, callerPyInfo and every flag except ecmManagement.
        String str = this.caller;
        String str2 = this.callee;
        String str3 = this.callerLabel;
        String str4 = this.calleeLabel;
        int i = this.count;
        HashSet hashSet = this.allowList;
        return "WakePathRuleInfo(caller=" + str + ", callee=" + str2 + ", callerLabel=" + str3 + ", calleeLabel=" + str4 + ", count=" + i + ", allowList=" + hashSet + ", opForbiddenChain=" + this.opForbiddenChain + ", isEcmManagement=" + this.ecmManagement + ")";
    }
}
