package com.miui.antivirus.result;

import app.device.TextPopupHelper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.io.Serializable;

import miui.os.Build;

public abstract class ResultModel extends ResultCard implements View.OnClickListener, Serializable {
    public static final String TAG = "AntivirusBaseModel";

    /**
     * Fixed so that serialized cards stay readable after compatible changes to the class.
     */
    private static final long serialVersionUID = -2190121338982417134L;

    public static final String TYPE_ADVERTISEMENT = "001";
    public static final String TYPE_FUNCTION = "002";
    public static final String TYPE_ACTIVITY = "003";
    public static final String TYPE_NEWS = "004";
    public static final String TYPE_LINE = "005";

    public static final String TYPE_ADVERTISEMENT_TEST = "0010";

    private boolean temporary = false;

    /**
     * Stays -1 until bindView is first called.
     */
    protected int position = -1;

    /** The card display on the top of a group. */
    protected boolean isTop = true;
    /** The card display on the bottom of a group. */
    protected boolean isBottom = true;

    private String type;

    private String testKey;

    public static final String HTTP = "http";
    public static final String INTENT_START = "#Intent";
    public static final String INTENT_END = "end";

    public ResultModel() {
        super();
        isTop = true;
        isBottom = true;

        // Every model starts as a GUIDE card. Subclasses may change this afterwards.
        setBaseCardType(CardType.GUIDE);
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTestKey() {
        return testKey;
    }

    public void setTestKey(String testKey) {
        this.testKey = testKey;
    }

    public boolean isTemporary() {
        return temporary;
    }

    public void setTemporary(boolean temp) {
        this.temporary = temp;
    }

    /**
     * Records the row position. The base class binds nothing to the view.
     */
    public void bindView(int position, View view, Context context, ResultAdapter adapter) {
        this.position = position;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     *
     * open the url in provider
     * 1. the intent protocol is "#Intent;XXXX;end", start the activity
     * 2. the url protocol is "http", open the global or system browser, else the default app
     * 3. the url protocol is others, open default app to jump
     * @param context the context used to start the target
     * @param urlStr the url or intent uri to open
     * @return whether url opened.
     */
    public static boolean openUrl(Context context, final String urlStr) {
        // Null or empty input opens nothing and returns false.
        if (TextUtils.isEmpty(urlStr)) {
            return false;
        }

        // Only strings that both start with "#Intent" and end with "end" are parsed as intent
        // URIs. All others go to the URL branches below.
        if (urlStr.startsWith(INTENT_START) && urlStr.endsWith(INTENT_END)) {
            try {
                Intent intent = Intent.parseUri(urlStr, 0);
                // Clearing the selector and the URI-grant flags means the check and the start act
                // on the parsed intent alone. No URI permissions are passed to the target.
                intent.setSelector(null);
                intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
                // If no activity can take the intent, control falls through to return false.
                if (TextPopupHelper.canStartActivity(context, intent)) {
                    context.startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                Log.e(TAG, "intent parseUri error : ", e);
            }
        } else if (urlStr.startsWith(HTTP)) {
            // The "http" prefix also matches "https". True is returned once any open call finishes
            // without throwing. Any exception yields false.
            try {
                // First open global browser, if not open this
                if (Build.IS_INTERNATIONAL_BUILD) {
                    if (TextPopupHelper.canOpenUrlInPackage(context, urlStr, "com.mi.globalbrowser")) {
                        TextPopupHelper.openUrlInPackage(context, urlStr, "com.mi.globalbrowser");
                    } else {
                        if (TextPopupHelper.canOpenUrlInPackage(context, urlStr, "com.android.browser")) {
                            TextPopupHelper.openUrlInPackage(context, urlStr, "com.android.browser");
                        } else {
                            TextPopupHelper.openUrl(context, urlStr);
                        }
                    }
                } else {
                    if (TextPopupHelper.canOpenUrlInPackage(context, urlStr, "com.android.browser")) {
                        TextPopupHelper.openUrlInPackage(context, urlStr, "com.android.browser");
                    } else {
                        TextPopupHelper.openUrl(context, urlStr);
                    }
                }
                return true;
            } catch (Exception e) {
            }
        } else {
            // Any other scheme goes to the default handler. An exception yields false.
            try {
                TextPopupHelper.openUrl(context, urlStr);
                return true;
            } catch (Exception e) {
            }
        }
        return false;
    }

    /** Whether the card display on the top of a group. */
    public boolean isTop() {
        return isTop;
    }

    /** Set the card position in the group. */
    public void setTop(boolean isTop) {
        this.isTop = isTop;
    }

    /** Whether the card display on the bottom of a group. */
    public boolean isBottom() {
        return isBottom;
    }

    /** Set the card position in the group. */
    public void setBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }
}
