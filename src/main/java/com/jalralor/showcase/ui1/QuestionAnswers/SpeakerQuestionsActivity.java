/*
 * Builds the screen from its intent: the session title, the speaker names joined with commas, and
 * one text row per question. The questions come from the Gson JSON of a QuestionsInfoObject, and
 * each row gets a status suffix chosen by status.
 */
package com.jalralor.showcase.ui1.QuestionAnswers;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.R;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * All questions of a session's Q and A, under the session title and its speakers.
 */
public class SpeakerQuestionsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speaker_questions);
        ((TextView) findViewById(R.id.speaker_questions_title)).setText(getIntent().getStringExtra("CURRENT_SESSION_TITLE"));
        // A missing speaker list shows as an empty line instead of failing the join.
        ArrayList<String> speakers = getIntent().getStringArrayListExtra("SPEAKER_NAMES");
        ((TextView) findViewById(R.id.speaker_questions_speakers)).setText(speakers == null ? "" : TextUtils.join(", ", speakers));

        QuestionsInfoObject info = new Gson().fromJson(getIntent().getStringExtra("INFO_AND_QUESTIONS_JSON"), QuestionsInfoObject.class);
        LinearLayout list = findViewById(R.id.speaker_questions_list);
        // Gson returns null when there is no JSON extra, and the list then stays empty.
        if (info == null || info.getQuestionObjects() == null) {
            return;
        }
        for (QuestionObject question : info.getQuestionObjects()) {
            TextView row = new TextView(this);
            row.setPadding(0, 12, 0, 12);
            row.setText(question.getQuestion() + status(question));
            list.addView(row);
        }
    }

    /**
     * Answered wins over every other flag. A question flagged as being answered only counts while
     * active, so an inactive question with that flag still reads " (inactive)". An active question
     * that is still waiting gets no suffix.
     */
    private static String status(QuestionObject question) {
        if (question.isAnswered()) {
            return " (answered)";
        }
        if (question.isActive() && question.isCurrentlyBeingAnswered()) {
            return " (being answered)";
        }
        return question.isActive() ? "" : " (inactive)";
    }
}
