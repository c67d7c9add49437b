package com.jalralor.showcase.ui1.splash.activities;

/**
 * The organiser's shows, from the saved show listing.
 */
public class ContainerShowListingActivity extends ShowListingBaseActivity {

    public ContainerShowListingActivity() {
        // The file name picks which saved listing this screen reads.
        super("containerShowsJSON.txt");
    }
}
