/*
 * Holds the heading text and child content of a titled card group: the title field inherited from
 * BaseCardModel, a summary, grid entries and a list of sub card models. Subclasses only choose the
 * layout by passing a layout id to the constructor.
 */
package com.miui.common.card.models;

import com.miui.common.card.GridFunctionData;

import java.util.ArrayList;
import java.util.List;

/**
 * A card with a title and a summary, heading the function entries and sub cards under it. The
 * sub card template tells which kind of card the sub cards are.
 */
public abstract class TitleCardModel extends BaseCardModel {
    public String summary;
    public boolean subVisible;
    /**
     * Public and mutable. It starts empty rather than null.
     */
    public List<GridFunctionData> gridFunctionDataList = new ArrayList<>();
    private boolean homePageFunc;
    private int subCardModelTemplate;
    /**
     * Final, and the getter hands out this same list, so callers and addSubCardModelList change
     * one shared list. Added models are appended in order, and duplicates are kept.
     */
    private final List<BaseCardModel> subCardModelList = new ArrayList<>();

    public TitleCardModel(int layoutId) {
        super(layoutId);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setSubVisible(boolean subVisible) {
        this.subVisible = subVisible;
    }

    public void setHomePageFunc(boolean homePageFunc) {
        this.homePageFunc = homePageFunc;
    }

    public void setSubCardModelTemplate(int subCardModelTemplate) {
        this.subCardModelTemplate = subCardModelTemplate;
    }

    public List<BaseCardModel> getSubCardModelList() {
        return subCardModelList;
    }

    public void addSubCardModelList(List<? extends BaseCardModel> models) {
        subCardModelList.addAll(models);
    }
}
