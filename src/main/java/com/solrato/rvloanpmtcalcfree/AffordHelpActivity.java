/*
 * Shows the affordability help screen with a settings button, banner ads and analytics. It takes
 * the vibrate setting from the starting intent's "key" extra, defaulting to false when the extra
 * is absent.
 */
package com.solrato.rvloanpmtcalcfree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageButton;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AffordHelpActivity extends BaseActivity {

	private void setupBanner() {
		initAds(this);
	}

	private void openSettings() {
		playClickSound();
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	private void onSettingsPressed(View view) {
		openSettings();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afford_help);

		try {
			vibrator = (Vibrator) getSystemService("vibrator");
		} catch (Exception localException) {
		}

		try {
			ImageButton btnSettings = findViewById(R.id.buttonSettings);
			btnSettings.setOnClickListener(v -> onSettingsPressed(v));
		} catch (Exception localException) {
		}

		// Extras are read only when present. AffordActivity.openHelp puts vibrateEnabled there;
		// without extras, the inherited value stays.
		try {
			Bundle b = getIntent().getExtras();
			if (b != null) {
				vibrateEnabled = b.getBoolean("key", false);
			}
		} catch (Exception localException) {
		}

		setupBanner();
		FirebaseAnalytics.getInstance(this);
	}
}
