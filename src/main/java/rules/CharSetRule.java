/*
 * A configurable rule that records, for each configured character, whether it occurs anywhere in
 * the target's text.
 */
package rules;

import engine.RuleTarget;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CharSetRule extends ConfigRule {
    private int[][] buckets;
    private List chars;
    int firstIndex;
    int lastIndex;

    public CharSetRule() {
        this.buckets = null;
        this.chars = null;
        this.firstIndex = 0;
        this.lastIndex = 0;
    }

    @Override
    protected int count() {
        return this.chars.size();
    }

    @Override
    public boolean applyRule(RuleTarget target, int[] ruleCounts, int offset) {
        boolean matched = false;
        String text = target.getText();
        // Character i owns slot offset + i, so chars 'a' and 'b' on text "bat" bump both slots,
        // and a repeated character gets its own separate slot.
        for (int i = 0; i < this.chars.size(); ++i) {
            Character c = (Character) this.chars.get(i);
            if (text.indexOf(c.charValue()) != -1) {
                ruleCounts[offset + i]++;
                matched = true;
            }
        }
        return matched;
    }

    @Override
    public void readConfig(DataInputStream in) throws IOException {
        // Expects an int count followed by that many two-byte chars; count and applyRule need this
        // to run first because chars starts null.
        this.chars = new ArrayList<Character>();
        int charCount = in.readInt();
        for (int i = 0; i < charCount; ++i) {
            char c = in.readChar();
            this.chars.add(c);
        }
    }
}
