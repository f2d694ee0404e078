package com.miui.applicationlock;

/** The app lock's settings in the newer settings style; the same settings as SettingLockFragment. */
public class NewSettingLockFragment extends SettingLockFragment {
}
