package intercept;

/**
 * Settings handed to every intercept policy when it is made; the policies here keep it but read
 * none of its values.
 */
public class PolicyConfig {
}
