/*
 * Counts a target into a single slot when its text is at least a configured length.
 */
package rules;

import engine.RuleTarget;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.List;

public class LengthRule extends ConfigRule {
    List values;
    int startIndex;
    int endIndex;
    int minLength;

    public LengthRule() {
        this.values = null;
        this.startIndex = 0;
        this.endIndex = 0;
        this.minLength = 0;
    }

    private int textLength(RuleTarget target) {
        String text = target.getText();
        return text.length();
    }

    @Override
    public boolean applyRule(RuleTarget target, int[] ruleCounts, int offset) {
        // With minLength 5, "hello" increments ruleCounts[offset] and "hi" does not; before
        // readConfig minLength is 0, so every text matches.
        if (this.textLength(target) >= this.minLength) {
            ruleCounts[offset]++;
            return true;
        }
        return false;
    }

    @Override
    public void readConfig(DataInputStream in) throws IOException {
        // Reads exactly one int from the stream.
        this.minLength = in.readInt();
    }
}
