package com.jalralor.showcase.ui1.QuestionAnswers;

import java.util.ArrayList;

/**
 * A session's Q and A: its questions in queue order (travels between screens as JSON).
 */
public class QuestionsInfoObject {
    /**
     * Null when the JSON has no such list; readers check for that.
     */
    private ArrayList<QuestionObject> questionObjects;

    public ArrayList<QuestionObject> getQuestionObjects() {
        return questionObjects;
    }
}
