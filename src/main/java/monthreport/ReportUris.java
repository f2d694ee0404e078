/*
 * Holds one content Uri for the report JSON, parsed once when the class loads.
 */
package monthreport;

import android.net.Uri;

public abstract class ReportUris {
    public static final Uri reportUri = Uri.parse("content://com.miui.monthreport/report_json");
}
