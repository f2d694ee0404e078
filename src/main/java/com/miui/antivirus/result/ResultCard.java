/*
 * Serializable base that records whether a card is a SCAN or GUIDE card.
 */
package com.miui.antivirus.result;

import java.io.Serializable;

/**
 * Card type
 */
public abstract class ResultCard implements Serializable {

    public enum CardType {
        SCAN, GUIDE
    }

    /**
     * Null until set; ResultModel's constructor sets GUIDE.
     */
    protected CardType mCardType;

    public CardType getBaseCardType() {
        return mCardType;
    }

    public void setBaseCardType(CardType type) {
        mCardType = type;
    }
}
