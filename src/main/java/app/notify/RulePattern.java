/*
 * Holds one compiled regex and reports whether a message matches it as a whole.
 */
package app.notify;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RulePattern {
    public final Pattern pattern;

    public RulePattern(Pattern pattern) {
        this.pattern = pattern;
    }

    public boolean matches2(String message) {
        Matcher matcher = pattern.matcher(message);
        // A null message makes Pattern.matcher throw NullPointerException.
        return matcher.matches();
    }
}
