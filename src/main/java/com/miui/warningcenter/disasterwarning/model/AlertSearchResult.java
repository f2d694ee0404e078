/*
 * Holds the outcome of an alert search: the matching DisasterAlertModel list alongside three
 * string sets for areas, levels and types. Getters return the stored references themselves, not
 * copies made here, and every field stays null until its setter is called.
 */
package com.miui.warningcenter.disasterwarning.model;

import java.util.List;
import java.util.Set;

public class AlertSearchResult {

    private List<DisasterAlertModel> searchResults;

    private Set<String> mAreaList;

    private Set<String> mLevelList;

    private Set<String> mTypeList;

    public List<DisasterAlertModel> getSearchResults() {
        return searchResults;
    }

    public Set<String> getmAreaList() {
        return mAreaList;
    }

    public Set<String> getmLevelList() {
        return mLevelList;
    }

    public Set<String> getmTypeList() {
        return mTypeList;
    }

    public void setSearchResults(List<DisasterAlertModel> searchResults) {
        this.searchResults = searchResults;
    }

    public void setmAreaList(Set<String> mAreaList) {
        this.mAreaList = mAreaList;
    }

    public void setmLevelList(Set<String> mLevelList) {
        this.mLevelList = mLevelList;
    }

    public void setmTypeList(Set<String> mTypeList) {
        this.mTypeList = mTypeList;
    }
}
