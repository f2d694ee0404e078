/*
 * Runs WebApiAccessHelper.updateMasterSwitchConfig on AsyncTask's background thread and stores the
 * returned result in a private field.
 */
package com.miui.luckymoney.webapi;

import android.os.AsyncTask;

public class NetworkAsyncTask extends AsyncTask<Void, Void, Void> {
    private MasterSwitchResult masterSwitchResult;

    @Override
    protected Void doInBackground(Void... voids) {
        masterSwitchResult = WebApiAccessHelper.updateMasterSwitchConfig();
        return null;
    }
}
