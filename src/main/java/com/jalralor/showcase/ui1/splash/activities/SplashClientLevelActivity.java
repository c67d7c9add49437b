/*
 * Shows the splash image in an ImageView built in code, then hands the activity to
 * SplashActivityController.downloadDataToStart. The image is loaded first so it can be seen while
 * the download runs.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.ui1.splash.SplashActivityController;

/**
 * Splash shown while the shows to choose from are downloaded.
 */
public class SplashClientLevelActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        setContentView(splash);
        SplashActivityController.loadSplashImage(this, splash);
        SplashActivityController.downloadDataToStart(this);
    }
}
