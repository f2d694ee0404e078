/*
 * Constants for operation outcomes and for the kinds of device a questionnaire targets.
 */
package app.satisfaction;

public abstract class ResultCode {

    public static final Integer SUCCESS = 0;
    public static final Integer FAILURE = 1;
    public static final Integer TIMEOUT = 2;

    // Device types a questionnaire targets.
    public static final int DEFAULT = 0;
    public static final int FOLDABLE = 1;
    public static final int TABLET = 2;

}
