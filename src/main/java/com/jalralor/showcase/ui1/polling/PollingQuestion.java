/*
 * Data holder filled by Gson with a key, a title, an active flag and the choices. The choice list
 * starts empty, so when the JSON omits choices, loops over getChoices see an empty list instead of
 * null.
 */
package com.jalralor.showcase.ui1.polling;

import java.util.ArrayList;
import java.util.List;

/**
 * A poll question with its answer choices; speakers open (activate) and close it.
 */
public class PollingQuestion {
    private String questionKey;
    private String questionTitle;
    private boolean active;
    private List<Choice> choices = new ArrayList<>();

    public String getQuestionKey() {
        return questionKey;
    }

    public String getQuestionTitle() {
        return questionTitle;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Changes only this object; nothing here reports the change to the service.
     */
    public void setActive(boolean active) {
        this.active = active;
    }

    public List<Choice> getChoices() {
        return choices;
    }

    /**
     * answerKey is what gets sent and compared, and answer is the label shown.
     */
    public static class Choice {
        private String answerKey;
        private String answer;

        public String getAnswerKey() {
            return answerKey;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
