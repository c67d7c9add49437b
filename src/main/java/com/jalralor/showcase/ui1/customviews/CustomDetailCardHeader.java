/*
 * Wraps one bold TextView in a LinearLayout, coloured with the theme's top colour, and callers set
 * its text through getHeaderTextView. Both constructors run the same setup, so headers inflated
 * from XML and headers built in code look alike.
 */
package com.jalralor.showcase.ui1.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalralor.showcase.persistent.Theme;

/**
 * Header line of a detail card: one bold text in the theme's top colour.
 */
public class CustomDetailCardHeader extends LinearLayout {
    private TextView headerTextView;

    // for programmatically instantiating views
    public CustomDetailCardHeader(Context context) {
        super(context);
        initializeViews(context);
    }

    //for views inflated from xml
    public CustomDetailCardHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    /**
     * The colour is read once here, so a later theme change does not recolour a header that
     * already exists. The size 18 is in sp, the TextView default unit.
     */
    private void initializeViews(Context context) {
        headerTextView = new TextView(context);
        headerTextView.setTextSize(18);
        headerTextView.setTypeface(null, Typeface.BOLD);
        headerTextView.setTextColor(Theme.getInstance(context).getThemeColorTop());
        addView(headerTextView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public TextView getHeaderTextView() {
        return headerTextView;
    }
}
