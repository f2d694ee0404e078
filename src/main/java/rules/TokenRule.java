/*
 * Base for rules that both split text into tokens and count hits; expandAll applies expandToken to
 * each token in order and joins the results into one list.
 */
package rules;

import engine.RuleTarget;

import java.util.ArrayList;
import java.util.List;

public abstract class TokenRule extends ByteEncoder {
    protected boolean matched;

    public TokenRule() {
        this.matched = false;
    }

    public boolean apply(RuleTarget target, int[] ruleCounts, int offset) {
        boolean result = false;
        // Unlike ConfigRule.apply, a null target is passed through; only the counts array and the
        // offset are checked.
        if (ruleCounts != null && offset < ruleCounts.length) {
            result = this.applyRule(target, ruleCounts, offset);
        }
        return result;
    }

    public abstract boolean applyRule(RuleTarget target, int[] ruleCounts, int offset);

    protected abstract List expandToken(String token);

    public List expandAll(List tokens) {
        List results = new ArrayList();
        for (String token : (List<String>) tokens) {
            results.addAll(this.expandToken(token));
        }
        return results;
    }

    /**
     * RuleManager calls this before each target so matched starts out false.
     */
    protected void reset() {
        this.matched = false;
    }
}
