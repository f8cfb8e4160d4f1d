/*
 * Android activity that hosts the game. onCreate initializes Firebase, checks Google Play
 * services, builds the platform managers and a UtilInterface, assembles the game through
 * GameBuilder, attaches and initializes a Google billing purchase manager, creates ads unless
 * premium is already stored, and embeds the libGDX view in a RelativeLayout. Later lifecycle hooks
 * fetch remote configs on start, recheck Play services and try a silent sign-in on resume, and
 * pass Google sign-in results to the play game manager. The UtilInterface routes errors to
 * Crashlytics and the libGDX log.
 */
package com.lannodor.scopa.android;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.pay.android.googlebilling.PurchaseManagerGoogleBilling;
import com.lannodor.scopa.GameBuilder;
import com.lannodor.scopa.MyGdxGame;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.altevik.common.api.UtilInterface;

import java.util.Locale;

public class AndroidLauncher extends AndroidApplication {

    private final static String TAG = "AndroidLauncher";
    /**
     * onActivityResult treats only results carrying this request code as sign-in results.
     */
    public static final int RC_SIGN_IN = 2099;


    private PreferencesManager preferencesManager;
    private DownloadManager downloadManager;
    private PlayGameServiceManager playGameServiceManager;
    private FirebaseManager firebaseManager;
    private MyGdxGame myGdxGame;
    private UtilInterface utilInt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Firebase is initialized before FirebaseManager is created and before any Crashlytics
        // call made by the UtilInterface.
        FirebaseApp.initializeApp(this);

        // DEBUG is the static flag read throughout onCreate; setDebug below writes that same value
        // back to it.
        firebaseManager = new FirebaseManager(getContext(), MyGdxGame.DEBUG);

        // force installation of multiDex
        MultiDex.install(this);

        setLogLevel(MyGdxGame.DEBUG?
                LOG_DEBUG : LOG_ERROR);

        // Runs before the managers that rely on Play services are built.
        checkGooglePlayServices();

        setLogLevel(MyGdxGame.DEBUG?
                LOG_DEBUG
                        : LOG_NONE);

        RelativeLayout layout = new RelativeLayout(this);
        preferencesManager = new PreferencesManager(getApplicationContext());
        playGameServiceManager = new PlayGameServiceManager(this, MyGdxGame.DEBUG);

        downloadManager = new DownloadManager(this);
        utilInt = createUtilInterface();

        // Only debug runs fetch and display the Firebase token.
        if ( MyGdxGame.DEBUG ){
            getFirebaseToken();
        }
        /////CREATE THE GAME////
        myGdxGame = new GameBuilder()
                .setGameService(playGameServiceManager)
                .setPreferencesService(preferencesManager)
                .setFirebaseService(firebaseManager)
                .setUtilService(utilInt)
                .setDownloadService(downloadManager)
                .setDebug(MyGdxGame.DEBUG)
                .build();

        // Must be assigned before initPurchaseManager, which does nothing when the purchase
        // manager is null.
        myGdxGame.purchaseManager = new PurchaseManagerGoogleBilling(this);
        myGdxGame.initPurchaseManager();

        // Works here because the builder already stored preferencesManager on the game; when the
        // premium code is found, createAds is never called.
        if ( ! myGdxGame.isPremiumIAPPurchased()) {
            playGameServiceManager.createAds();
        }

        // Do the stuff that initialize() would do for you
        layout.addView(initializeForView(myGdxGame, new AndroidApplicationConfiguration()));

        // Do the stuff that initialize() would do for you
        this.setContentView(layout);



    }

    private void getFirebaseToken(){
        if ( !MyGdxGame.DEBUG ){
            return;
        }

        // The token is delivered asynchronously to the listener; a failed task is only logged as a
        // warning.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        // Log and toast
                        String msg = "firebase token = "+token;
                        Log.d(TAG, msg);
                        // The token is also shown in a short toast on this activity.
                        Toast.makeText(AndroidLauncher.this, msg, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Each method is a platform hook that the shared game code reaches through utilInterface.
     */
    private UtilInterface createUtilInterface() {
        return new UtilInterface() {
            @Override
            public void logError(String tag, Exception error) {
                // The error is wrapped in a new Exception before recording; Gdx.app is null before
                // libGDX starts, so the libGDX log is skipped then.
                FirebaseCrashlytics.getInstance().recordException(new Exception(error));
                if (Gdx.app != null) {
                    Gdx.app.error(tag, error.getMessage());
                }
            }

            @Override
            public void logErrorMessage(int code, String message, String details) {
                FirebaseCrashlytics.getInstance().recordException(new Exception(message));
            }

            @Override
            public void vibrate() {

            }

            @Override
            public String findVersion() {
                // If the package lookup fails, pInfo stays null and an empty string is returned.
                PackageInfo pInfo = null;
                try {
                    pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                } catch (PackageManager.NameNotFoundException e) {
                    MyGdxGame.logError(TAG, "findVersion() : "+e.getMessage());
                }
                return pInfo!=null?pInfo.versionName:"";
            }

            @Override
            public boolean isConnected() {
                // Reads the play game service through the game, so myGdxGame must already be
                // built.
                return  myGdxGame.playGameService.isNetworkOk();
            }

            @Override
            public void openReview() {
                // Opens the store's review section for this app through a market URI; whether it
                // opened is only logged.
                boolean success = Gdx.net.openURI("market://details?id=com.lannodor.scopa.android#details-reviews");
                MyGdxGame.log(TAG, "openReview(): success = "+success);
            }

            @Override
            public String getLocale() {
                return Locale.getDefault().toString();
            }

            @Override
            public float getOriginY() {
                // Always 0 on Android.
                return 0;
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();

        // Remote configs are fetched again each time the activity starts.
        firebaseManager.retrieveRemoteConfigs();

    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Each resume checks Play services again and attempts a silent sign-in.
        checkGooglePlayServices();
        playGameServiceManager.signInSilently();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop() {
        MyGdxGame.log(TAG, "onStop() was called");
        super.onStop();
    }

    @Override
    protected void onActivityResult(int request, int response, Intent data) {
        super.onActivityResult(request, response, data);
        MyGdxGame.log(TAG, "onActivityResult() called with: " +
                "request = [" + request + "], response = [" + response + "], data = [" + data + "]");

        // Only a successful task passes its account to onConnected; an unsuccessful task does
        // nothing here.
        if (request == RC_SIGN_IN) {
            Task<GoogleSignInAccount> task =
                    GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                if (task.isSuccessful()) {
                    // getResult with ApiException.class rethrows a failure as ApiException, whose
                    // status code and message are logged below.
                    GoogleSignInAccount account = task.getResult(ApiException.class);
                    // Signed in successfully, show authenticated UI.
                    if ( playGameServiceManager != null ) {
                        playGameServiceManager.onConnected(account);
                    }
                }
            } catch (ApiException apiException) {
                MyGdxGame.log(TAG, "onActivityResult: failed status code ="+apiException.getStatusCode());
                MyGdxGame.log(TAG, "onActivityResult:  message ="+apiException.getMessage());
            }
        }
    }

    public PreferencesManager getPreferencesManager() {
        return preferencesManager;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }
    public MyGdxGame getMyGdxGame() {
        return myGdxGame;
    }

    private void checkGooglePlayServices() {

        try {
            GoogleApiAvailability gmsCore = GoogleApiAvailability.getInstance();

            // Any status other than SUCCESS asks GoogleApiAvailability to make the services
            // available; exceptions are only logged at debug level.
            if ( gmsCore.isGooglePlayServicesAvailable(this) != ConnectionResult.SUCCESS) {
                gmsCore.makeGooglePlayServicesAvailable(this);
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }
}
