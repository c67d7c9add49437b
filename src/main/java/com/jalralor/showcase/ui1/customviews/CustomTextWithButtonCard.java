/*
 * Two card uses share one inflated layout of a header, a text view and a theme-tinted button: a CE
 * credit toggle and a Q and A summary. setCeCreditContent draws the card from the caller's earned
 * flag and wires the button to collectRemoveCeCredit. That method checks the session end time on
 * the UI thread, then on a worker thread calls the server, writes or deletes the matching
 * itinerary row in the local database, and redraws the card through runOnUiThread. The volatile
 * creditCollected flag is shared between these threads and decides whether the next tap adds or
 * removes. setQandA shows the question now being answered and opens the full list in
 * SpeakerQuestionsActivity.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionObject;
import com.jalralor.showcase.ui1.QuestionAnswers.QuestionsInfoObject;
import com.jalralor.showcase.ui1.QuestionAnswers.SpeakerQuestionsActivity;
import com.jalralor.showcase.ui1.dialogs.CustomErrorDialog;
import com.jalralor.showcase.utils.AnimationUtils;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.jalralor.showcase.utils.Formatter;
import com.jalralor.showcase.webservices.Server;
import com.jalralor.showcase.webservices.WebServices;
import com.google.android.material.button.MaterialButton;
import com.google.gson.Gson;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomTextWithButtonCard extends LinearLayout {
    private TextView textView;
    private MaterialButton button;
    private CustomDetailCardHeader title;
    /**
     * Volatile so that the worker thread's write is visible to the UI thread when the next tap
     * reads it to choose add or remove.
     */
    private volatile boolean creditCollected = false;

    // for programmatically instantiating views
    public CustomTextWithButtonCard(Context context) {
        super(context);
        initializeViews(context);
    }

    //for views inflated from xml
    public CustomTextWithButtonCard(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);
        initializeViews(context);
    }


    public CustomTextWithButtonCard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.custom_view_text_with_button,this,true);
        textView = findViewById(R.id.cv_twb_text_view);
        button = findViewById(R.id.cv_twb_button);
        title = findViewById(R.id.cv_twb_header);

        //Setting button tint according to theme.
        Drawable wrapDrawable = DrawableCompat.wrap(button.getBackground());
        wrapDrawable.mutate();
        DrawableCompat.setTint(wrapDrawable, Theme.getInstance(context).getThemeColorTop());
        wrapDrawable.setBounds(0, 0, wrapDrawable.getIntrinsicWidth(), wrapDrawable.getIntrinsicHeight());

        // The button text colour is chosen for contrast against the same theme colour used for the
        // tint.
        if(ColorUtilsKt.isColorDark(Theme.getInstance(context).getThemeColorTop())) {
            button.setTextColor(Color.WHITE);
        } else {
            button.setTextColor(Color.BLACK);
        }
    }

    public void setCeCreditContent(Activity activity, String confDetailKey, float ceCredits, boolean currentlyEarned, String endTime, boolean ignoreTime) {
        title.getHeaderTextView().setText("CE Credit");
        // The caller's flag seeds the toggle; after that, only a successful server and database
        // round trip changes it.
        creditCollected = currentlyEarned;
        if(creditCollected) {
            textView.setTextColor(Color.GREEN);
            textView.setText(ceCredits + " CE Credit(s) earned");
            button.setText("Remove CE credit");
        }else{
            textView.setTextColor(Color.BLACK);
            textView.setText("Earn " + ceCredits + " CE Credit(s)");
            button.setText("Add CE credit");
        }
        button.setOnClickListener((View view) -> {
            collectRemoveCeCredit(activity, confDetailKey, ceCredits, endTime, ignoreTime);
        });
    }

    public void collectRemoveCeCredit(Activity context,String confDetailKey,float ceCredit, String endTime, boolean ignoreTime) {

        KeyKeeper keyKeeper = KeyKeeper.getInstance(context.getApplicationContext());

        // When ignoreTime is false, a null endTime stops here with a dialog, before the parse
        // below is reached.
        if (!ignoreTime && endTime == null) {
            CustomErrorDialog dialog = new CustomErrorDialog(context, "Error", "Invalid session end time");
            dialog.show();
            return;
        }
        Date endDate;
        long endTimeMillis = 0;
        // With ignoreTime the end time is never parsed, and endTimeMillis is never compared
        // because the check below is skipped.
        if(ignoreTime) {
            endDate = null;
            endTimeMillis = Long.MAX_VALUE;
        } else {
            endDate = Formatter.convertStringToDate(endTime);
            endTimeMillis = endDate.getTime();
        }

        long currentDateTimeMillis = System.currentTimeMillis();

        // The test uses <=, so a tap at exactly the end millisecond is still rejected; with an end
        // of 10:00:00.000, a tap at 10:00:00.000 shows the dialog and a tap one millisecond later
        // proceeds.
        if (!ignoreTime && currentDateTimeMillis <= endTimeMillis) {
            CustomErrorDialog d = new CustomErrorDialog(context, "Credits Not Added", "You can only earn credits after the session has ended");
            d.show();
            return;
        }

        AnimationUtils.bounceIn(textView, getContext());
        // The action is fixed on the UI thread before the worker starts, so the request and the
        // database write agree even if creditCollected changes in the meantime.
        String action = creditCollected ? "remove" : "add";

        //Establish a link to the server to collect the CE credit
        new Thread(() -> {
            String ceKey = "";
            String ceCreditText = "";
            // Badge, show key, session key and action travel as query parameters, with the badge
            // and show key taken from KeyKeeper.
            String link = WebServices.getInstance(context.getApplicationContext()).getServer() +
                    "/webservices/eshow/api_method.cfc?method=manageCECredits&badge_Id=" + keyKeeper.getUserBadgeID() +
                    "&event=" + keyKeeper.getShowKey() +
                    "&session_id=" + confDetailKey +
                    "&action=" + action;
            Server server = new Server();

            //Server interacts with server
            try {
                String result = server.run(link);
                JSONObject json = new JSONObject(result);
                ceKey = json.getString("CE_KEY");
                // CE_CREDIT goes into the SQL unquoted, so it is first parsed as a BigDecimal, and
                // non-numeric text throws NumberFormatException into the catch; toPlainString
                // drops exponent form, so " 1.5E1 " becomes "15" and "2.50" stays "2.50".
                ceCreditText = new BigDecimal(json.getString("CE_CREDIT").trim()).toPlainString();
                String query;
                // Removal deletes by the CE_KEY the server returned, not by the session key.
                if (action.equals("remove")) {
                    query = "DELETE from USER_DB.net_itinerary where key_id = '" + sqlEscape(ceKey) + "'";
                } else {
                    // Both timestamps are whole Unix seconds; for example 12345678 ms becomes
                    // "12345".
                    String dateTime = String.valueOf(System.currentTimeMillis() / 1000L);
                    query = "Insert or Replace into USER_DB.net_itinerary (key_id, client_id, show_id, link_key, type, active, updated, sub_type, create_date, confirmed, ce_credits, isConDetailCECredit) values ('" + sqlEscape(ceKey) + "', '"
                            + sqlEscape(keyKeeper.getClientKey()) + "', '" + sqlEscape(keyKeeper.getShowKey()) + "', '" + sqlEscape(confDetailKey) + "', 656, 1, '" + dateTime + "', 1, '" + dateTime + "', 0, " + ceCreditText + ", '" + "true" + "' )";
                }
                DatabaseHelper.getInstance(context.getApplicationContext()).dbaExecutor(query, true);
            } catch (IOException | JSONException | NumberFormatException e) {
                e.printStackTrace();
                context.runOnUiThread(() -> new CustomErrorDialog(context, "Error", "The CE credit could not be changed").show());
                return;
            }

            // Set from the action only after the database write succeeds, so a second tap's thread
            // doesn't undo the first one.
            creditCollected = action.equals("add");
            // The redraw reads the flag just written and the ceCredit of this tap, using the same
            // texts as setCeCreditContent.
            context.runOnUiThread(() -> {
                if (creditCollected) {
                    textView.setTextColor(Color.GREEN);
                    textView.setText(ceCredit + " CE Credit(s) earned");
                    button.setText("Remove CE credit");
                }else{
                    textView.setTextColor(Color.BLACK);
                    textView.setText("Earn " + ceCredit + " CE Credit(s)");
                    button.setText("Add CE credit");
                }
            });
        }).start();
    }

    //doubles single quotes so a value can't break out of its SQL string literal
    private static String sqlEscape(String value) {
        // A null value passes through unchanged, and string concatenation then writes it as the
        // text null.
        return value == null ? null : value.replace("'", "''");
    }

    public void setQandA(Activity activity, QuestionsInfoObject questionsInfoObject, ArrayList<String> spkrNames, String c_sessionTitle ) {
        //shows current question on conference detail screen
        if(questionsInfoObject == null || questionsInfoObject.getQuestionObjects() == null) {
            setVisibility(GONE);
            return;
        } else {
            setVisibility(VISIBLE);
        }
        title.getHeaderTextView().setText("Q and A");
        String q= "";
        //get currently being answered question
        for (QuestionObject queueQuestionsTemp : questionsInfoObject.getQuestionObjects()) {
            if (queueQuestionsTemp.isActive() && queueQuestionsTemp.isCurrentlyBeingAnswered() && !queueQuestionsTemp.isAnswered()) {
                q = queueQuestionsTemp.getQuestion();
                break;
            }
        }
        textView.setText(q);
        button.setText("View All");

        //make the button clickable to see all the questions
        button.setOnClickListener((View v) -> {
            Intent intent = new Intent(activity, SpeakerQuestionsActivity.class);
            Gson gson = new Gson();
            String questionsInfoObjectStr = gson.toJson(questionsInfoObject);
            intent.putExtra("INFO_AND_QUESTIONS_JSON", questionsInfoObjectStr);
            intent.putStringArrayListExtra("SPEAKER_NAMES", spkrNames);
            intent.putExtra("CURRENT_SESSION_TITLE", c_sessionTitle);
            activity.startActivity(intent);
        });
    }
}
