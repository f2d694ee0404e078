package app.predict.viewmodel;

import dock.quickapp.QuickAppRepository;

import androidx.lifecycle.B_2;
import androidx.lifecycle.C_2;
import androidx.lifecycle.S_2;
import androidx.lifecycle.u_2;

import java.util.ArrayList;

public class PredictListViewModel extends S_2 {
    private final B_2 apps = new B_2();

    public void clearApps() {
        // Publishes a fresh empty list through the same holder that observers are attached to.
        apps.p(new ArrayList<>());
    }

    public void bindApps() {
        // The repository fills the same holder that observe() attaches observers to, so loaded
        // apps reach them.
        QuickAppRepository.getInstance().loadQuickApps(apps);
    }

    public void observe(u_2 lifecycleOwner, C_2 observer) {
        apps.i(lifecycleOwner, observer);
    }
}
