/*
 * Shows one session's detail: its title, a canceled marker, an info line, and an optional sponsor
 * banner whose links come from the show database. bind is the entry point. It first calls
 * loadSponsorBannerImage, which queries the database on the calling thread. If there is a logo
 * URL, that method downloads the image on a new background thread and posts the result back to the
 * UI thread. The two URL fields are shared between bind, the download thread and the banner's
 * click listener, so each bind resets them before a new lookup.
 */
package com.jalralor.showcase.ui1.session.detail;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalralor.showcase.R;
import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.obj.SessionObject;
import com.jalralor.showcase.querylibrary.QueryLibrary;
import com.jalralor.showcase.ui1.session.SessionDisplayConfig;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;
import com.jalralor.showcase.utils.TextViewUtilsKt;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A vertical-capable LinearLayout whose child views all come from one inflated layout, so every
 * field below is only usable after initializeViews has run.
 */
public  class  CustomViewSessionDetail extends LinearLayout {

    private RelativeLayout  sponsorBannerRelativeLayout;
    private ImageView sponsorBannerImageView;
    private ProgressBar sponsorBannerProgressBar;
    /**
     * Both URLs are reset to "" at the start of every banner load. They are read later from the
     * download thread and from the click listener, not copied at load time.
     */
    private String sponsorBannerLogoUrl = "";
    private String sponsorBannerClickUrl = "";
    private  TextView sessionTitleTextView;
    private  TextView canceledIndicator;
    private  TextView sessionInfoTextView;


    /**
     * All three constructors route to initializeViews, so the view gets the same children whether
     * it is created in code or inflated from XML.
     */
    public CustomViewSessionDetail(Context context) {
        super(context);
        initializeViews(context);
    }

    public CustomViewSessionDetail(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public CustomViewSessionDetail(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }


    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true makes the layout's views children of this
        // LinearLayout, which is what lets the findViewById calls below find them.
        inflater.inflate(R.layout.custom_view_v6_session_detail, this, true);

        sponsorBannerRelativeLayout = findViewById(R.id.session_sponsor_banner_relativeLayout);
        sponsorBannerImageView = findViewById(R.id.session_sponsor_banner_logo);
        sponsorBannerProgressBar = findViewById(R.id.session_sponsor_banner_progress_bar);
        sessionTitleTextView = findViewById(R.id.textView_title_view_session);
        canceledIndicator = findViewById(R.id.textView_canceled_view_session);
        sessionInfoTextView = findViewById(R.id.textView_info_session);

    }


    /**
     * The banner load starts first but only its database lookup is synchronous; the image fetch
     * finishes later, after the text views below are already filled.
     */
    public void bind(Activity activity, SessionObject session, SessionDisplayConfig sessionDisplayConfig){
            loadSponsorBannerImage(activity, session);

        TextViewUtilsKt.displayIfNotNull(session.getSessionTitle(), sessionTitleTextView);


        if (session.isCanceled()) {
            canceledIndicator.setVisibility(View.VISIBLE);
        } else {
            canceledIndicator.setVisibility(View.GONE);
        }
        // The info line is built by the session itself from the application context, the display
        // config and the fixed "D" argument; displayIfNotNull decides what the view shows when
        // that text is null.
        TextViewUtilsKt.displayIfNotNull(session.getInformationWith(activity.getApplicationContext(),sessionDisplayConfig,"D"), sessionInfoTextView);


    }


    private void loadSponsorBannerImage(Activity activity, SessionObject session) {
        // Hide the banner and forget the last session's links before the lookup, so a show with no
        // sponsor row, or a lookup that fails, never leaves the banner showing.
        sponsorBannerRelativeLayout.setVisibility(View.GONE);
        sponsorBannerLogoUrl = sponsorBannerClickUrl = "";
        // The query is built for this one session's key, so each bind looks up only its own
        // sponsor row.
        String selectQuery = QueryLibrary.ShowDb.with(activity.getApplicationContext()).findSessionSponsorBanner(session.getSessionKeyId());
        Cursor cursor = null;
        try {
            cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(selectQuery, null);
            // Only the first row is used. With no row both URL fields stay "" and the method
            // returns at the empty-logo check below.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                // custom_text1 holds the click-through URL as is; custom_text2 holds the logo URL
                // inside a delimited record.
                String sponsorBannerClickUrlCustomText1 = cursor.getString(cursor.getColumnIndex("custom_text1"));
                String sponsorBannerLogoUrlCustomText2 = cursor.getString(cursor.getColumnIndex("custom_text2"));

                if (!TextUtils.isEmpty(sponsorBannerClickUrlCustomText1)){
                    sponsorBannerClickUrl = sponsorBannerClickUrlCustomText1;
                }

                if (!TextUtils.isEmpty(sponsorBannerLogoUrlCustomText2)){
                    // The logo url is the seventh "|"-separated field of custom_text2.
                    // String.split takes a regular expression. "|" alone means alternation and
                    // would split between every character, so it is escaped to "\\|".
                    String[] tokens = sponsorBannerLogoUrlCustomText2.split("\\|");
                    sponsorBannerLogoUrl = tokens[6];

                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            // Returning here skips the network fetch entirely; the banner stays GONE from the
            // reset above.
            return;
        } finally {
            // The finally block closes the cursor on every path, including the early return from
            // the catch.
            if (cursor != null) {
                cursor.close();
            }
        }

        if (TextUtils.isEmpty(sponsorBannerLogoUrl)){
            // If there is no link for the Session Detail Banner then just exit this method and leave RelLayout visibility to "gone"
            return;
        }

        // The spinner shown here is hidden again in every branch of the background work, on
        // success, decode failure or exception.
        sponsorBannerProgressBar.setVisibility(View.VISIBLE);
        // Android throws NetworkOnMainThreadException for network calls on the UI thread, so the
        // blocking fetch runs on its own thread.
        new Thread(() -> {
            try {
                // A new client is built per load, but the disk cache in the activity's cache
                // directory (10 * 1024 * 1024 = 10,485,760 bytes) lets a repeated fetch of the
                // same URL be served from disk.
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .cache(new Cache(activity.getCacheDir(), 10 * 1024 * 1024))
                        .build();

                Request request = new Request.Builder()
                        .url(sponsorBannerLogoUrl)
                        .method("GET", null)
                        .build();
                Response response = client.newCall(request).execute();

                byte[] imageData = response.body().bytes();
                // decodeByteArray returns null for bytes it cannot decode, for example an HTML
                // error page; that leads to the branch that hides the banner.
                Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length) ;

                // Views may only be changed on the UI thread, so all visibility and image updates
                // are posted there.
                activity.runOnUiThread(() -> {
                    if (bitmap != null) {
                        sponsorBannerRelativeLayout.setVisibility(View.VISIBLE);

                        // Resize bitmap if too large.
                        int ratio = bitmap.getHeight() / 1024;

                        // Scaling only happens above 10,485,760 bytes and for heights of at least
                        // 1024. For example, a 2000x4000 ARGB_8888 bitmap is 32,000,000 bytes:
                        // ratio = 4000 / 1024 = 3, so it is scaled to 666x1024.
                        if (bitmap.getByteCount() > (10 * 1024 * 1024) && ratio != 0) {
                            sponsorBannerImageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / ratio, 1024, false));
                        } else {
                            sponsorBannerImageView.setImageBitmap(bitmap);
                        }

                        if (!TextUtils.isEmpty(sponsorBannerClickUrl)) {
                            // The listener reads sponsorBannerClickUrl when it is clicked, so it
                            // opens whatever URL the most recent load stored.
                            sponsorBannerImageView.setOnClickListener(view -> InAppWebBrowserActivity.openWithBrowser(activity, sponsorBannerClickUrl));
                        }

                    } else {
                        sponsorBannerRelativeLayout.setVisibility(View.GONE);

                    }
                    sponsorBannerProgressBar.setVisibility(View.GONE);
                });
            } catch (Exception e) {
                e.printStackTrace();
                // When the request or body read throws, only the spinner is hidden; the banner
                // container is still GONE from the start of the load.
                activity.runOnUiThread(() -> sponsorBannerProgressBar.setVisibility(View.GONE));
            }

        }).start();

    }

}
