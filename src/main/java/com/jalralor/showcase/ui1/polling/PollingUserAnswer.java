package com.jalralor.showcase.ui1.polling;

/**
 * The choice the user gave to one poll question.
 */
public class PollingUserAnswer {
    private String questionKey;
    private String answerKey;

    /**
     * Made after a sent answer, or read by Gson from the poll JSON.
     */
    public PollingUserAnswer(String questionKey, String answerKey) {
        this.questionKey = questionKey;
        this.answerKey = answerKey;
    }

    public String getQuestionKey() {
        return questionKey;
    }

    public String getAnswerKey() {
        return answerKey;
    }
}
