/*
 * The private constructor passes nulls and zeros to the parent, and the real values are filled in
 * afterwards. getQuestionnaire returns this same object, not a copy.
 */
package com.miui.lanvotix.bean;

/** One entry of the pulled questionnaire_list, as Gson reads it; its fields are the questionnaire's own. */
public class WrapQuestionnaire extends Questionnaire {
    private WrapQuestionnaire() {
        super(null, null, null, null, null, null, 0, null, 0);
    }

    public Questionnaire getQuestionnaire() {
        return this;
    }
}
