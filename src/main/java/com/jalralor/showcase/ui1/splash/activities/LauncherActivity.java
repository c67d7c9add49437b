package com.jalralor.showcase.ui1.splash.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.jalralor.showcase.ui1.splash.SplashActivityController;

/**
 * The app's entry: shows the splash image and opens the splash screen that fits.
 */
public class LauncherActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView splash = new ImageView(this);
        setContentView(splash);
        // The ImageView is the whole layout; the controller fills it, then opens the next screen.
        SplashActivityController.loadSplashImage(this, splash);
        SplashActivityController.startSplashActivity(this);
    }
}
