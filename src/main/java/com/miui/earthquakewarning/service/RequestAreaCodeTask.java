/*
 * Fetches the codes off the main thread through AdcFetcher.DEFAULT and hands the result to the
 * listener on the main thread. A plain Listener sees every result, including null or error ones,
 * while a ResultListener filters them.
 */
package com.miui.earthquakewarning.service;

import android.os.AsyncTask;

import com.miui.earthquakewarning.model.AreaCodeResult;
import com.miui.warningcenter.api.AdcFetcher;

/**
 * Looks up the city and district codes of a location. Arguments are longitude and latitude, as
 * strings; the listener gets the result (null when unsupported or failed).
 */
public class RequestAreaCodeTask extends AsyncTask<String, Void, AreaCodeResult> {

    public interface Listener {
        void onPost(AreaCodeResult areaCodeResult);
    }

    /** The disaster service's form of the listener; it hears only successful lookups. */
    public interface ResultListener extends Listener {
        void onResult(AreaCodeResult result);

        @Override
        default void onPost(AreaCodeResult areaCodeResult) {
            // Skips null results, results flagged as errors and results with no data, so onResult
            // always gets data.
            if (areaCodeResult != null && !areaCodeResult.isErr() && areaCodeResult.getData() != null) {
                onResult(areaCodeResult);
            }
        }
    }

    private Listener mListener;

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected AreaCodeResult doInBackground(String... strings) {
        // strings[0] is longitude and strings[1] latitude; fewer than two arguments throws
        // ArrayIndexOutOfBoundsException.
        return AdcFetcher.DEFAULT.getAdc(strings[0], strings[1]);
    }

    @Override
    protected void onPostExecute(AreaCodeResult result) {
        // If no listener is set by the time the task finishes, the result is dropped.
        if (mListener != null) {
            mListener.onPost(result);
        }
    }
}
