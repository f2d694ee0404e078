/*
 * When run on the scheduler after predict, saves the current prediction list.
 */
package app.predict;

import com.miui.apppredict.utils.AppPredictResultHelper;

public final class InitTask implements Runnable {
    @Override  // java.lang.Runnable
    public final void run() {
        AppPredictResultHelper.savePredictList();
    }
}
