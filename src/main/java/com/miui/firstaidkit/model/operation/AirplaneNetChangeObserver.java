/*
 * Forwards each network-change callback to the static AirplaneModel.handleNetChange, passing along
 * the AirplaneModel given at construction.
 */
package com.miui.firstaidkit.model.operation;

import com.miui.firstaidkit.util.NetWorkChangeObserver;

public final class AirplaneNetChangeObserver implements NetWorkChangeObserver.NetworkChangeCallback {
    public final AirplaneModel airplaneModel;

    public AirplaneNetChangeObserver(AirplaneModel airplaneModel) {
        this.airplaneModel = airplaneModel;
    }

    @Override
    public final void onNetworkChanged() {
        AirplaneModel.handleNetChange(this.airplaneModel);
    }
}
