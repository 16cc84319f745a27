package com.solrato.rvloanpmtcalcfree;

import core.ConsentManager;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;

// Start screen of the app
public class StartActivity extends BaseActivity {

    protected SharedPreferences generalPrefs;
    protected SharedPreferences.Editor generalPrefsEditor;
    private Spinner screenSpinner;
    /**
     * This stays null until a load succeeds, and it is set back to null after a failed load, a
     * dismissal or a failed show. Every use must check it.
     */
    private InterstitialAd interstitialAd;
    private FirebaseAnalytics analytics;
    private int activityCount = 0;

    // Click handler for the Settings button
    private void setupButtons() {
        try {
            ImageButton settingsButton = findViewById(R.id.menuButton);

            settingsButton.setOnClickListener(v -> onSettingsButtonClicked(v));

        } catch (Exception e) {
        }

        try {
            Button indivButton = findViewById(R.id.individualButton);

            indivButton.setOnClickListener(v -> onIndividualButtonClicked(v));

        } catch (Exception e) {
        }

        try {
            Button dealerButton = findViewById(R.id.dealerButton);

            dealerButton.setOnClickListener(v -> onDealerButtonClicked(v));

        } catch (Exception e) {
        }

        try {
            Button affordButton = findViewById(R.id.affordButton);

            affordButton.setOnClickListener(v -> onAffordButtonClicked(v));

        } catch (Exception e) {
        }

        try {
            Button closeButton = findViewById(R.id.closeButton);

            closeButton.setOnClickListener(v -> onCloseButtonClicked(v));

        } catch (Exception e) {
        }


    }

    /*******************************************************************
     * Open last screen used by user
     *******************************************************************/
    private void openSavedScreen() {
        try {
            // See which Activity was last used and open it
            switch (screenNumber) {
                case 2:
                    // Open the DealerActivity
                    startActivity(new Intent(this, DealerActivity.class));
                    break;
                case 3:
                    // Open the AffordActivity
                    startActivity(new Intent(this, AffordActivity.class));
                    break;
                default:
                    // Open the IndividualActivity
                    startActivity(new Intent(this, IndividualActivity.class));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*******************************************************************
     * Initialize the ads through the base class
     *******************************************************************/
    private void initBase() {
        // Load the ads
        initAds(this);

    }

    private void loadInterstitialAd() {
        String adUnitID = "YOUR_INTERSTITIAL_AD_UNIT_ID";
        InterstitialAd.load(
                this,
                adUnitID,
                new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Log full ad info
                        Log.d("StartActivity", loadAdError.toString());
                        // Clearing the field keeps showInterstitialAd from using an ad from an
                        // earlier load.
                        interstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        // Store ad reference in field
                        interstitialAd = ad;
                        Log.i("StartActivity", "onAdLoaded");
                        // Set callback for ad shown, ad dismissed, etc
                        setAdCallback();
                    }
                });
    }

    /**
     * The close button does not finish this activity. It vibrates and calls openMarketPage.
     */
    private void openStorePage() {
        vibrate();
        openMarketPage();

    }

    private void showInterstitialAd() {
        try {
            // Without a loaded ad the request is only logged, and activityCount is left unchanged.
            if (interstitialAd != null) {
                interstitialAd.show(StartActivity.this);
            } else  {
                Log.d("TAG", "The interstitial ad wasn't ready yet.");
            }
        } catch (Exception e) {
        }
    }
    /*******************************************************************
     * Handles click of the Settings button
     *******************************************************************/
    private void onSettingsButtonClicked(View v) {
        openSettings();
    }

    /*******************************************************************
     * Handles click of the Individual button
     *******************************************************************/
    private void onIndividualButtonClicked(View v) {
        openIndividualScreen();
    }

    /*******************************************************************
     * Handles click of the Dealer button
     *******************************************************************/
    private void onDealerButtonClicked(View v) {
        openDealerScreen();
    }

    /*******************************************************************
     * Handles click of the Affordability button
     *******************************************************************/
    private void onAffordButtonClicked(View v) {
        openAffordScreen();
    }

    /*******************************************************************
     * Handles click of the Close button
     *******************************************************************/
    private void onCloseButtonClicked(View v) {
        openStorePage();
    }

    /*******************************************************************
     * Open the Settings screen
     *******************************************************************/
    public void openSettings() {
        vibrate();
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    // Open the RV Loan Calculator screen
    public void openIndividualScreen () {
        vibrate();
        // Add 1 more to the screen activation count we're keeping
        activityCount++;
        saveActivityCount();
        Intent intent = new Intent(this, IndividualActivity.class);
        startActivity(intent);
    }

    // Open the RV Dealer Payment Calculator screen
    public void openDealerScreen() {
        vibrate();
        // add 1 more to the screen activation count we're keeping
        activityCount++;
        saveActivityCount();
        Intent intent = new Intent(this, DealerActivity.class);
        startActivity(intent);

    }

    // Open the RV Affordability Calculator screen
    public void openAffordScreen() {
        vibrate();
        // add 1 more to the screen activation count we're keeping
        activityCount++;
        saveActivityCount();
        Intent intent = new Intent(this, AffordActivity.class);
        startActivity(intent);

    }

    // Load the number of Activities the user has loaded this session
    protected void loadActivityCount() {
        try {
            // A missing key counts as 0. If generalPrefs is still null, the exception is caught and
            // activityCount keeps its value.
            activityCount = generalPrefs.getInt("ActivityCount", 0);

        } catch (Exception e) {
            Log.e("Debug", "Cannot retrieve app preferences");
            e.printStackTrace();
        }
    }
    // Saves the activity count
    protected void saveActivityCount() {
        try {
            generalPrefsEditor = generalPrefs.edit();
            generalPrefsEditor.putInt("ActivityCount", activityCount);
            // apply() writes to disk in the background, but the in-memory preferences update at
            // once, so the next getInt reads the new count.
            generalPrefsEditor.apply();

        } catch (Exception e) {
            Log.e("Debug", "Cannot save last screen used preference");

        }
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.start);
        // Get handle to AudioManager
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Get the application's preference object for settings
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Load saved preferences
        loadPreferences();

        // Get saved number of Activities the user has loaded this session
        // The interstitial ad will show after two Activities
        generalPrefs = getSharedPreferences("RVGeneralPrefs", MODE_PRIVATE);
        // This must follow the generalPrefs assignment above, because loadActivityCount reads through
        // generalPrefs.
        loadActivityCount();

        // If screen setting indicates automatically open last screen, load correct activity
        try {
            // startActivity does not finish this screen, so the start screen stays underneath the
            // auto-opened screen and its setup below still runs.
            if (goToLastScreen == true) {
                if (screenNumber > 0) {
                    openSavedScreen();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Setup the button handlers
        setupButtons();

        // Load the ads
        initBase();

        // Load the interstitial ad
        try {
            // An ad-library failure here is caught so the vibrator, consent request and analytics
            // below are still set up.
            loadInterstitialAd();
        } catch (Exception e) {
        }

        // Get the Vibrator for button vibration
        try {
            vibrator = (Vibrator) StartActivity.this
                    .getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
        }

        // Request user consent
        ConsentManager consentManager = new ConsentManager(this);
        consentManager.request();

        // Force initialization of Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(this);


    }

    /*******************************************************************
     * Set the fullscreen content callback, set interstitialAd value to null when ad is closed
     *******************************************************************/
    protected void setAdCallback() {
        try {

            // The callback attaches only to the ad held at this moment. If the field is null, the
            // exception is caught and no callback is set.
            interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when ad is clicked.
                    Log.d("StartActivity", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.d("StartActivity", "Ad dismissed fullscreen content.");
                    // The ad is cleared after dismissal so it is not shown twice. Nothing in this
                    // class loads another ad after onCreate.
                    interstitialAd = null;
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    Log.e("StartActivity", "Ad failed to show fullscreen content.");
                    interstitialAd = null;
                }
                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("StartActivity", "Ad recorded an impression.");
                }
                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.d("StartActivity", "Ad showed fullscreen content.");
                }
            }); } catch (Exception e) {
        }
    }

    // Handle hardware keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly. Volume keys are consumed and move the music stream
        // with the system volume UI shown. Other keys return false, and super.onKeyDown is never
        // called.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onDestroy() {
        // Reaching 2 counts means two calculator screens were opened. The count keeps growing past
        // 2 until this reset, for example 1 after the first screen, 2 after the second and 3 after
        // a third, with 0 saved here.
        if (activityCount >= 2) {
            activityCount = 0;
        }
        saveActivityCount();
        super.onDestroy();
    }

    @Override
    protected void onResume() {

        // Get the application's preference object for settings
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Load saved preferences
        loadPreferences();

        super.onResume();

        try {
            // scenarioNumber counts from 1 and spinner positions count from 0, so 2 selects
            // position 1. A value of 0 or less leaves the selection as it is.
            if (scenarioNumber > 0) {
                screenSpinner.setSelection(scenarioNumber -1);
            }

        } catch (Exception e) {
        }

        // Get saved number of Activities the user has loaded this session; the interstitial ad will show after two Activities
        loadActivityCount();

        // If it's time, show the interstitial ad
        if (activityCount >= 2) {
            showInterstitialAd();
        }
    }

}
