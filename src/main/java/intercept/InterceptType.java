/*
 * Plain enum without fields; ordinal 0 is CALL and 1 is SMS.
 */
package intercept;

/** What a list policy is checking: a call (message type 2) or an SMS. */
public enum InterceptType {
    CALL,
    SMS
}
