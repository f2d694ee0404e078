/*
 * A snapshot of one parsed card response, taken at construction: the cards cut to a limit, plus
 * top, bottom and special flags that the getters return unchanged.
 */
package app.home;

import home.cards.HomeCardData;

import java.util.ArrayList;

public class HomeDataResult {
    private HomeCardData data;
    private boolean hasBottom;
    private boolean hasTop;
    private boolean isSpecial;
    private ArrayList items;

    /**
     * Uses a limit of 3.
     */
    public HomeDataResult(HomeCardData data) {
        this(data, 3);
    }

    /**
     * homeCardData must be non-null, because it is dereferenced at once; the flags are read from
     * it only here.
     */
    public HomeDataResult(HomeCardData homeCardData, int limit) {
        this.data = homeCardData;
        this.items = homeCardData.getCardsLimited(limit);
        this.hasTop = homeCardData.hasTopCard();
        this.hasBottom = homeCardData.hasBottomCard();
        this.isSpecial = homeCardData.isSpecial();
    }

    public HomeCardData getData() {
        return this.data;
    }

    public ArrayList getItems() {
        return this.items;
    }

    public boolean isHasBottom() {
        return this.hasBottom;
    }

    public boolean isHasTop() {
        return this.hasTop;
    }

    public boolean isSpecial() {
        return this.isSpecial;
    }
}
