/*
 * Callbacks an activity implements to receive its own lifecycle events, plus the
 * isUninstalledDisable query, which BaseActivity answers with false.
 */
package com.miui.common.base;

import android.os.Bundle;

public interface ActivityLifecycleListener {
    void onActivityCreate(Bundle savedInstanceState);

    void onActivityStart();

    void onActivityStop();

    void onActivityResume();

    boolean isUninstalledDisable();

    void onActivityDestroy();
}
