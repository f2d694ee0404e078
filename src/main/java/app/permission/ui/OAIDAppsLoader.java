package app.permission.ui;

import com.miui.idprovider.ui.legacy.OAIDAppsActivity;

import java.util.List;

/**
 * Deferred call: nothing runs until invoke, which returns the result of callUpdatePermissionsForList.
 * The list is held as given.
 */
public final class OAIDAppsLoader implements functions.NoArgFunction {
    public final OAIDAppsActivity activity;
    public final List apps;
    public final boolean flag;

    public OAIDAppsLoader(OAIDAppsActivity activity, List list, boolean flag) {
        this.activity = activity;
        this.apps = list;
        this.flag = flag;
    }

    @Override // functions.NoArgFunction
    public final Object invoke() {
        return OAIDAppsActivity.callUpdatePermissionsForList(this.activity, this.apps, this.flag);
    }
}
