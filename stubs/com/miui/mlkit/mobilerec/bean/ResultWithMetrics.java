// Stand-in for the on-device recommendation kit's ResultWithMetrics bean: one prediction's app lists,
// the merged ranking and the list each model gave on its own.
package com.miui.mlkit.mobilerec.bean;

import java.util.ArrayList;
import java.util.List;

public class ResultWithMetrics {
    public List<String> apps = new ArrayList<>();
    public List<String> mnnapps = new ArrayList<>();
    public List<String> bayesapps = new ArrayList<>();
    public List<String> pbbapps = new ArrayList<>();

    public void setApps(List<String> apps) {
        this.apps = apps;
    }

    public void setMnnapps(List<String> mnnapps) {
        this.mnnapps = mnnapps;
    }

    public void setBayesapps(List<String> bayesapps) {
        this.bayesapps = bayesapps;
    }

    public void setPbbapps(List<String> pbbapps) {
        this.pbbapps = pbbapps;
    }
}
