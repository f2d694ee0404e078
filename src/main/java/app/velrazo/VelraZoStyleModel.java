/*
 * Style variant of the base model that adds install and grade filter flags and an icon style
 * string; it reads and writes them under the same JSON keys and opens through the base launch.
 * type is set only through setType and is not serialized.
 */
package app.velrazo;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class VelraZoStyleModel extends VelraZoBaseModel {
    private boolean gradeFilter;
    private boolean hasIconStyle;
    private boolean installFilter;
    private String iconStyle = "";
    private int type;

    public final boolean getInstallFilter() {
        return this.installFilter;
    }

    public final boolean getHasIconStyle() {
        return this.hasIconStyle;
    }

    public final boolean getGradeFilter() {
        return this.gradeFilter;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setHasIconStyle(boolean hasIconStyle) {
        this.hasIconStyle = hasIconStyle;
    }

    public final void setGradeFilter(boolean gradeFilter) {
        this.gradeFilter = gradeFilter;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        if (jsonObject != null) {
            this.installFilter = jsonObject.optInt("installFilter") == 1;
            // grade 0 turns the filter on; any other value, such as 1 or 5, turns it off.
            this.gradeFilter = jsonObject.optInt("grade") == 0;
            String optString = jsonObject.optString("iconStyle");
            this.iconStyle = optString;
            // hasIconStyle is true when iconStyle is non-empty; setHasIconStyle can change it
            // afterwards without touching iconStyle.
            this.hasIconStyle = true ^ TextUtils.isEmpty(optString);
        }
    }

    @Override
    public void open() {
        launch();
    }

    @Override
    public void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        if (jsonObject != null) {
            jsonObject.put("installFilter", this.installFilter ? 1 : 0);
            // Inverse of the parse: gradeFilter true writes 0 and false writes 1, so a grade of 5
            // comes back as 1 after a round trip; installFilter likewise becomes 1 or 0.
            jsonObject.put("grade", !this.gradeFilter ? 1 : 0);
            jsonObject.put("iconStyle", this.iconStyle);
            jsonObject.put("showType", 2);
        }
    }

    public final String getIconStyle() {
        return this.iconStyle;
    }

    public final int getType() {
        return this.type;
    }
}
