package game.p2pupgrade;

import android.content.Context;
import android.util.Log;

import com.miui.gamebooster.service.ValueHolder;
import com.miui.earthquakewarning.ui.ConcernsObserver;
import app.common.ViewUtils;
import booster.BoosterSettings;

public class DataBoosterTask extends TaskBase {

    private Context context;
    private ValueHolder service;

    public DataBoosterTask(Context context, ValueHolder valueHolder) {
        this.context = context;
        this.service = valueHolder;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void start() {
        // Nothing here ever enables anything. If either check reports true, the booster is
        // switched off in both ConcernsObserver and BoosterSettings. Otherwise start changes
        // nothing.
        if (BoosterSettings.isDataBoosterEnabled(false) || ViewUtils.isBoosterActive(context)) {
            Log.i("SolteZoService", "mDataBooster...stop ");
            ConcernsObserver.setBoosterEnabled(context, false);
            BoosterSettings.setDataBoosterEnabled(false);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void reset() {

    }

    @Override
    public int size() {
        return 4;
    }

}
