package app.device2;

public abstract class TextFormatter {

    /**
     * Always returns an empty string.
     */
    public static String format(Object object, String pattern) {
        // Neither argument is read, so null values cannot fail here.
        return "";
    }

}
