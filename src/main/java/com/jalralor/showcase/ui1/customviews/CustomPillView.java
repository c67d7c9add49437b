/*
 * Builds a row or column of Material chips from session pill data, inside a LinearLayout that
 * inflates custom_view_v6_pills from every constructor. setChips picks a mode: SESSION_LIST lays
 * chips out horizontally as static labels, and SESSION_DETAIL stacks them vertically under bold
 * header TextViews and makes each chip open a prefiltered session list. addPillsToView builds one
 * chip, colours it, sets its click behaviour for the mode and appends it. Chip clicks start from
 * the Activity that setChips stored, so setChips must run before any chip can be tapped.
 */
package com.jalralor.showcase.ui1.customviews;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalralor.showcase.R;
import com.jalralor.showcase.prefiltered.PrefilteredSessionsListActivity;
import com.jalralor.showcase.ui1.session.SessionPillFeature;
import com.jalralor.showcase.utils.ColorUtilsKt;
import com.google.android.material.chip.Chip;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CustomPillView extends LinearLayout {

    /**
     * Kept so that chips and headers created later use the same Context the view was constructed
     * with.
     */
    private Context context;
    private Activity activity;
    /**
     * Mode values for setChips; any other value adds nothing and leaves the orientation unchanged.
     */
    public static final int SESSION_LIST = 1;
    public static final int SESSION_DETAIL = 2;

    // for programmatically instantiating views
    public CustomPillView(Context context) {
        super(context);
        initializeViews(context);
    }

    //for views inflated from xml
    public CustomPillView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }


    public CustomPillView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Every constructor calls this, and attachToRoot true makes the inflated layout's children
     * direct children of this view, ahead of any headers or chips added later.
     */
    private void initializeViews(Context context) {
        this.context = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        li.inflate(R.layout.custom_view_v6_pills, this, true);
    }

    /**
     * Headers and chips are appended after whatever children the view already holds.
     */
    public void setChips(Activity activity, List<SessionPillFeature.Pill> pills, int view) {
        this.activity = activity;
        Set<String> headers = new HashSet<>();

        if(view == SESSION_LIST) {
            setOrientation(LinearLayout.HORIZONTAL);
            //for list view we just add the pills
            for (SessionPillFeature.Pill pill : pills) {
                addPillsToView(pill, view);
            }
        } else if(view == SESSION_DETAIL) {
            setOrientation(LinearLayout.VERTICAL);

            //first loop through the pills to collect the headers, then loop again per header to add the pills
            for (SessionPillFeature.Pill pill : pills) {
                // Null headers are rewritten to "" on the caller's own pill objects, so the equals
                // call in the second loop can't hit null and headerless pills form one group of
                // their own.
                if(pill.getHeader() == null) {
                    pill.setHeader("");
                }
                // The set keeps one entry per distinct header; a HashSet has no fixed order, so
                // groups may come out in a different order than the pills arrived, while pills
                // inside a group keep their list order.
                headers.add(pill.getHeader());
            }

            //grouping according to headers
            for(String header: headers) {
                //this is needed to not set headers with empty(default) values
                if (!header.equals("")) {
                    TextView h = new TextView(context);
                    h.setText(header);
                    h.setTextColor(Color.BLACK);
                    h.setTextSize(16);
                    h.setTypeface(null,Typeface.BOLD);
                    h.setPadding(0,10,0,5);
                    addView(h);
                }

                //now we get all pills with headers and add them to the GroupVIew
                for (SessionPillFeature.Pill pill : pills) {
                    // Each group rescans the whole list, so h headers and n pills make h×n checks;
                    // for example 3 headers and 10 pills make 30.
                    if(pill.getHeader().equals(header)) {
                        addPillsToView(pill, view);
                    }
                }
            }
        }
    }

    private void addPillsToView(SessionPillFeature.Pill pill, int view) {
        Chip chip = new Chip(context);
        chip.setText(pill.getPill());
        chip.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 10, 30, 10);
        chip.setLayoutParams(params);

        //set chip color from pillColor
        int pillColor = pill.getPillColor();
        chip.setChipBackgroundColor(ColorStateList.valueOf(pillColor));
        // Text colour is chosen for contrast: white on a dark pill colour, black on a light one.
        if(ColorUtilsKt.isColorDark(pillColor)) {
            chip.setTextColor(Color.WHITE);
        } else {
            chip.setTextColor(Color.BLACK);
        }

        //chip click listener when in detail view in session list pills have to be static
        if(view == SESSION_LIST) {
            chip.setClickable(false);
            chip.setCheckable(false);
            chip.setFocusable(false);
        } else if (view == SESSION_DETAIL){
            // The lambda captures this pill, so each chip opens a list titled with its own text
            // and filtered by its own pill key; the activity field is read at tap time, so it is
            // the one from the latest setChips call.
            chip.setOnClickListener(v -> {
                PrefilteredSessionsListActivity.PreFilteredSessionConfiguration preFilteredSessionConfiguration = new PrefilteredSessionsListActivity.PreFilteredSessionConfiguration();
                preFilteredSessionConfiguration
                        .setDaySelectorVisible(true)
                        .setSearchBarVisible(false)
                        .setFilteringVisible(false)
                        .setTitle(pill.getPill());
                preFilteredSessionConfiguration.setFiltersKey(pill.getPillKey());
                PrefilteredSessionsListActivity.startPrefilteredSessionsListActivity(activity, preFilteredSessionConfiguration);
            });
        }
        addView(chip);
    }
}
