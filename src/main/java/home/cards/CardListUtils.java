/*
 * Filters and edits the phone manager card list, where a divider line may sit right before a card
 * and belongs with it.
 */
package home.cards;

import com.miui.common.card.models.BaseCardModel;
import com.miui.common.card.models.LineCardModel;

import java.util.ArrayList;
import java.util.List;

import security.cards.BannerCardModel;
import security.cards.GridTitleCardModel;

/** Card list helpers of the phone manager page. */
public abstract class CardListUtils {

    /** The cards the phone manager page shows: grid groups and banners. */
    public static List filterCards(List cards) {
        // Other card types, dividers included, are left out, and the order of the cards is kept.
        List<BaseCardModel> shown = new ArrayList<>();
        for (Object card : cards) {
            if (card instanceof GridTitleCardModel || card instanceof BannerCardModel) {
                shown.add((BaseCardModel) card);
            }
        }
        return shown;
    }

    /** Where the card's block starts: the divider line right before it, else the card; -1 if absent. */
    public static int indexOfCard(List<BaseCardModel> models, BaseCardModel card) {
        int index = models.indexOf(card);
        // An absent card gives -1, because the check needs an index above 0. For example, [line,
        // card] gives 0, and [card] also gives 0.
        return index > 0 && models.get(index - 1) instanceof LineCardModel ? index - 1 : index;
    }

    /** Removes the card together with the divider line right before it. */
    public static void removeCard(List<BaseCardModel> models, BaseCardModel card) {
        int index = models.indexOf(card);
        if (index != -1) {
            // The card is removed first; the entry before it keeps index - 1, so the divider check
            // still looks at the right place. At most one divider is removed.
            models.remove(index);
            if (index > 0 && models.get(index - 1) instanceof LineCardModel) {
                models.remove(index - 1);
            }
        }
    }
}
