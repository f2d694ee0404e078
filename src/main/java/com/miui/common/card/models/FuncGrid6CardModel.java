/*
 * A grid cell card with a fixed layout that passes null as FunctionCardModel's second constructor
 * argument and adds only its index within the grid of six.
 */
package com.miui.common.card.models;

import com.miui.securitycenter.R;

/**
 * One cell of the home page's grid of six functions; its index places it in its column.
 */
public class FuncGrid6CardModel extends FunctionCardModel {
    /**
     * Stays 0 until setIndexInGridSix is called.
     */
    private int indexInGridSix;

    public FuncGrid6CardModel() {
        super(R.layout.common_security_func_grid6, null);
    }

    public int getIndexInGridSix() {
        return indexInGridSix;
    }

    public void setIndexInGridSix(int indexInGridSix) {
        this.indexInGridSix = indexInGridSix;
    }
}
