/*
 * Reads the poll JSON and question index from the intent and shows the question's choices as radio
 * buttons tagged with their answer keys. submit sends the checked key with PollingHelper on a
 * background thread. On success the answer is added to the in-memory PollingInfo, and showState
 * swaps the choices and button for the answer text. showState also runs at start, so a question
 * that is already answered opens straight in that state.
 */
package com.jalralor.showcase.ui1.polling;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.google.gson.Gson;

/**
 * One question of a session's poll: pick a choice and send it, or, once answered, the user's answer.
 */
public class PollingActivity extends AppCompatActivity {
    private PollingInfo pollingInfo;
    private PollingQuestion question;
    private RadioGroup choicesGroup;
    private Button submitButton;
    private TextView statusTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_polling);
        pollingInfo = new Gson().fromJson(getIntent().getStringExtra("SESSION_POLL_JSON"), PollingInfo.class);
        // When the extra is missing, the index defaults to 0, the first question.
        question = pollingInfo.getQuestions().get(getIntent().getIntExtra("SESSION_POLL_QUESTION_NUM", 0));
        choicesGroup = findViewById(R.id.polling_choices);
        submitButton = findViewById(R.id.polling_submit_button);
        statusTextView = findViewById(R.id.polling_status);
        ((TextView) findViewById(R.id.polling_question_title)).setText(question.getQuestionTitle());

        for (PollingQuestion.Choice choice : question.getChoices()) {
            RadioButton radioButton = new RadioButton(this);
            // RadioGroup tracks the checked button by id, so each added button needs its own
            // generated id.
            radioButton.setId(View.generateViewId());
            radioButton.setText(choice.getAnswer());
            // The tag carries the answer key that submit sends, while the text shows the label.
            radioButton.setTag(choice.getAnswerKey());
            choicesGroup.addView(radioButton);
        }
        submitButton.setOnClickListener(v -> submit());
        showState();
    }

    private void submit() {
        // With nothing checked the id is -1 and no view has it, so checked is null.
        View checked = choicesGroup.findViewById(choicesGroup.getCheckedRadioButtonId());
        if (checked == null) {
            statusTextView.setText("Pick an answer first");
            return;
        }
        String answerKey = (String) checked.getTag();
        // Disabled during the blocking call to stop double sends, and enabled again whatever the
        // outcome.
        submitButton.setEnabled(false);
        new Thread(() -> {
            boolean sent = PollingHelper.submitPollAnswer(this, question.getQuestionKey(), answerKey);
            runOnUiThread(() -> {
                submitButton.setEnabled(true);
                if (sent) {
                    // Recorded only in this activity's PollingInfo after the service confirms. The
                    // intent's JSON is not updated.
                    pollingInfo.getUserAnswers().add(new PollingUserAnswer(question.getQuestionKey(), answerKey));
                    showState();
                } else {
                    statusTextView.setText("Your answer could not be sent, try again");
                }
            });
        }).start();
    }

    // Answered: the user's choice instead of the choices and the send button.
    private void showState() {
        PollingUserAnswer answer = pollingInfo.findUserAnswer(question.getQuestionKey());
        if (answer == null) {
            return;
        }
        // Falls back to the raw key when no choice matches. When several choices match, the last
        // one's label is shown.
        String text = answer.getAnswerKey();
        for (PollingQuestion.Choice choice : question.getChoices()) {
            if (choice.getAnswerKey().equals(answer.getAnswerKey())) {
                text = choice.getAnswer();
            }
        }
        choicesGroup.setVisibility(View.GONE);
        submitButton.setVisibility(View.GONE);
        statusTextView.setText("Your answer: " + text);
    }
}
