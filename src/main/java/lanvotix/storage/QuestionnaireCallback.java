package lanvotix.storage;

import com.miui.lanvotix.bean.Questionnaire;

import java.util.List;

/**
 * Both methods default to no-ops, so subclasses override only the ones they need.
 */
public abstract class QuestionnaireCallback {

    /**
     * This callback will be invoked on the worker thread
     *
     * @param questionnaires loaded questionnaires
     */
    public void onLoaded(List<Questionnaire> questionnaires) {

    }

    /**
     * This callback will be invoked on the worker thread
     */
    public void onFinished() {

    }
}
