/*
 * Robolectric tests for the start screen, the settings screen, the schedule screen and the way
 * settings reach the calculators. Helpers read default shared preferences, the class of the next
 * started activity and send key presses. Several tests write preferences with commit() before
 * building an activity so each value is in place when it starts. Other tests follow the
 * interstitial count kept in RVGeneralPrefs across calculator launches and the schedule that a
 * calculation leaves in shared preferences.
 */
package com.solrato.rvloanpmtcalcfree;

import static com.solrato.rvloanpmtcalcfree.Screens.click;
import static com.solrato.rvloanpmtcalcfree.Screens.lastToast;
import static com.solrato.rvloanpmtcalcfree.Screens.nextStarted;
import static com.solrato.rvloanpmtcalcfree.Screens.text;
import static com.solrato.rvloanpmtcalcfree.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartAndSettingsTest {

    private static SharedPreferences settings() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /**
     * Consumes the next started intent, so each call checks a later launch.
     */
    private static String started(android.app.Activity a) {
        return nextStarted(a).getComponent().getClassName();
    }

    private static void key(android.app.Activity a, int code) {
        // Calls onKeyDown directly, skipping key dispatch, to reach the activity's own key
        // handling.
        a.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void startScreenButtonsOpenTheirScreens() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(a.findViewById(R.id.adView).getBackground() instanceof ColorDrawable);
        click(a, R.id.individualButton);
        assertEquals(IndividualActivity.class.getName(), started(a));
        click(a, R.id.dealerButton);
        assertEquals(DealerActivity.class.getName(), started(a));
        click(a, R.id.affordButton);
        assertEquals(AffordActivity.class.getName(), started(a));
        click(a, R.id.menuButton);
        assertEquals(SettingsActivity.class.getName(), started(a));
        click(a, R.id.closeButton);
        assertEquals("market://details?id=com.example.rvloanpmtcalcpro", nextStarted(a).getDataString());

        AudioManager audio = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        // Volume keys move the music stream one step each: 5 up to 6, then back to 5.
        key(a, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        key(a, KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void goToLastScreenOpensTheCalculatorClosedLast() {
        // Opening and closing the affordability screen records it as the last calculator before
        // the preference is turned on.
        Robolectric.buildActivity(AffordActivity.class).setup().pause().stop().destroy();
        settings().edit().putBoolean("GoToLastScreen", true).commit();
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(AffordActivity.class.getName(), started(a));
    }

    @Test
    public void interstitialShowsAfterTwoCalculatorScreens() {
        ActivityController<StartActivity> controller = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = controller.get();
        click(a, R.id.individualButton);
        // Resuming the start screen after one calculator launch must show no interstitial.
        controller.pause().resume();
        assertTrue(ShadowLog.getLogsForTag("StartActivity").stream().noneMatch(l -> l.msg.startsWith("Ad showed")));
        click(a, R.id.dealerButton);
        SharedPreferences general = a.getSharedPreferences("RVGeneralPrefs", 0);
        // Each calculator launch from the start screen adds one, so two launches give 2.
        assertEquals(2, general.getInt("ActivityCount", 0));
        controller.pause().resume();
        // Both the show and the dismiss log lines appear by the time resume returns.
        assertTrue(ShadowLog.getLogsForTag("StartActivity").stream().anyMatch(l -> l.msg.equals("Ad showed fullscreen content.")));
        assertTrue(ShadowLog.getLogsForTag("StartActivity").stream().anyMatch(l -> l.msg.equals("Ad dismissed fullscreen content.")));
        controller.pause().resume();
        // A third resume does not show it again: only one Ad showed line exists.
        assertEquals(1, ShadowLog.getLogsForTag("StartActivity").stream().filter(l -> l.msg.startsWith("Ad showed")).count());
        controller.pause().stop().destroy();
        // The default of -1 means a 0 here must be a stored value, reset by the time the start
        // screen is destroyed.
        assertEquals(0, general.getInt("ActivityCount", -1));
    }

    @Test
    public void settingsShowEveryKeyTheAppReadsAndUpReturns() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity a = controller.get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) a.getSupportFragmentManager().findFragmentById(R.id.settingsContainer);
        // The list mixes flags for sound, vibrate, saving numbers and last screen with text
        // defaults for currency, rates, minimum loan, payment, price, down payment and term.
        for (String k : new String[] {"PlaySound", "Vibrate", "SaveNumbers", "GoToLastScreen", "CurrencySymbol", "DefIntRate",
                "DefTaxRate", "DefMinLoan", "DefPmt", "DefPrice", "DefDown", "DefTerm"}) {
            assertNotNull(k, fragment.findPreference(k));
        }
        // SaveNumbers defaults to checked.
        assertTrue(((CheckBoxPreference) fragment.findPreference("SaveNumbers")).isChecked());
        a.onSupportNavigateUp();
        assertTrue(a.isFinishing());
    }

    @Test
    public void changedSettingsTakeEffectInTheCalculators() {
        // DefPrice 40000 with the default 7% tax gives 2,800 tax on the first calculation, shown
        // with the chosen € symbol.
        settings().edit().putString("CurrencySymbol", "€").putString("DefPrice", "40000").commit();
        ActivityController<IndividualActivity> controller = Robolectric.buildActivity(IndividualActivity.class).setup();
        IndividualActivity a = controller.get();
        click(a, R.id.calculate_button);
        assertEquals("€2,800.00", text(a, R.id.total_sales_tax));
        type(a, R.id.price, "30000");
        click(a, R.id.calculate_button);
        // A 30,000 price with 5,000 down gives the usual 483.32, now shown with €.
        assertEquals("€483.32", text(a, R.id.monthly_payment));
        click(a, R.id.reset_button);
        assertEquals("40000", text(a, R.id.price));

        // With SaveNumbers off the typed 12345 is not kept on reopen, and the higher minimum loan
        // changes the limit.
        settings().edit().putBoolean("SaveNumbers", false).putString("DefMinLoan", "30000").commit();
        type(a, R.id.price, "12345");
        controller.pause().stop().destroy();
        a = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        assertEquals("40000", text(a, R.id.price));
        type(a, R.id.price, "30000");
        click(a, R.id.calculate_button);
        // 30,000 − 5,000 = 25,000 financed is under the new 30,000 minimum, and that limit appears
        // in the message.
        assertEquals("The amount financed must be at least $30000.", lastToast());
    }

    @Test
    public void scheduleScreenShowsTheLastSavedSchedule() {
        IndividualActivity calc = Robolectric.buildActivity(IndividualActivity.class).setup().get();
        // Calculating on the default inputs stores the schedule that SchedActivity reads when it
        // is built.
        click(calc, R.id.calculate_button);
        SchedActivity a = Robolectric.buildActivity(SchedActivity.class).setup().get();
        // Header and columns come from the 25,000 default loan: first interest 125.00 = 0.5% of
        // 25,000, first principal 483.32 − 125.00 = 358.32, and each column is a CRLF-terminated
        // list ending at a 0.00 balance.
        assertEquals("Starting Loan Balance: $25,000.00", text(a, R.id.balanceStartText));
        assertEquals("Monthly Payment: $483.32", text(a, R.id.paymentText2));
        assertEquals("Interest rate: 6%", text(a, R.id.rateText3));
        assertEquals("Term: 60 months / 5 yrs", text(a, R.id.totalPeriodsText));
        assertTrue(text(a, R.id.periodsText).startsWith("1\r\n2\r\n"));
        assertTrue(text(a, R.id.interestText).startsWith("$125.00\r\n"));
        assertTrue(text(a, R.id.principalText).startsWith("$358.32\r\n"));
        assertTrue(text(a, R.id.balanceText2).endsWith("$0.00\r\n"));
        click(a, R.id.menuButton);
        assertEquals(SettingsActivity.class.getName(), started(a));
    }
}
