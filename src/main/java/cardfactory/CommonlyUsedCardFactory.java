/*
 * Builds the commonly used function lists from the stored action strings. findSelected matches
 * each saved action, in saved order, against the functions of the GridTitleCardModel groups in a
 * card list. create runs it over the default home cards and caps the result at six.
 * extractCommonlyUsed strips the section and row cards, finds the selection, and hands the
 * selected actions to applySelection. applySelection marks each group's functions visible or
 * hidden in place and removes groups with nothing left visible. Both list-editing methods change
 * the list they are given.
 */
package cardfactory;

import android.content.Context;
import android.text.TextUtils;

import app.device.PreferenceStore;

import com.miui.common.card.GridFunctionData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.CommonlyUsedFunctionCardModel;

import commonlyused.CommonlyUsedStore;

import home.cards.HomeCardData;
import home.cards.HomeCardBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import security.cards.FuncGridRowCardModel;
import security.cards.GridSectionCardModel;
import security.cards.GridTitleCardModel;

/**
 * Makes the commonly used cards: the home page's card of the user's functions, and the phone
 * manager's edit state, where the chosen functions leave the group cards for the bottom grid.
 */
public abstract class CommonlyUsedCardFactory {
    /**
     * Name of the preference file that loadCachedCards reads; the string is used as it stands.
     */
    private static final String PHONE_MANAGE_CACHE = "norlania_data_cache";

    /**
     * The user's saved functions, in the saved order, that a built-in group still offers.
     */
    private static List<GridFunctionData> findSelected(List<BaseCardModel> models, List<String> actions) {
        List<GridFunctionData> selected = new ArrayList<>();
        // No saved actions gives an empty list rather than null, so callers can call size() and
        // iterate without a null check.
        if (actions == null) {
            return selected;
        }
        // The outer loop runs over the actions, so the result follows the saved order, not the
        // card order. An action that no group offers is skipped. A duplicated action is added once
        // for each time it occurs.
        for (String action : actions) {
            for (BaseCardModel model : models) {
                GridFunctionData found = null;
                // Only GridTitleCardModel groups are searched; any other card leaves found null,
                // and the search moves on to the next model.
                if (model instanceof GridTitleCardModel) {
                    for (GridFunctionData data : ((GridTitleCardModel) model).gridFunctionDataList) {
                        if (action.equals(data.getAction())) {
                            found = data;
                            break;
                        }
                    }
                }
                // The first group that offers the action wins. For example, with actions [b, a], a
                // first group holding a and a second holding b, the result is [b's data, a's
                // data].
                if (found != null) {
                    selected.add(found);
                    break;
                }
            }
        }
        return selected;
    }

    public static CommonlyUsedFunctionCardModel create(Context context) {
        CommonlyUsedFunctionCardModel card = new CommonlyUsedFunctionCardModel();
        // Searches the default cards built for this context, so only functions those cards define
        // can appear.
        List<GridFunctionData> selected = findSelected(HomeCardBuilder.buildDefaultCards(context), CommonlyUsedStore.getCommonlyUsedActions());
        // Capped at six: with eight selected actions, the first six in saved order are copied into
        // a new list. With six or fewer, the found list is used as is.
        card.setCommonlyUsedFuncDataList(selected.size() > 6 ? new ArrayList<>(selected.subList(0, 6)) : selected);
        return card;
    }

    /**
     * The phone manager's cards of the last server answer, kept by the home data load; null when
     * there is none.
     */
    public static List loadCachedCards(Context context) {
        // Any failure in reading or parsing, malformed JSON included, ends in null, the same
        // answer as an empty file.
        try {
            String json = PreferenceStore.readFile(context, PHONE_MANAGE_CACHE);
            // A null or empty string skips parsing; the 5 is passed to parseNorlaNia as it stands.
            HomeCardData data = TextUtils.isEmpty(json) ? null : HomeCardData.parseNorlaNia(new JSONObject(json), 5);
            return data != null ? data.getCards() : null;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Puts the group cards in edit state: chosen functions are hidden from them, and a group left
     * with nothing to add is taken out.
     */
    public static void applySelection(List<BaseCardModel> models, List<String> selectedActions) {
        // An explicit Iterator is used so groups can be removed while the list is walked; removing
        // through the list itself would break the iteration.
        Iterator<BaseCardModel> iterator = models.iterator();
        while (iterator.hasNext()) {
            BaseCardModel model = iterator.next();
            if (!(model instanceof GridTitleCardModel)) {
                continue;
            }
            GridTitleCardModel grid = (GridTitleCardModel) model;
            // Every remaining group is expanded in edit state, whatever its functions.
            grid.setExpanded(true);
            boolean hasVisible = false;
            for (GridFunctionData data : grid.gridFunctionDataList) {
                // A function stays visible only when its action is absent from the selection.
                // contains uses equals, so matching is by the exact action string.
                data.setEditVisible(!selectedActions.contains(data.getAction()));
                // OR accumulation means one visible function keeps the group. For example, a group
                // with actions x and y and selection [x] keeps y visible and stays. Selection [x,
                // y] hides both and removes the group.
                hasVisible |= data.isEditVisible();
            }
            // A group whose function list is empty also arrives here with hasVisible false and is
            // removed.
            if (!hasVisible) {
                iterator.remove();
            }
        }
    }

    /**
     * Takes the commonly used section out of the list and returns the user's chosen functions, the
     * edit page's bottom grid; the rest of the list is put in edit state.
     */
    public static List<GridFunctionData> extractCommonlyUsed(List<BaseCardModel> models) {
        Iterator<BaseCardModel> iterator = models.iterator();
        while (iterator.hasNext()) {
            BaseCardModel model = iterator.next();
            // This first pass drops every GridSectionCardModel and FuncGridRowCardModel card, so
            // only the cards left behind are searched and edited.
            if (model instanceof GridSectionCardModel || model instanceof FuncGridRowCardModel) {
                iterator.remove();
            }
        }
        // The selection is found after the removal, so it comes only from the GridTitleCardModel
        // groups. The returned objects are the same ones applySelection then marks hidden, so each
        // ends with editVisible false.
        List<GridFunctionData> selected = findSelected(models, CommonlyUsedStore.getCommonlyUsedActions());
        // The actions are collected from the matched functions, not from the stored list, so saved
        // actions that no group offers play no part in applySelection.
        List<String> actions = new ArrayList<>();
        for (GridFunctionData data : selected) {
            actions.add(data.getAction());
        }
        applySelection(models, actions);
        return selected;
    }
}
