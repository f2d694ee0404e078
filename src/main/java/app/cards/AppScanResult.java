/*
 * Groups six public raw-typed lists and a SparseArray; the constructor creates each one empty, so
 * a new instance never has a null field.
 */
package app.cards;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class AppScanResult {
    public ArrayList apps;

    public List disabledApps;

    public List userApps;

    public List systemApps;

    public List hiddenApps;

    public List updatableApps;

    /**
     * SparseArray is keyed by int, so lookups avoid boxing the key.
     */
    public SparseArray appsByUid;

     public AppScanResult() {
        this.apps = new ArrayList();
        this.disabledApps = new ArrayList();
        this.userApps = new ArrayList();
        this.systemApps = new ArrayList();
        this.hiddenApps = new ArrayList();
        this.updatableApps = new ArrayList();
        this.appsByUid = new SparseArray();
    }
}
