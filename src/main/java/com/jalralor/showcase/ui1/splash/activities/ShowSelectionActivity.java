package com.jalralor.showcase.ui1.splash.activities;

/**
 * The client's shows, from the saved client shows.
 */
public class ShowSelectionActivity extends ShowListingBaseActivity {

    public ShowSelectionActivity() {
        // The file name picks which saved listing this screen reads.
        super("clientShowsJSON.txt");
    }
}
