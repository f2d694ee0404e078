/*
 * Middle step of the chain: after outdated questionnaires are removed, it requests the valid ones.
 * It keeps the PullConfigCallback so the last step can reach its context.
 */
package app.satisfaction;

import lanvotix.storage.QuestionnaireDatabase;

class RemoveOutdatedCallback extends lanvotix.storage.QuestionnaireCallback {
    final PullConfigCallback pullConfigCallback;

    RemoveOutdatedCallback(PullConfigCallback pullConfigCallback) {
        this.pullConfigCallback = pullConfigCallback;
    }

    @Override
    public void onFinished() {
        QuestionnaireDatabase questionnaireDatabase = QuestionnaireDatabase.getInstance();
        questionnaireDatabase.requestValidNotifications(new QuestionListCallback(this));
    }
}
