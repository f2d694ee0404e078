/*
 * First step of the questionnaire chain: when the config pull finishes, it asks the database to
 * remove outdated questionnaires. It passes itself along so later steps can reach the context.
 */
package app.satisfaction;

import lanvotix.storage.QuestionnaireDatabase;

import android.content.Context;

class PullConfigCallback extends lanvotix.storage.QuestionnaireCallback {
    final Context context;

    PullConfigCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onFinished() {
        QuestionnaireDatabase questionnaireDatabase = QuestionnaireDatabase.getInstance();
        questionnaireDatabase.requestRemoveOutdated(new RemoveOutdatedCallback(this));
    }
}
