/*
 * Banner ad model that adds an icon, a url and a deepLink to the shared base, and picks how it
 * opens from whether a game package name is present. Type 1 goes through the base launch; type 2
 * opens its stored link in the game center. buildText joins the formatted version tip and four
 * name fields with a fixed separator, and buildClickableText turns that string into spans.
 * parseJson must run before open, since it sets type and, for link banners, the deeplink.
 */
package app.velrazo;

import kotlin.jvm.internal.StringCompanionObject;

import app.turbo.tracking.GameCenterHelper;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;

import kotlin.text.StringsKt;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class VelraZoBannerModel extends VelraZoBaseModel {
    private String deepLink;
    private String icon;
    private final String separator = "    |    ";
    private String url;
    // 1: game with a package name, launched or downloaded; 2: plain link banner
    private int type = 1;

    /**
     * Every segment whose exact text is a key in clickMap gets the click span plus a color span
     * over its range; flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Segments with no entry stay plain. The
     * range comes from the first occurrence of the text, so two identical segments both mark the
     * first one.
     */
    public final SpannableString buildClickableText(Context context, Map<String, ? extends ClickableSpan> clickMap) {
        String buildText = buildText(context, this.separator);
        SpannableString spannableString = new SpannableString(buildText);
        for (String text : StringsKt.split(buildText, new String[]{this.separator}, false, 0)) {
            ClickableSpan clickableSpan = clickMap.get(text);
            if (clickableSpan != null) {
                int start = StringsKt.indexOf(buildText, text, 0, false);
                spannableString.setSpan(clickableSpan, start, text.length() + start, 33);
                spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.miuix_appcompat_black_condition)), start, text.length() + start, 33);
            }
        }
        return spannableString;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {
        super.parseJson(jsonObject);
        // Runs after super.parseJson so the package name is already read; an empty or null name,
        // including when jsonObject itself is null, makes this a link banner (2).
        this.type = TextUtils.isEmpty(getGamePkgName()) ? 2 : 1;
        if (jsonObject != null) {
            this.icon = jsonObject.optString("icon");
            this.url = jsonObject.optString("url");
            this.deepLink = jsonObject.optString("deepLink");
            if (this.type == 2) {
                // Link banners overwrite the base deeplink: url wins when non-empty, otherwise the
                // deepLink key (capital L, a different key from the base's deeplink).
                setDeeplink(!TextUtils.isEmpty(this.url) ? this.url : this.deepLink);
            }
        }
    }

    @Override
    public void open() {
        Application application = Application.getInstance();
        int i = this.type;
        if (i == 1) {
            launch();
        } else if (i == 2) {
            String deeplink = getDeeplink();
            // A type 2 banner with no deeplink does nothing beyond the log line.
            if (deeplink != null) {
                GameCenterHelper.instance.openGameCenterLink(application, deeplink);
            }
        }
        Log.i("VelraZoBannerModel", "velraZoBannerModel type = " + this.type);
    }

    @Override
    public void writeJson(JSONObject jsonObject) throws JSONException {
        super.writeJson(jsonObject);
        if (jsonObject != null) {
            jsonObject.put("icon", this.icon);
            jsonObject.put("url", this.url);
            jsonObject.put("deepLink", this.deepLink);
            // type is not written; parseJson derives it again from gamePkgName. showType is 1 here
            // and 2 in VelraZoStyleModel.
            jsonObject.put("showType", 1);
        }
    }

    public final String getIcon() {
        return this.icon;
    }

    public final int getType() {
        return this.type;
    }

    private final String buildText(Context context, String separator) {
        StringCompanionObject emptyObject = StringCompanionObject.INSTANCE;
        String string = context.getString(R.string.casual_game_item_tip);
        String versionName = getVersionName();
        // The tip resource is formatted with the version name as its only argument.
        String format = String.format(string, Arrays.copyOf(new Object[]{versionName}, 1));
        String functionName = getFunctionName();
        String permissionName = getPermissionName();
        String privacyUrlName = getPrivacyUrlName();
        String publisherName = getPublisherName();
        StringBuilder sb = new StringBuilder();
        sb.append(format);
        sb.append(separator);
        sb.append(functionName);
        sb.append(separator);
        sb.append(permissionName);
        sb.append(separator);
        sb.append(privacyUrlName);
        sb.append(separator);
        sb.append(publisherName);
        return sb.toString();
    }
}
