/*
 * Assembles ordered lists of card models for a home screen: either a standard or an extended
 * function layout, chosen by a device-window check; a default set of four titled function
 * sections; and a commonly-used section built from those sections. Function data comes from
 * FunctionDataProvider, and section titles come from the application resources loaded once at
 * class load. The commonly-used path matches the action strings in CommonlyUsedStore against the
 * functions found in the default sections, and writes the list back when some stored actions no
 * longer match. Helper methods split functions into rows of four, or pad a colorful grid to full
 * rows and flag each cell with its position in the grid.
 */
package home.cards;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import cardfactory.CommonlyUsedCardFactory;
import com.miui.common.card.GridFunctionData;
import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.CommonlyUsedFunctionCardModel;
import com.miui.common.card.models.FuncGrid6CardModel;
import com.miui.common.card.models.FuncGrid9ColorfulCardModel;
import com.miui.common.card.models.FunctionCardModel;
import com.miui.common.card.models.LineCardModel;
import com.miui.common.card.models.ListTitleCardModel;
import com.miui.common.card.models.TitleCardModel;
import com.miui.common.card.models.TopCardModel;
import com.miui.common.utils.DeviceWindowUtils;
import com.miui.securitycenter.Application;
import com.miui.securitycenter.R;
import commonlyused.CommonlyUsedStore;
import security.cards.FuncGridRowCardModel;
import security.cards.GridSectionCardModel;
import security.cards.GridTitleCardModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class HomeCardBuilder {

    /**
     * Filled once in the static initializer with a single TopCardModel; getCardList hands out
     * shallow clones, so callers can add or remove entries without changing this list, though the
     * TopCardModel object itself is shared.
     */
    private static final ArrayList<BaseCardModel> cardList;
    /**
     * Resolved once at class load; every title except the commonly-used one is read from here, not
     * from a Context passed in by the caller.
     */
    private static final Resources resources;

    static {
        ArrayList<BaseCardModel> arrayList = new ArrayList<>();
        cardList = arrayList;
        resources = Application.getAppResources();
        arrayList.add(new TopCardModel());
    }

    // build rows for grid cards
    private static ArrayList<BaseCardModel> buildGridRows(List<GridFunctionData> functions) {
        // Cuts functions into rows of at most four, with the row count taken from
        // CardGridMath.divideRoundUp(functionSize, 4); each row model gets its slice and flags
        // marking whether it is the top or bottom row.
        ArrayList<BaseCardModel> cardModels = new ArrayList<>();

        int subItemCount = 4; // one row max show four item
        int functionSize = functions.size();
        int rowCount = CardGridMath.divideRoundUp(functionSize, subItemCount);

        for (int i = 0; i < rowCount; i++) {
            FuncGridRowCardModel funcGridRowCardModel = new FuncGridRowCardModel();
            // set row top or bottom
            if (rowCount == 1) {
                // A lone row is both top and bottom, so it gets both flags.
                funcGridRowCardModel.setTopRow(true);
                funcGridRowCardModel.setBottomRow(true);
            } else {
                // With several rows, only the first and last rows are flagged; middle rows keep
                // neither flag.
                if (i == 0) {
                    funcGridRowCardModel.setTopRow(true);
                } else if (i == rowCount - 1) {
                    funcGridRowCardModel.setBottomRow(true);
                }
            }
            // set four function for one row
            int from = i * subItemCount;
            int to = from + subItemCount;
            // Clamps the last slice, e.g. 10 functions in 3 rows give indices 0-3, 4-7 and 8-9,
            // with to cut from 12 to 10.
            if (to > functionSize) {
                to = functionSize;
            }
            // subList is a view backed by functions, not a copy, so each row shares its elements
            // with the caller's list.
            funcGridRowCardModel.setGridFunctionDataList(functions.subList(from, to));
            cardModels.add(funcGridRowCardModel);
        }

        return cardModels;
    }

    private static ArrayList<BaseCardModel> buildHomeFunctionCards(boolean isEditAction) {
        // Builds the standard layout in order: a TopCardModel, one FuncGrid6CardModel per grid-six
        // function tagged with its index i, a LineCardModel, and the commonly-used card, added
        // only in edit mode.
        ArrayList<BaseCardModel> baseCardModels = new ArrayList<>();
        BaseCardModel topCardModel = new TopCardModel();
        baseCardModels.add(topCardModel);
        ArrayList<GridFunctionData> topGridFunctionDatas = FunctionDataProvider.getGridSixFunctions(isEditAction);
        int i = 0;
        while (i < topGridFunctionDatas.size()) {
            FuncGrid6CardModel funcGrid6CardModel = new FuncGrid6CardModel();
            ((FunctionCardModel) funcGrid6CardModel).setHomePageFunc(true);
            funcGrid6CardModel.setIndexInGridSix(i);
            ((FunctionCardModel) funcGrid6CardModel).setGridFunctionData(topGridFunctionDatas.get(i));
            baseCardModels.add(funcGrid6CardModel);
            i++;
        }
        baseCardModels.add(new LineCardModel());
        if (isEditAction) {
            CommonlyUsedFunctionCardModel commonlyUsedFunctionCardModel = CommonlyUsedCardFactory.create(Application.getAppContext());
            // INVISIBLE hides the edit button but keeps its layout space, unlike GONE.
            commonlyUsedFunctionCardModel.setEditBtnVisible(View.INVISIBLE);
            baseCardModels.add(commonlyUsedFunctionCardModel);
        }
        return baseCardModels;
    }

    private static ArrayList<BaseCardModel> buildExtendedCards(boolean isEditAction, int row) {
        // Builds the same top grid from the extended function source; the title and colorful grid
        // are added only in edit mode, so row is ignored otherwise.
        ArrayList<BaseCardModel> cardModels = new ArrayList<>();
        BaseCardModel topCardModel = new TopCardModel();
        cardModels.add(topCardModel);
        ArrayList<GridFunctionData> topGridFunctionDatas = FunctionDataProvider.getExtendedGridSixFunctions();
        int i = 0;
        while (i < topGridFunctionDatas.size()) {
            FuncGrid6CardModel funcGrid6CardModel = new FuncGrid6CardModel();
            funcGrid6CardModel.setIndexInGridSix(i);
            ((FunctionCardModel) funcGrid6CardModel).setHomePageFunc(true);
            ((FunctionCardModel) funcGrid6CardModel).setGridFunctionData(topGridFunctionDatas.get(i));
            cardModels.add(funcGrid6CardModel);
            i++;
        }
        if (!isEditAction) {
            // Outside edit mode the list ends after the grid-six cells.
            return cardModels;
        }
        TitleCardModel funcGridTitleCardModel = new ListTitleCardModel();
        funcGridTitleCardModel.setHomePageFunc(true);
        funcGridTitleCardModel.setTitle(resources.getString(R.string.grid_title_security_function));
        funcGridTitleCardModel.setSubCardModelTemplate(1401);
        cardModels.add(funcGridTitleCardModel);

        ArrayList<BaseCardModel> colorfulGrids = buildColorfulGrid(FunctionDataProvider.getColorfulGridFunctions(), row);
        // The same colorful cell objects go into the flat list and are also registered as sub
        // cards of the title, so both refer to one set of models.
        cardModels.addAll(colorfulGrids);
        funcGridTitleCardModel.addSubCardModelList(colorfulGrids);
        return cardModels;
    }

    private static ArrayList<BaseCardModel> buildColorfulGrid(ArrayList<GridFunctionData> gridFunctionDataList, int row) {
        // row must be above zero, since functionSize % row throws ArithmeticException on zero; an
        // empty function list yields an empty result.
        ArrayList<BaseCardModel> cardModels = new ArrayList<>();
        int functionSize = gridFunctionDataList.size();
        for (int i = 0; i < functionSize; i++) {
            BaseCardModel funcGrid9ColorfulCardModel = new FuncGrid9ColorfulCardModel();
            ((FunctionCardModel) funcGrid9ColorfulCardModel).setHomePageFunc(true);
            ((FunctionCardModel) funcGrid9ColorfulCardModel).setGridFunctionData(gridFunctionDataList.get(i));
            cardModels.add(funcGrid9ColorfulCardModel);
        }
        // Pads with cells that have null data until the count is a multiple of row, e.g. 7
        // functions with row 4 gives modNum 3 and one filler, for 8 cells.
        int modNum = functionSize % row;
        if (modNum != 0) {
            for (int i = 0; i < row - modNum; i++) {
                // fill to the last
                BaseCardModel funcGrid9ColorfulCardModel = new FuncGrid9ColorfulCardModel();
                ((FunctionCardModel) funcGrid9ColorfulCardModel).setHomePageFunc(true);
                ((FunctionCardModel) funcGrid9ColorfulCardModel).setGridFunctionData(null);
                cardModels.add(funcGrid9ColorfulCardModel);
            }
        }

        // After padding, grids divides evenly by row, so ret4 is the exact row count, e.g. 8 / 4 =
        // 2.
        int grids = cardModels.size();
        int ret4 = grids / row; // 行数
        for (int i = 0; i < grids; i++) {
            FuncGrid9ColorfulCardModel funcGrid9ColorfulCardModel = (FuncGrid9ColorfulCardModel) cardModels.get(i);
            int ret5 = i / row; // 当前行数
            int ret6 = i % row; // 当前列数
            // With one row, each cell gets both a top and a bottom flag; when row is 1, the ret6
            // == 0 branch wins, so the lone cell gets only the left flags.
            if (ret4 <= 1) {
                // 一行的case
                if (ret6 == 0) {
                    // 第一个
                    funcGrid9ColorfulCardModel.isTopLeft = true;
                    funcGrid9ColorfulCardModel.isBottomLeft = true;
                } else if (ret6 == row - 1) {
                    // 最后一个
                    funcGrid9ColorfulCardModel.isTopRight = true;
                    funcGrid9ColorfulCardModel.isBottomRight = true;
                } else {
                    // 中间的
                    funcGrid9ColorfulCardModel.isTopMiddle = true;
                    funcGrid9ColorfulCardModel.isBottomMiddle = true;
                }
                continue;
            }

            // Middle rows exist only when ret4 is 3 or more; a cell there gets exactly one of the
            // middle flags.
            if (ret5 > 0 && ret5 < ret4 - 1) {
                // 中间行
                if (ret6 == 0) {
                    funcGrid9ColorfulCardModel.isMiddleLeft = true;
                } else if (ret6 == row - 1) {
                    funcGrid9ColorfulCardModel.isMiddleRight = true;
                } else {
                    funcGrid9ColorfulCardModel.isMiddle = true;
                }
                continue;
            }

            // In the 8-cell example, cell 2 has ret5 0 and ret6 2, so it is flagged isTopMiddle.
            if (ret5 == 0) {
                // 第一行
                if (ret6 == 0) {
                    funcGrid9ColorfulCardModel.isTopLeft = true;
                } else if (ret6 == row - 1) {
                    funcGrid9ColorfulCardModel.isTopRight = true;
                } else {
                    funcGrid9ColorfulCardModel.isTopMiddle = true;
                }
                continue;
            }

            // 最后一行
            if (ret6 == 0) {
                // Any cell that reaches this point is in the last row, e.g. cell 5 of 8 with row 4
                // has ret5 1 = ret4 - 1 and ret6 1, so it is flagged isBottomMiddle.
                funcGrid9ColorfulCardModel.isBottomLeft = true;
            } else if (ret6 == row - 1) {
                funcGrid9ColorfulCardModel.isBottomRight = true;
            } else {
                funcGrid9ColorfulCardModel.isBottomMiddle = true;
            }

        }
        return cardModels;
    }

    /**
     * 初始卡片列表
     */
    public static ArrayList<BaseCardModel> getDefaultCards(Context context) {
        // Delegates to buildDefaultCards, so each call builds new models rather than returning a
        // cached list.
        return buildDefaultCards(context);
    }

    public static ArrayList<BaseCardModel> buildDefaultCards(Context context) {
        // Builds four GridTitleCardModel sections in a fixed order: antivirus, beautify, my phone
        // and question; only the question functions need the context. Their gridFunctionDataList
        // fields are what buildCommonlyUsedCards searches.
        ArrayList<BaseCardModel> cardModels = new ArrayList<>();

        GridTitleCardModel antivirusTitleCardModel = new GridTitleCardModel();
        antivirusTitleCardModel.setTitle(resources.getString(R.string.grid_title_antivirus));
        antivirusTitleCardModel.setSummary(resources.getString(R.string.grid_summary_antivirus));
        antivirusTitleCardModel.setSubVisible(true);
        cardModels.add(antivirusTitleCardModel);
        antivirusTitleCardModel.gridFunctionDataList = FunctionDataProvider.getAntivirusFunctions();

        GridTitleCardModel beautifyTitleCardModel = new GridTitleCardModel();
        beautifyTitleCardModel.setTitle(resources.getString(R.string.grid_title_beautify));
        beautifyTitleCardModel.setSummary(resources.getString(R.string.grid_summary_beautify));
        beautifyTitleCardModel.setSubVisible(true);
        cardModels.add(beautifyTitleCardModel);
        beautifyTitleCardModel.gridFunctionDataList = FunctionDataProvider.getBeautifyFunctions();

        GridTitleCardModel myPhoneTitle = new GridTitleCardModel();
        myPhoneTitle.setTitle(resources.getString(R.string.grid_title_my_phone));
        myPhoneTitle.setSummary(resources.getString(R.string.grid_summary_my_phone));
        myPhoneTitle.setSubVisible(true);
        cardModels.add(myPhoneTitle);
        myPhoneTitle.gridFunctionDataList = FunctionDataProvider.getMyPhoneFunctions();

        GridTitleCardModel questionTitle = new GridTitleCardModel();
        questionTitle.setTitle(resources.getString(R.string.grid_title_question));
        questionTitle.setSummary(resources.getString(R.string.grid_summary_question));
        questionTitle.setSubVisible(true);
        cardModels.add(questionTitle);
        questionTitle.gridFunctionDataList = FunctionDataProvider.getQuestionFunctions(context);
        return cardModels;
    }

    public static List<BaseCardModel> buildCommonlyUsedCards(Context context, List<BaseCardModel> cardModels) {
        // Returns null, not an empty list, when context is null; a null or empty stored action
        // list yields an empty list.
        if (context == null) {
            return null;
        }

        ArrayList<String> commonlyUsedDatas = CommonlyUsedStore.getCommonlyUsedActions();
        List<BaseCardModel> returnCardModels = new ArrayList<>();
        if (commonlyUsedDatas != null && commonlyUsedDatas.size() > 0) {
            List<GridFunctionData> resultData = new ArrayList<>();
            HashMap<String, GridFunctionData> hashMap = new HashMap<>();

            // Only GridTitleCardModel entries are scanned; cardModels must be non-null once the
            // store has actions. If an action appears in two sections, the later put wins.
            for (BaseCardModel cardModel : cardModels) {
                if (cardModel instanceof GridTitleCardModel) {
                    for (GridFunctionData data : ((GridTitleCardModel) cardModel).gridFunctionDataList) {
                        if (commonlyUsedDatas.contains(data.getAction())) {
                            hashMap.put(data.getAction(), data);
                        }
                    }
                }
            }

            List<String> finalResultList = new ArrayList<>();
            // The result follows the stored action order, not section order; a duplicated stored
            // action maps to the same data and is kept twice.
            for (int i = 0; i < commonlyUsedDatas.size(); i++) {
                GridFunctionData data = hashMap.get(commonlyUsedDatas.get(i));
                if (data != null) {
                    resultData.add(data);
                    finalResultList.add(commonlyUsedDatas.get(i));
                }
            }

            // Drops stale actions from the store, e.g. stored [a, b, c] where b matches no section
            // saves [a, c]; if none match, an empty list is saved.
            if (finalResultList.size() != commonlyUsedDatas.size()) {
                CommonlyUsedStore.saveCommonlyUsedActions(finalResultList);
            }

            // When nothing matched, no section is added and the returned list stays empty.
            if (!resultData.isEmpty()) {
                GridSectionCardModel pageGridCardModel = new GridSectionCardModel();
                pageGridCardModel.setTitle(context.getResources().getString(R.string.grid_title_commonly_used));
                pageGridCardModel.setSubVisible(false);
                pageGridCardModel.gridFunctionDataList = resultData;
                // The section holds both the flat function list and its rows of four, which share
                // elements through the subList views.
                pageGridCardModel.addSubCardModelList(buildGridRows(resultData));

                returnCardModels.add(pageGridCardModel);
            }
        }
        return returnCardModels;
    }

    @SuppressWarnings("unchecked")
    public static ArrayList<BaseCardModel> getCardList() {
        // ArrayList.clone copies only the list, not the card models in it.
        return (ArrayList<BaseCardModel>) cardList.clone();
    }

    /**
     * The extended layout is chosen when DeviceWindowUtils.useExtendedHomeLayout() is true, and
     * only that path uses row.
     */
    public static ArrayList<BaseCardModel> getHomeCards(boolean isEditAction, int row) {
        if (DeviceWindowUtils.useExtendedHomeLayout()) {
            return buildExtendedCards(isEditAction, row);
        }

        return buildHomeFunctionCards(isEditAction);
    }
}
