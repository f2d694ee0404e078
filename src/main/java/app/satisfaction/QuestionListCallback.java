/*
 * Final step of the chain: given valid questionnaires, it notifies about the first one, marks it
 * shown, and marks the whole list invalid.
 */
package app.satisfaction;

import lanvotix.GsUtils;
import lanvotix.storage.QuestionnaireDatabase;

import notification2.GsNotificationManager;

import android.util.Log;

import com.miui.lanvotix.bean.Questionnaire;

import java.util.List;

class QuestionListCallback extends lanvotix.storage.QuestionnaireCallback {
    final RemoveOutdatedCallback removeOutdatedCallback;

    QuestionListCallback(RemoveOutdatedCallback removeOutdatedCallback) {
        this.removeOutdatedCallback = removeOutdatedCallback;
    }

    @Override
    public void onLoaded(List list) {
        if (list == null || list.isEmpty()) {
            Log.i("lanvotix_LanvoTixManager", "checkValidQuestionnaireToNotification: fail");
            return;
        }
        GsUtils.logDebug("lanvotix_LanvoTixManager", "checkValidQuestionnaireToNotification: list = " + list);
        // Only the first entry gets a notification, but every entry in list is marked invalid
        // below.
        Questionnaire questionnaire = (Questionnaire) list.get(0);
        // The context comes from the PullConfigCallback that started the chain.
        GsNotificationManager.sendGsNotification(questionnaire, removeOutdatedCallback.pullConfigCallback.context);
        questionnaire.updateShowState(true, true);
        QuestionnaireDatabase questionnaireDatabase = QuestionnaireDatabase.getInstance();
        questionnaireDatabase.requestMarkInvalid(list);
    }
}
