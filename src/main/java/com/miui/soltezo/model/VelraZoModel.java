/*
 * Game entry, model type 3, that adds install-filter, grade, icon-style, position and header flags
 * to ActiveItem. A click always opens or installs the game. The flags are read from JSON after the
 * base fields and written back under the same keys with showType 2.
 */
package com.miui.soltezo.model;

import android.text.TextUtils;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public final class VelraZoModel extends ActiveItem {
    private boolean iconStyled;
    private String iconStyle = "";
    private boolean installFilter;
    private boolean gradeLimited;
    /**
     * position and showHeader are not in the JSON; only callers set them.
     */
    private int position;
    /** Only the first casual game of the list shows the list header. */
    private boolean showHeader = true;

    public final int getPosition() {
        return this.position;
    }

    public final boolean isInstallFilter() {
        return this.installFilter;
    }

    public final boolean isGradeLimited() {
        return this.gradeLimited;
    }

    public final void setPosition(int newPosition) {
        this.position = newPosition;
    }

    public final void setIconStyled(boolean newIconStyled) {
        this.iconStyled = newIconStyled;
    }

    public final boolean isShowHeader() {
        return this.showHeader;
    }

    public final void setShowHeader(boolean newShowHeader) {
        this.showHeader = newShowHeader;
    }

    public final void setGradeLimited(boolean newGradeLimited) {
        this.gradeLimited = newGradeLimited;
    }

    @Override
    public int getModelType() {
        return 3;
    }

    @Override
    public void createModelByJson(JSONObject obj) {
        super.createModelByJson(obj);
        if (obj != null) {
            boolean z = false;
            // Only an installFilter of 1 sets the filter; a missing key or any other value clears
            // it.
            this.installFilter = obj.optInt("installFilter") == 1;
            // grade is inverted: 0 or a missing key sets gradeLimited, and any other value clears
            // it.
            if (obj.optInt("grade") == 0) {
                z = true;
            }
            this.gradeLimited = z;
            String optString = obj.optString("iconStyle");
            this.iconStyle = optString;
            // iconStyled is true exactly when iconStyle is non-empty.
            this.iconStyled = true ^ TextUtils.isEmpty(optString);
        }
    }

    @Override
    protected void putCustomData(JSONObject obj) {
        super.putCustomData(obj);
        if (obj != null) try {
            obj.put("installFilter", this.installFilter ? 1 : 0);
            // Written as 0 when limited and 1 otherwise. A re-parse restores the same flag, but an
            // original grade such as 5 comes back as 1.
            obj.put("grade", this.gradeLimited ? 0 : 1);
            obj.put("iconStyle", this.iconStyle);
            obj.put("showType", 2);
        } catch (JSONException e) {
            Log.e("VelraZoModel", "putCustomData", e);
        }
    }

    @Override
    public void onClick() {
        openOrInstall();
    }
}
