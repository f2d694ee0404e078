/*
 * Base of a chain of checks over one questionnaire, where true from shouldIntercept stops the
 * questionnaire from showing. passToNext gives the same questionnaire to the next link and returns
 * that link's verdict, or false when the chain ends.
 */
package app.questionnaire.condition;

public abstract class ConditionHandler {
    protected Object questionnaire;
    private ConditionHandler nextHandler;

    protected boolean passToNext() {
        if (nextHandler == null) {
            return false;
        }
        nextHandler.setQuestionnaire(questionnaire);
        return nextHandler.shouldIntercept();
    }

    public abstract boolean shouldIntercept();

    public void setNext(ConditionHandler next) {
        nextHandler = next;
    }

    public void setQuestionnaire(Object obj) {
        questionnaire = obj;
    }
}
