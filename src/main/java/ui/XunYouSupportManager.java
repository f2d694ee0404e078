/*
 * Loads a support list on a background thread every time onStart runs, and hands it to
 * SupportListObserver listeners. addListener passes the list at once if it is already loaded;
 * otherwise it registers the listener on an Observable that the loader notifies. onStop removes
 * all registered observers. The list comes from two readers, and the module list is preferred when
 * it is long enough.
 */
package ui;

import android.content.Context;

import com.miui.soltezo.utils.ConfigListReader;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.callback2.LifecycleCallback;
import app.power.BackgroundExecutor;

public class XunYouSupportManager implements LifecycleCallback {

    private Context appContext;
    private List supportList;
    private Observable observable;

    public XunYouSupportManager(Context context) {
        appContext = context.getApplicationContext();
        // java.util.Observable delivers notifyObservers only after setChanged, which is protected.
        // Overriding notifyObservers to call setChanged first makes every notify reach the
        // observers.
        observable = new Observable() {
            @Override
            public void notifyObservers(Object arg) {
                setChanged();
                super.notifyObservers(arg);
            }
        };
    }

    private void loadSupportList() {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                supportList = ConfigListReader.readList("xunyou_support", appContext);
                List list = ConfigListReader.readModuleList("soltezo", "xunyousupportlist", appContext);
                // The module list replaces the first list only when it has six or more entries.
                // When both lists are null, an empty list is used, so listeners never receive null
                // from this path.
                if (list != null && list.size() > 5) {
                    supportList = list;
                }
                if (supportList == null) {
                    supportList = new ArrayList();
                }
                observable.notifyObservers(supportList);
            }
        });
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    public void addListener(SupportListObserver listener) {
        // Once supportList is set, the listener is called directly on the caller's thread and
        // never registered, so it does not hear about later reloads from onStart.
        if (supportList != null) {
            listener.onSupportListChanged(supportList);
        } else {
            observable.addObserver(listener);
        }
    }

    @Override
    public void onStart() {
        loadSupportList();
    }

    @Override
    public void onStop() {
        // Observers registered before onStop are dropped, so a load that is still running delivers
        // its list to none of them.
        observable.deleteObservers();
    }

    public static abstract class SupportListObserver implements Observer {
        public abstract void onSupportListChanged(List supportList);

        @Override
        public void update(Observable observable, Object data) {
            // Arguments that are not a List, including null, are ignored.
            if (data instanceof List) {
                onSupportListChanged((List) data);
            }
        }
    }
}
