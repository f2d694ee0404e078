/*
 * Base ViewModel that logs page-view reports under a place id and exposes a LiveData and a map.
 * Subclasses supply getVersions, whose first entry serves as the default place id. reportDefaultPv
 * reaches reportPv through reportPvDefault, which fills in that default.
 */
package app.viewmodel;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.util.Log;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LifecycleOwner;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class ResultDataRepository extends ViewModel {
    public static final Companion Companion = new Companion(null);
    private final MutableLiveData mutableLiveData = new MutableLiveData();
    private final Map reportedPlaces = new LinkedHashMap();

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static void reportPvDefault(ResultDataRepository repository, String placeId, int mask, Object handler) {
        if (handler == null) {
            if ((mask & 1) != 0) {
                placeId = repository.getVersions()[0];
            }
            repository.reportPv(placeId);
            return;
        }
        throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: reportPv");
    }

    /**
     * Must return at least one entry, because the default path reads index 0.
     */
    protected abstract String[] getVersions();

    public final Map getPlaceMap() {
        return this.reportedPlaces;
    }

    public final Map getReportedPlaces() {
        return this.reportedPlaces;
    }

    public final LiveData getLiveData() {
        return this.mutableLiveData;
    }

    public final void bindOwner(LifecycleOwner owner) {
    }

    /**
     * Only writes a debug log line; nothing is sent or stored here.
     */
    public final void reportPv(String placeId) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("report cn ");
        stringBuilder.append(placeId);
        Log.d("GlobalAdViewModel", stringBuilder.toString());
    }

    public final void reportDefaultPv() {
        reportPvDefault(this, null, 1, null);
    }
}
