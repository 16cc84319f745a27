package com.solrato.rvloanpmtcalcfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Help screen whose only control is the menu button, which opens Settings rather than returning to
 * the previous screen.
 */
public class IndivPmtHelpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.indiv_pmt_help);

        // Get the Vibrator for button vibration
        try {
            // A failed lookup is ignored so the help text still loads.
            vibrator = (Vibrator) IndivPmtHelpActivity.this
                    .getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
        }
        // Setup menu button click handler
        try {
            ImageButton backButton = findViewById(R.id.menuButton);
            backButton.setOnClickListener(v -> onBackButtonClicked(v));
        } catch (Exception e) {
        }

        try {
            // vibrateEnabled changes only when the starting intent carries extras; a missing "key"
            // entry reads as false, and with no extras the field is left as it was.
            final Bundle extras = getIntent().getExtras();

            if (extras != null) {
                vibrateEnabled = extras.getBoolean("key", false);
            }
        } catch (Exception e) {
        }

        // Load the ads
        initBase();

        // Force initialization of Firebase Analytics
        FirebaseAnalytics.getInstance(this);

    }

    // Handles a click on the menu button
    private void onBackButtonClicked(View v) {
        openSettings();

    }
    // Starts the ads through the base class
    private void initBase() {
        initAds(this);
    }

    private void openSettings() {
        vibrate();
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

}
