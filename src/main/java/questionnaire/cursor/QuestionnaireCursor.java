/*
 * Presents one questionnaire entry as a single-row, read-only cursor. The constructor builds that
 * row once from the questionnaire and app resources, appending the summary and icon values only on
 * newer system versions. getColumnNames makes the same version check, so it returns six or eight
 * names that line up by index with the stored values. getString and getInt read from that list,
 * while the other numeric getters return 0 and isNull reports false.
 */
package questionnaire.cursor;

import lanvotix.GsUtils;

import android.content.Context;
import android.content.res.Resources;
import android.database.AbstractCursor;

import com.miui.common.MiuiVersionUtils;
import com.miui.lanvotix.bean.Questionnaire;

import java.util.ArrayList;
import java.util.List;
import com.miui.securitycenter.R;

public class QuestionnaireCursor extends AbstractCursor {
    private final String settingsId;
    private final String title;
    private final String priority = "60";
    private final String style = "blue";
    private final String action;
    private final String extras;
    private int icon;
    private String summary;
    private final String[] baseColumnNames = {
            "id",
            "text",
            "priority",
            "style",
            "action",
            "extras",
    };
    private final String[] allColumnNames = {
            "id",
            "text",
            "priority",
            "style",
            "action",
            "extras",
            "summary",
            "icon",
    };
    // One value per column, in the order of the column names
    private List values = new ArrayList<>();

    public QuestionnaireCursor(Questionnaire mQuestionnaire, Context context) {
        settingsId = mQuestionnaire.getSettingsId();
        Resources resources = context.getResources();
        title = MiuiVersionUtils.isVersionAbove14() ?
                resources.getString(R.string.gs_questionnaire_title_new) :
                resources.getString(R.string.gs_questionnaire_title);
        action = "miui.intent.action.lanvotix";
        // Builds query-style pairs, such as url=<questionnaire url>&user_behavior=<json>, from the
        // questionnaire URL and the behavior JSON.
        extras = "url=" + mQuestionnaire.getUrl() + "&"
                + "user_behavior" + "="
                + GsUtils.buildUserBehaviorJson(context);


        values.add(settingsId);
        values.add(title);
        values.add(priority);
        values.add(style);
        values.add(action);
        values.add(extras);

        // The summary and icon columns exist only on newer versions
        if (MiuiVersionUtils.isVersionAbove14()) {
            // The icon resource id is stored as a string, so getInt on the icon column parses it
            // back to the id.
            icon = R.drawable.ic_icon_questionnaire;
            summary = context.getResources().getString(R.string.gs_questionnaire_summary_new);
            values.add(summary);
            values.add(String.valueOf(icon));
        }
    }

    @Override
    public int getCount() {
        // There is exactly one row, so the getters ignore the cursor position and read straight
        // from values.
        return 1;
    }

    @Override
    public String[] getColumnNames() {
        // This must agree with the constructor's version check; on newer versions eight names
        // match eight stored values.
        return MiuiVersionUtils.isVersionAbove14() ? allColumnNames : baseColumnNames;
    }

    @Override
    public String getString(int column) {
        // The column index maps straight into values; asking for index 6 or 7 on older versions
        // throws IndexOutOfBoundsException.
        return (String) values.get(column);
    }

    @Override
    public short getShort(int column) {
        return 0;
    }

    @Override
    public int getInt(int column) {
        // Parsing works for the priority value "60" and the icon id, but a text column such as
        // title would throw NumberFormatException.
        return Integer.parseInt((String) values.get(column));
    }

    @Override
    public long getLong(int column) {
        return 0;
    }

    @Override
    public float getFloat(int column) {
        return 0;
    }

    @Override
    public double getDouble(int column) {
        return 0;
    }

    @Override
    public boolean isNull(int column) {
        return false;
    }
}
