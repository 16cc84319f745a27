package com.solrato.rvloanpmtcalcfree;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Read-only view of a payment schedule that was saved earlier into the "Sched_Data" preferences
 * file.
 */
public class SchedActivity extends BaseActivity{

    private ImageButton backButton;
    private TextView balanceStartText;
    private TextView paymentText2;
    private TextView rateText3;
    private TextView totalPeriodsText;
    private TextView periodsText;
    private TextView principalText;
    private TextView interestText;
    private TextView balanceText2;
    private FirebaseAnalytics analytics;

    // Click handler for the menu button
    private void setupBackButton() {
        try {
            backButton = findViewById(R.id.menuButton);
            backButton.setOnClickListener(v -> onBackButtonClicked(v));

        } catch (Exception e) {
        }
    }
    // Retrieves references to the Textview elements that will display values from the amortization table
    private void findViews() {
        try {
            balanceStartText = findViewById(R.id.balanceStartText);
            paymentText2 = findViewById(R.id.paymentText2);
            rateText3 = findViewById(R.id.rateText3);
            totalPeriodsText = findViewById(R.id.totalPeriodsText);
            periodsText = findViewById(R.id.periodsText);
            principalText = findViewById(R.id.principalText);
            interestText = findViewById(R.id.interestText);
            balanceText2 = findViewById(R.id.balanceText2);
        } catch (Exception e) {
        }
    }

    // Retrieves the schedule data from SharedPreferences and shows it
    private void loadSavedSchedule() {
        // A missing key reads as an empty string, so a schedule that was never saved shows blank
        // fields instead of the toast. The toast appears only if a read or setText throws, for
        // example when findViews left a view null.
        try {

            // Get values which were saved in SharedPreferences under Sched_Data
            balanceText = schedulePrefs.getString("Sched_BalStart", "");
            paymentText = schedulePrefs.getString("Sched_Pmt", "");
            rateText = schedulePrefs.getString("Sched_IntRate", "");
            termText = schedulePrefs.getString("Sched_Total_Periods", "");
            periodsSchedule = schedulePrefs.getString("Sched_NumPeriods", "");
            principalSchedule = schedulePrefs.getString("Sched_Principal", "");
            interestSchedule = schedulePrefs.getString("Sched_Interest", "");
            balanceSchedule = schedulePrefs.getString("Sched_Balance", "");
            scheduleRows = schedulePrefs.getString("Sched_PmtRow", "");


            // Save values to textviews
            balanceStartText.setText(balanceText);
            // The first four views show the summary values of the loan.
            paymentText2.setText(paymentText);
            rateText3.setText(rateText);
            totalPeriodsText.setText(termText);

            // Save schedule values to textviews
            periodsText.setText(periodsSchedule);
            // Each schedule column is stored and shown as one string.
            principalText.setText(principalSchedule);
            interestText.setText(interestSchedule);
            balanceText2.setText(balanceSchedule);

        } catch (Exception e) {
            // Show failure message
            showInfoToast("Cannot Display payment schedule data");
        }
    }

    // Handles a click on the menu button
    private void onBackButtonClicked(View v) {
        openSettings();

    }
    // Starts the ads through the base class
    private void initBase() {
        initAds(this);
    }

    public void openSettings() {
        vibrate();
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.schedule);

        // This must run before loadSavedSchedule, which writes into these views.
        findViews();

        // Get the shared preferences holding the schedule
        schedulePrefs = getSharedPreferences("Sched_Data", MODE_PRIVATE);
        // Get the application's preference object for settings
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        // Load saved preferences
        loadPreferences();

        // Load saved schedule
        loadSavedSchedule();

        // Setup the button handlers
        setupBackButton();

        initBase();

        
        // Get the Vibrator for button vibration
        try {
            // Clicks are not handled until onCreate returns, so vibrator is set before
            // openSettings can call vibrate().
            vibrator = (Vibrator) SchedActivity.this
                    .getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception e) {
        }

        // Retrieve the shared instance of Firebase Analytics
        analytics = FirebaseAnalytics.getInstance(SchedActivity.this);

    }

    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Preferences can change in Settings while this screen is paused, so they are read
            // again here. The schedule text is loaded only in onCreate.
            loadPreferences();
        } catch (Exception e) {
        }
    }
}
