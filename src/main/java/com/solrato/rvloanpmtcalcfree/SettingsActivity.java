package com.solrato.rvloanpmtcalcfree;

import core.IdResources;
import core.LayoutIds;
import core.XmlIds;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;

public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.settings);
        // The fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // Put the settings fragment into its container
            getSupportFragmentManager()
                    .beginTransaction()
                    .n(IdResources.settingsContainer, new SettingsFragment())
                    .g();
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.r(true);
        }
    }

    /**
     * The preference screen is built from the XmlIds.settings resource.
     */
    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(XmlIds.settings, rootKey);
        }
    }
}
