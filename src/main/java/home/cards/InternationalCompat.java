/*
 * Hook points for card and ad handling in which every method is inert. Init and unbind only log a
 * message, isInternational always returns false, and createViewHolder returns a plain
 * ItemViewHolder and ignores the card model. createAdvCardModel returns null, and the remaining
 * methods have empty bodies.
 */
package home.cards;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.miui.common.card.models.AdvInternationalCardModel;
import com.miui.common.card.models.BaseCardModel;

import eventbus.ItemViewHolder;

public abstract class InternationalCompat {

    public static void applicationInit(Context context) {
        Log.d("InternationalCompat_ScanResult", "applicationInit chinese build");
    }

    public static boolean isInternational(View view) {
        return false;
    }

    public static void unbind(Object obj) {
        Log.d("InternationalCompat_ScanResult", "unbind chinese build");
    }

    /**
     * The model argument is unused, and the holder is built from the view alone.
     */
    public static ItemViewHolder createViewHolder(View view, BaseCardModel mainCardModel) {
        return new ItemViewHolder(view);
    }

    public static void bindViewHolder(ItemViewHolder holder, int position, Object item) {
    }

    public static void handleItem(Context context, Object item) {
    }

    public static void handleKey(String s) {
    }

    public static void bindAdView(Context context, RelativeLayout relativeLayout, int templateType, Object item, View view) {
    }

    /**
     * Always returns null, so callers must handle a missing model.
     */
    public static AdvInternationalCardModel createAdvCardModel(int adId, String appId, int adPosition) {
        return null;
    }

    public static void recordEvent(String s, Object par) {
    }
}
