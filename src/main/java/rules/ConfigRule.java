/*
 * Base for rules loaded from a binary stream; apply returns false without calling applyRule when
 * the target or counts array is null or the offset is past the array's end.
 */
package rules;

import engine.RuleTarget;

import java.io.DataInputStream;
import java.io.IOException;

public abstract class ConfigRule extends ByteEncoder {
    public boolean apply(RuleTarget target, int[] ruleCounts, int offset) {
        boolean result = false;
        if (target != null && ruleCounts != null && offset < ruleCounts.length) {
            result = this.applyRule(target, ruleCounts, offset);
        }
        return result;
    }

    protected abstract boolean applyRule(RuleTarget target, int[] ruleCounts, int offset);

    public abstract void readConfig(DataInputStream in) throws IOException;
}
