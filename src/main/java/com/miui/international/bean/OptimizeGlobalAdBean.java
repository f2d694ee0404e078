/*
 * A single method that never reads or changes the card list it is given and always returns false.
 */
package com.miui.international.bean;

import java.util.List;

/** An ad of the international build's global ad service, placed into the memory optimize result list. */
public class OptimizeGlobalAdBean {
    /**
     * Ad stand-in: this build has no global ad service, so no ad card is ever inserted and the
     * list stays as it was (false).
     */
    public boolean addGlobalAd(List cards) {
        return false;
    }
}
