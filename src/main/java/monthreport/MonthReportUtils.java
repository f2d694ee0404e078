/*
 * An empty abstract class with no fields or methods; being abstract, it cannot be instantiated.
 */
package monthreport;

public abstract class MonthReportUtils {
}
