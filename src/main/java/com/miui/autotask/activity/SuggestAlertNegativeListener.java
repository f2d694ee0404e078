package com.miui.autotask.activity;

import android.content.DialogInterface;

import com.miui.autotask.bean.NoticeBean;

/**
 * Dialog button listener bound to one notice. Each click passes the activity, that notice, the
 * dialog and the button index to SuggestAlertDialogActivity.onAddPresetTask.
 */
public final class SuggestAlertNegativeListener implements DialogInterface.OnClickListener {
    public final SuggestAlertDialogActivity activity;
    public final NoticeBean notice;

    public SuggestAlertNegativeListener(SuggestAlertDialogActivity suggestAlertDialogActivity, NoticeBean noticeBean) {
        this.activity = suggestAlertDialogActivity;
        this.notice = noticeBean;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.activity.onAddPresetTask(this.notice, dialogInterface, i);
    }
}
