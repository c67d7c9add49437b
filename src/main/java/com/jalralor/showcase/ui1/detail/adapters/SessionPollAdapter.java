/*
 * Lists a session's poll questions in a RecyclerView, one row per question with a title and a
 * button whose role depends on who is viewing. For a session speaker, the row shows the question's
 * active state, and the button toggles that state through PollingHelper on a worker thread,
 * updating the question and the row on the UI thread only on success. For an attendee, the row
 * turns green when the stored user answers include that question, and the button opens
 * PollingActivity with the whole PollingInfo as JSON and the row position. The adapter holds the
 * list given to updateData and passes the same activity, PollingInfo and speaker flag to every
 * row.
 */
package com.jalralor.showcase.ui1.detail.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.ui1.polling.PollingActivity;
import com.jalralor.showcase.ui1.polling.PollingHelper;
import com.jalralor.showcase.ui1.polling.PollingInfo;
import com.jalralor.showcase.ui1.polling.PollingQuestion;
import com.jalralor.showcase.ui1.polling.PollingUserAnswer;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.util.List;

public class SessionPollAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Starts null, so updateData must run before the RecyclerView asks for getItemCount or binds a
     * row, or size() throws a NullPointerException.
     */
    private List<PollingQuestion> pollingQuestions;
    private final Activity activity;
    private final PollingInfo pollingInfo;
    private final boolean loggedInAsSessionSpeaker;

    public SessionPollAdapter(Activity activity, PollingInfo pollingInfo, boolean isSpeaker) {
        this.activity = activity;
        this.pollingInfo = pollingInfo;
        loggedInAsSessionSpeaker = isSpeaker;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        // easyInflater inflates with attachToRoot false, which leaves it to the RecyclerView to
        // attach the row.
        return new SessionPollViewHolder(SessionPollViewHolder.easyInflater(layoutInflater, parent), loggedInAsSessionSpeaker);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        PollingQuestion pq = pollingQuestions.get(position);
        ((SessionPollViewHolder) holder).bind(activity, pq, pollingInfo, position);
    }

    @Override
    public int getItemCount() {
        return pollingQuestions.size();
    }

    /**
     * Only swaps the reference; the RecyclerView shows the change only after the caller notifies
     * the adapter.
     */
    public void updateData(List<PollingQuestion> pollingQuestions) {
        this.pollingQuestions = pollingQuestions;
    }

    public static class SessionPollViewHolder extends RecyclerView.ViewHolder {
        private final TextView textView;
        private final MaterialButton button;
        boolean loggedInAsSessionSpeaker;
        /**
         * Carries the requested state, 1 to activate or 0 to deactivate, from the worker thread to
         * the UI-thread callback of the same tap.
         */
        int questionActive;

        public SessionPollViewHolder(@NonNull View itemView, boolean isSpeaker) {
            super(itemView);
            loggedInAsSessionSpeaker = isSpeaker;
            textView = itemView.findViewById(R.id.cv_twb_text_view);
            button = itemView.findViewById(R.id.cv_twb_button);
        }

        public void bind(Activity activity, PollingQuestion pollingQuestion, PollingInfo pollingInfo, int pos) {
            String header = pollingQuestion.getQuestionTitle();
            textView.setText(header);
            // The tag records which question this row currently shows, so the async callback below
            // can tell whether the row was rebound.
            itemView.setTag(pollingQuestion);

            //if speaker then set button text according to active status
            if (loggedInAsSessionSpeaker) {
                setTextColorAndButtonText(pollingQuestion);
            } else {    //if attendee then need to check what to show as user might have taken the poll question before.
                // A question counts as completed when any stored user answer carries its key.
                if (questionCompleted(pollingInfo, pollingQuestion.getQuestionKey())) {
                    textView.setTextColor(Color.GREEN);
                    button.setText("View");
                } else {
                    textView.setTextColor(Color.BLACK);
                    button.setText("Take Poll");
                }
            }


            button.setOnClickListener(v -> {
                if (loggedInAsSessionSpeaker) {
                    new Thread(() -> {
                        // The request inverts the current state: an active question sends 0 and an
                        // inactive one sends 1.
                        if (pollingQuestion.isActive()) {
                            questionActive = 0;
                        } else {
                            questionActive = 1;
                        }
                        // call api to change state to active or inactive
                        boolean questionStatusChange = PollingHelper.activateDeactivatePolling(activity, pollingQuestion.getQuestionKey(), questionActive);

                        // The question object and the UI change only when the server reports
                        // success; a failure leaves both as they were. A row reused for another
                        // question meanwhile keeps its own look.
                        activity.runOnUiThread(()->{
                            if (questionStatusChange) {
                                pollingQuestion.setActive(questionActive == 1);
                                if (itemView.getTag() == pollingQuestion) setTextColorAndButtonText(pollingQuestion);
                            }
                        });

                    }).start();
                } else {
                    Intent intent = new Intent(activity, PollingActivity.class);
                    Gson gson = new Gson();
                    String pollingInfoJson = gson.toJson(pollingInfo);
                    intent.putExtra("SESSION_POLL_JSON", pollingInfoJson);
                    // The position captured at bind time tells PollingActivity which question to
                    // open.
                    intent.putExtra("SESSION_POLL_QUESTION_NUM", pos);
                    activity.startActivity(intent);
                }
            });
        }

        private void setTextColorAndButtonText(PollingQuestion pollingQuestion) {
            if (pollingQuestion.isActive()) {
                textView.setTextColor(Color.GREEN);
                button.setText("Deactivate");
            } else {
                textView.setTextColor(Color.RED);
                button.setText("Activate");
            }
        }

        /**
         * Keys match ignoring case, and an empty answer list returns false.
         */
        private boolean questionCompleted(PollingInfo pollingInfo, String questionKey) {
            for (PollingUserAnswer pu : pollingInfo.getUserAnswers()) {
                if (pu.getQuestionKey().equalsIgnoreCase(questionKey)) {
                    return true;
                }
            }
            return false;
        }

        public static View easyInflater(LayoutInflater inflater, ViewGroup parent) {
            return inflater.inflate(R.layout.view_holder_session_poll, parent, false);
        }
    }
}
