/*
 * Shows the open show's splash image under a bottom bar whose items are built from the theme, with
 * onBottomItemSelected handed in as the item callback. Each item's id is read as a net code. Home
 * clears the container and shows the splash image again. The document download codes put a
 * document screen in the container. Events leaves for a show listing. My planner may open a login
 * dialog. Custom menu codes open a stored address in the in-app browser. showScreen keeps the
 * splash image hidden exactly while the container holds a screen.
 */
package com.jalralor.showcase.ui1.splash.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.jalralor.showcase.R;
import com.jalralor.showcase.constant.Defines;
import com.jalralor.showcase.constant.NetCodeCollection;
import com.jalralor.showcase.persistent.Theme;
import com.jalralor.showcase.persistent.User;
import com.jalralor.showcase.ui1.custommenu.CustomMenuUtils;
import com.jalralor.showcase.ui1.documentdownload.v6DocumentDownloadFragment;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerLoginFragment;
import com.jalralor.showcase.ui1.splash.SplashActivityController;
import com.jalralor.showcase.ui1.webbrowser.InAppWebBrowserActivity;
import com.jalralor.showcase.utils.BottomNavIconUtils;

/**
 * The open show: its splash image and a bottom bar built from the show's menu. A tapped item
 * opens its screen above the bar; an item with no screen here is not selected.
 */
public class SplashShowLevelActivity extends AppCompatActivity {
    /**
     * Kept as a field because showScreen toggles its visibility on every home or document tap.
     */
    private ImageView splashImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_show_level);
        splashImageView = findViewById(R.id.iv_show_level_splash);
        SplashActivityController.loadSplashImage(this, splashImageView);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bnv_show_level);
        // The item ids made here are the net codes the switch in onBottomItemSelected compares
        // against.
        BottomNavIconUtils.buildBottomNavigationItems(bottomNavigationView, this,
                Theme.getInstance(getApplicationContext()), this::onBottomItemSelected);
        // A screen restored after recreation covers the splash image again.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_show_level_container) != null) {
            splashImageView.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true only when the item acted here. For example, DOCUMENT_DOWNLOAD_23 builds a
     * document screen tagged with that code, showScreen swaps it in and hides the splash image,
     * and the method returns true. Codes not listed fall to default and return false.
     */
    private boolean onBottomItemSelected(@NonNull MenuItem item) {
        int netCode = item.getItemId();
        switch (netCode) {
            case NetCodeCollection.HOME:
                // A null screen removes whatever the container holds and brings the splash image
                // back.
                showScreen(null);
                return true;
            case NetCodeCollection.DOCUMENT_DOWNLOAD_22:
            case NetCodeCollection.DOCUMENT_DOWNLOAD_23:
            case NetCodeCollection.DOCUMENT_DOWNLOAD_44:
                // The three codes share one screen class, so the code itself is passed on to tell
                // them apart.
                showScreen(new v6DocumentDownloadFragment().withNetCode(netCode));
                return true;
            case NetCodeCollection.EVENTS:
                // Leaves the show for the show listing, where another show can be opened.
                startActivity(new Intent(this, Defines.isClientApps()
                        ? ShowSelectionActivity.class : ContainerShowListingActivity.class));
                // finish() drops this activity from the back stack, so Back from the listing does
                // not return to this show.
                finish();
                return true;
            case NetCodeCollection.MY_PLANNER:
                // No planner screen in the app: only the login is offered, to a logged-out user.
                if (!new User(this).isLoggedIn()) {
                    // The tag names the dialog in the fragment manager. It opens over the current
                    // screen and leaves the container untouched.
                    new v6MyPlannerLoginFragment().show(getSupportFragmentManager(), "v6MyPlannerLoginFragment");
                }
                // Returns false whether or not the dialog opened, the same as the unhandled codes.
                return false;
            case NetCodeCollection.Custom_MENU_1: case NetCodeCollection.Custom_MENU_2:
            case NetCodeCollection.Custom_MENU_3: case NetCodeCollection.Custom_MENU_4:
            case NetCodeCollection.Custom_MENU_5: case NetCodeCollection.Custom_MENU_6:
            case NetCodeCollection.Custom_MENU_7: case NetCodeCollection.Custom_MENU_8:
            case NetCodeCollection.Custom_MENU_9: case NetCodeCollection.Custom_MENU_10:
            case NetCodeCollection.Custom_MENU_11: case NetCodeCollection.Custom_MENU_12:
            case NetCodeCollection.Custom_MENU_13: case NetCodeCollection.Custom_MENU_14:
            case NetCodeCollection.Custom_MENU_15:
                String url = CustomMenuUtils.getCustomMenuUrlFromDb(this, netCode);
                // A null or empty stored address opens nothing and reports the item as not
                // handled.
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                InAppWebBrowserActivity.openWithBrowser(this, url);
                return true;
            default:
                return false;
        }
    }

    /** Shows the screen above the bar, or the splash image when the screen is null. */
    private void showScreen(Fragment screen) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        Fragment current = fragmentManager.findFragmentById(R.id.fl_show_level_container);
        // With a null screen and an empty container, the transaction has no operations and the
        // commit changes nothing.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (screen != null) {
            transaction.replace(R.id.fl_show_level_container, screen);
        } else if (current != null) {
            transaction.remove(current);
        }
        // commit() runs the transaction later on the main thread, while the visibility change
        // below takes effect at once.
        transaction.commit();
        splashImageView.setVisibility(screen == null ? View.VISIBLE : View.GONE);
    }
}
