package com.jalralor.showcase.ui1.polling;

import java.util.ArrayList;
import java.util.List;

/**
 * A session's poll: its questions and the answers the user already gave (travels as JSON).
 */
public class PollingInfo {
    /**
     * They start empty, so JSON without these keys still gives lists, since Gson keeps what the
     * no-argument constructor sets.
     */
    private List<PollingQuestion> questions = new ArrayList<>();
    private List<PollingUserAnswer> userAnswers = new ArrayList<>();

    public List<PollingQuestion> getQuestions() {
        return questions;
    }

    public List<PollingUserAnswer> getUserAnswers() {
        return userAnswers;
    }

    /** The user's answer to the question, or null when not answered yet. */
    public PollingUserAnswer findUserAnswer(String questionKey) {
        for (PollingUserAnswer answer : userAnswers) {
            // Keys compare ignoring case; with two answers to a question, the first wins.
            if (answer.getQuestionKey().equalsIgnoreCase(questionKey)) {
                return answer;
            }
        }
        return null;
    }
}
