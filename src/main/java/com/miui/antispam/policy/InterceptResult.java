/*
 * An immutable record of one policy decision, with fields that are public, final and set once. The
 * two-argument constructor delegates with a null rule name for results that have no rule.
 */
package com.miui.antispam.policy;

/**
 * What a policy decided: whether it matched, the block type it reports (0 lets the message
 * through, other values name the reason) and the matching rule, if any.
 */
public class InterceptResult {
    public final boolean matched;
    public final int blockType;
    public final String ruleName;

    public InterceptResult(boolean matched, int blockType) {
        this(matched, blockType, null);
    }

    public InterceptResult(boolean matched, int blockType, String ruleName) {
        this.matched = matched;
        this.blockType = blockType;
        this.ruleName = ruleName;
    }
}
