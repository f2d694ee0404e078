/*
 * Exposes one LiveData of app entries to the UI. bindApps hands it to QuickAppRepository's
 * loadQuickApps, clearApps replaces its value with an empty list, and observe attaches
 * lifecycle-bound observers to it.
 */
package app.predict.viewmodel;

import dock.quickapp.QuickAppRepository;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayList;

public class PredictListViewModel extends ViewModel {
    private final MutableLiveData apps = new MutableLiveData();

    public void clearApps() {
        apps.setValue(new ArrayList<>());
    }

    public void bindApps() {
        QuickAppRepository.getInstance().loadQuickApps(apps);
    }

    public void observe(LifecycleOwner lifecycleOwner, Observer observer) {
        apps.observe(lifecycleOwner, observer);
    }
}
