package com.jalralor.showcase.ui1.QuestionAnswers;

/**
 * A question asked in a session's Q and A, with its moderation state.
 */
public class QuestionObject {
    /**
     * No setters: values only arrive through Gson, so field names must match the JSON keys.
     */
    private String question;
    private boolean active;
    private boolean currentlyBeingAnswered;
    private boolean answered;

    public String getQuestion() {
        return question;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isCurrentlyBeingAnswered() {
        return currentlyBeingAnswered;
    }

    public boolean isAnswered() {
        return answered;
    }
}
