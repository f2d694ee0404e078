package com.miui.antispam.ui.fragment;

/** The blocked-SMS log list of the antispam main screen; its filter menu uses the SMS labels. */
public abstract class SmsLogFragmentInMain extends BaseFragmentWithoutTab {
}
