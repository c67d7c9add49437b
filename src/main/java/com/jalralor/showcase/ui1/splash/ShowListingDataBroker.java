/*
 * Decides how a show selected from the listing gets opened, and may show an access-code or login
 * dialog before its database is downloaded. Each public entry point creates a fresh
 * DownloadShowFunction. That object copies the event's auth code and access right, then either
 * shows a dialog or runs downloadOrLoadShowDb. A completed download sets the current show folder
 * and database, re-attaches the show database, and starts or skips a multi-sync. After that,
 * SplashShowLevelActivity is opened and the calling activity is finished. The dialogs are shown
 * only when the activity is a ShowSelectionActivity or a ContainerShowListingActivity.
 */
package com.jalralor.showcase.ui1.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.jalralor.showcase.db.DatabaseHelper;
import com.jalralor.showcase.dbdownload.DOSwitchService;
import com.jalralor.showcase.dbdownload.DbDownloadUtils;
import com.jalralor.showcase.dbdownload.DownloadShowDbAsyncTask;
import com.jalralor.showcase.dbdownload.MultiSync2AsyncTask;
import com.jalralor.showcase.events.Event;
import com.jalralor.showcase.events.auth.AuthAccessCodeFragment;
import com.jalralor.showcase.persistent.Database;
import com.jalralor.showcase.persistent.Folder;
import com.jalralor.showcase.persistent.KeyKeeper;
import com.jalralor.showcase.ui1.dialogs.CloseAppAlertDialog;
import com.jalralor.showcase.ui1.dialogs.DownloadingAlertDialog;
import com.jalralor.showcase.ui1.planner.authenricate.v6MyPlannerLoginFragment;
import com.jalralor.showcase.ui1.splash.activities.ContainerShowListingActivity;
import com.jalralor.showcase.ui1.splash.activities.ShowSelectionActivity;
import com.jalralor.showcase.ui1.splash.activities.SplashShowLevelActivity;
import com.jalralor.showcase.utils.NotificationTokenUtils;
import com.google.gson.Gson;

import java.io.File;

/**
 * This class is a Data Broker class which handles downloading a show using information
 * in an Event Object and displays any required login or access dialogs...
 */
public class ShowListingDataBroker {

    private Context context;




    /**
     * Keeps the application context rather than the passed one, so the broker does not hold on to
     * an activity.
     */
    public ShowListingDataBroker(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * readAccessRight must run before checkAccess, because checkAccess decides on the auth code
     * and access right that it copies from the event.
     */
    public void download(Event event, Activity activity) {
        DownloadShowFunction downloadShowFunction = new DownloadShowFunction();
        downloadShowFunction.readAccessRight(event);
        downloadShowFunction.checkAccess(activity,event);
    }

    /**
     * Skips every access-code and login check and goes straight to download and load. It is meant
     * for callers that have already satisfied those checks.
     */
    public void downloadShowAfterAccessCheck(Activity activity, Event event){
           new DownloadShowFunction().downloadOrLoadShowDb(activity, event);
    }

    // Returns a boolean that determines if it needs display a dialog with login, as part of triggering download when onDismiss is triggered.
    public boolean checkLoginAfterAccessCode(Activity activity, Event event) {
        DownloadShowFunction downloadShowFunction = new DownloadShowFunction();
        downloadShowFunction.readAccessRight(event);
        // The login dialog only appears when the event requires login ("2") and no user is logged
        // in. In every other case the caller gets false and can continue the download itself.
        if (downloadShowFunction.hasLoginRequired() && !KeyKeeper.getInstance(activity).isUserLoggedIn()){
            downloadShowFunction.checkLogin(activity);
            return true;
        }
        return false;
    }


    /**
     * Holds the access state for one show-open attempt. A new instance is made per call, so
     * nothing carries over between events except what is stored in KeyKeeper and the database
     * singletons.
     */
    private static class DownloadShowFunction {
        private String authCode = "";
        /**
         * Starts at "1", which is anything other than "2" and so means no login. readAccessRight
         * overwrites it, possibly with null, which hasLoginRequired treats as no login.
         */
        private String accessRight = "1";

        private static final String LOGIN_REQUIRED = "2";

        public DownloadShowFunction() {
        }

        public String getAuthCode() {
            return authCode;
        }

        public void setAuthCode(String authCode) {
            this.authCode = authCode;
        }

        public void setAccessRight(String accessRight) {
            this.accessRight = accessRight;

        }

        public boolean hasAccessCodeRequired() {
            // Any non-empty auth code means an access code must be entered; readAccessRight leaves
            // it at "" when the event has none.
            return !TextUtils.isEmpty(authCode);
        }

        public boolean hasLoginRequired() {
            return !TextUtils.isEmpty(accessRight) && accessRight.equalsIgnoreCase(LOGIN_REQUIRED);
        }

        /**
         * A null event auth code keeps the previous value (initially ""), while the access right
         * is always overwritten, null included.
         */
        public void readAccessRight(Event event) {
            String eventAuthCode = event.getAuthCode();
            String eventAccessRight = event.getAccessRights();
            if (eventAuthCode != null) {
                this.setAuthCode(eventAuthCode);
            }

            this.setAccessRight(eventAccessRight);
        }

        public void checkAccess(Activity activity, Event event) {

            String db_showPath = DbDownloadUtils.getThisShowDbPath(activity.getApplicationContext(), event.getShowKey() );

            // The show key is stored before any branch, so later steps such as setFirstAndLastName
            // can read it back from KeyKeeper.
            KeyKeeper.getInstance(activity.getApplicationContext()).setShowKey(event.getShowKey());

            // Check if Show Db on device if there then downloadOrLoadShowDb
            File showFile = new File(db_showPath);
            // An existing local show database bypasses both the access-code and login checks; they
            // only gate the first download.
            if (showFile.exists()) {
                downloadOrLoadShowDb(activity, event);
                Log.d("download app"," download " + event.getShowName());
            } else {
                // If Show Db Not found on device then we need to determine if access code exist ? or is login require when not logged in ?
                if (hasAccessCodeRequired()) {
                    checkAccessCode(activity, event);
                    Log.d("download app"," hasAccessCodeRequired " + event.getShowName());

                } else if (hasLoginRequired() && !KeyKeeper.getInstance(activity).isUserLoggedIn()) {
                    checkLogin(activity);
                    Log.d("download app"," hasLoginRequired " + event.getShowName());

                } else {

                    // Fall through ... logic here is if no Show Db found on the Device,
                    // but the required access code and or login conditions has been met, then download show...
                    downloadOrLoadShowDb(activity, event);
                    Log.d("download app"," download " + event.getShowName());

                }

            }
        }

        /**
         * The dialog receives this object and the event as JSON under "OBJ" and "EVENT". Gson
         * writes authCode and accessRight but skips the static LOGIN_REQUIRED. For any other
         * activity type no dialog is shown and nothing happens.
         */
        public void checkAccessCode(Activity activity, Event event) {
            AuthAccessCodeFragment authAccessCodeFragmentDialog = new AuthAccessCodeFragment(getAuthCode());
            Bundle args = new Bundle();
            args.putString("OBJ", new Gson().toJson(this));
            args.putString("EVENT", new Gson().toJson(event));
            authAccessCodeFragmentDialog.setArguments(args);

            if (activity instanceof ShowSelectionActivity) {
                authAccessCodeFragmentDialog.show(((ShowSelectionActivity) activity).getSupportFragmentManager(), "AuthAccessCodeFragment");
            }  else if (activity instanceof ContainerShowListingActivity) {
                authAccessCodeFragmentDialog.show(((ContainerShowListingActivity) activity).getSupportFragmentManager(), "AuthAccessCodeFragment");
            }
        }

        /**
         * Uses the same fragment tag as the access-code dialog, and likewise shows nothing for
         * other activity types.
         */
        public void checkLogin(Activity activity) {
            v6MyPlannerLoginFragment v6myPlannerLoginFragment = new v6MyPlannerLoginFragment();
            if (activity instanceof ShowSelectionActivity) {
                v6myPlannerLoginFragment.show(((ShowSelectionActivity) activity).getSupportFragmentManager(), "AuthAccessCodeFragment");
            }  else if (activity instanceof ContainerShowListingActivity) {
                v6myPlannerLoginFragment.show(((ContainerShowListingActivity) activity).getSupportFragmentManager(), "AuthAccessCodeFragment");
            }
        }

        public void downloadOrLoadShowDb(Activity activity, Event event) {
            //download new show db
            if (hasLoginRequired() && !KeyKeeper.getInstance(activity).isUserLoggedIn()) {
                Log.d("download ","also download user db");
            }
                // Download show and Display user loggedIn state
                AlertDialog progressDialog = new DownloadingAlertDialog(activity, "Downloading. This might take few minutes").build();
                // The progress dialog's show method is passed in as a callback, so the task
                // decides when it appears. The dialog is dismissed only once the show activity
                // opens.
                new DownloadShowDbAsyncTask(
                        activity.getApplicationContext(),
                        event,
                        false,
                        progressDialog::show,
                        showDbResponse -> {
                            // The notification token is fetched and registered for every download
                            // response, including failed ones.
                            NotificationTokenUtils.FireBase.NotificationToken.GetToken(activity,
                                    new NotificationTokenUtils.ColdFusion.AddTokenToColdFusion(
                                            activity
                                    )
                            );

                            // On error the user only gets a close-app dialog, and the progress
                            // dialog is not dismissed in this branch.
                            if (showDbResponse.hasError()) {
                                AlertDialog alertDialog = new CloseAppAlertDialog(activity, showDbResponse.getErrorMessage(), "Close").build();
                                alertDialog.show();
                            } else {
                                // Load the Show ( Set all vars used in the show )
                                Folder.getInstance(activity).setCurrentShowFolder(event.getShowKey());
                                Database.getInstance(activity).setCurrentShowDatabase(showDbResponse.getShowDbPath());
                                DatabaseHelper.getInstance(activity).reAttachThisShowDB(showDbResponse.getShowDbPath());
                                // Takes you into Show.
                                if (MultiSync2AsyncTask.isSyncRunning() || DOSwitchService.isServiceRunning()) {
                                    openSplashShowLevelActivity(activity, event, progressDialog);

                                } else {
                                    new MultiSync2AsyncTask(activity,
                                            () -> {
                                                //On Start
                                            },
                                            multiSyncResponse -> {
                                                //On Finished
                                                openSplashShowLevelActivity(activity, event, progressDialog);


                                            }
                                    ).execute();
                                }


                            }
                        }
                ).execute();


        }

        private void openSplashShowLevelActivity(Activity activity, Event event, AlertDialog alertDialog){
            // The dialog may be null or already dismissed, so it is only dismissed while still
            // showing.
            if ( (alertDialog != null) && (alertDialog.isShowing())) {
                alertDialog.dismiss();
            }

            String eventAccessRight = event.getAccessRights();
            // Name lookup runs only for login-required shows, because only then is there a
            // logged-in user key to match.
            if (!TextUtils.isEmpty(eventAccessRight) && eventAccessRight.equalsIgnoreCase(LOGIN_REQUIRED)) {
                setFirstAndLastName(activity);
            }
            //Takes you into Show
            Intent intent = new Intent(activity, SplashShowLevelActivity.class);
            activity.startActivity(intent);
            // Finishing the calling activity removes it from the back stack, so Back from the show
            // does not return to the listing.
            activity.finish();

        }


        private void setFirstAndLastName(Activity activity) {
            KeyKeeper keyKeeper = KeyKeeper.getInstance(activity.getApplicationContext());

            // The show key and user key are bound through the ? placeholders; SHOW_DB is the
            // attached show database re-attached in downloadOrLoadShowDb.
            String selectQuery = "select first_name, last_name, credentials from SHOW_DB.con_parent where con_parent.show_id = ? and con_parent.parent_key = ?";
            String[] selectionArgs = new String[] { String.valueOf(keyKeeper.getShowKey()), String.valueOf(keyKeeper.getUserKey()) };
            Cursor cursor = null;
            try {


                cursor = DatabaseHelper.getInstance(activity.getApplicationContext()).db.rawQuery(selectQuery, selectionArgs);

                // With no matching row the stored first and last names are left unchanged.
                if (cursor.getCount() > 0 && cursor.moveToFirst()){

                    String first_name    = cursor.getString( cursor.getColumnIndex("first_name") ) ;
                    String last_name    = cursor.getString( cursor.getColumnIndex("last_name") ) ;

                    keyKeeper.setUserFirstName(first_name);
                    keyKeeper.setUserLastName(last_name);
                }

            } catch (Exception e) {
                // A failed query is only printed, so the show still opens with whatever names were
                // stored before.
                e.printStackTrace();

            }finally {
                if (cursor != null) cursor.close();
            }

        }


    }

}
