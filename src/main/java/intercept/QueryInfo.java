/*
 * Mutable holder with public fields and no constructor, so every String starts null and both ints
 * start at 0 until the caller fills them.
 */
package intercept;

/**
 * One incoming call or SMS as the intercept policies see it. messageType 2 is a call, any other
 * value an SMS; number is the normalised number, prefix its country prefix, rawNumber the number
 * as received, name the contact name (may be empty) and content the SMS text.
 */
public class QueryInfo {
    public String rawNumber;
    public String number;
    public String prefix;
    public String name;
    public String content;
    public int messageType;
    public int subscriptionId;
}
