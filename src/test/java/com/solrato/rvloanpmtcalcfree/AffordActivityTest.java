/*
 * Robolectric tests for the affordability screen, which turns a monthly payment into the highest
 * price it covers. Each test builds the activity through open(), which keeps its
 * ActivityController so a test can later pause, stop and destroy that instance and reopen to see
 * what was saved. fill() types one full scenario, and the Screens helpers click, read fields and
 * pull toasts, dialogs and started intents. Most tests start from calculated(), the 500 a month,
 * 5% tax, 6%, 60-month case whose figures the first test fixes.
 */
package com.solrato.rvloanpmtcalcfree;

import static com.solrato.rvloanpmtcalcfree.Screens.click;
import static com.solrato.rvloanpmtcalcfree.Screens.lastToast;
import static com.solrato.rvloanpmtcalcfree.Screens.nextStarted;
import static com.solrato.rvloanpmtcalcfree.Screens.text;
import static com.solrato.rvloanpmtcalcfree.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class AffordActivityTest {

    /**
     * Replaced on every open(), so lifecycle calls always act on the activity opened last.
     */
    private ActivityController<AffordActivity> controller;

    private AffordActivity open() {
        controller = Robolectric.buildActivity(AffordActivity.class).setup();
        return controller.get();
    }

    /**
     * Only payment, tax rate, interest rate and term vary; trade-in, misc and payoff are 0, the
     * down payment 2000 and dealer fees 500 in every scenario.
     */
    private static void fill(AffordActivity a, String payment, String tax, String rate, String term) {
        type(a, R.id.editPayment, payment);
        type(a, R.id.editTradeIn, "0");
        type(a, R.id.editDownPayment, "2000");
        type(a, R.id.editSalesTaxRate, tax);
        type(a, R.id.editDealerFees, "500");
        type(a, R.id.editMisc, "0");
        type(a, R.id.editLoanPayoff, "0");
        type(a, R.id.editInterestRate, rate);
        type(a, R.id.editTerm, term);
    }

    private AffordActivity calculated() {
        AffordActivity a = open();
        fill(a, "500", "5", "6", "60");
        click(a, R.id.buttonCalculate);
        return a;
    }

    @Test
    public void calculateShowsTheAffordablePriceAndTotals() {
        // The figures agree with each other: 500 a month for 60 months at 0.5% a month has a
        // present value of about 25,862.78 (financed); 60 × 500 = 30,000 paid, leaving 4,137.22
        // interest; adding back the 2,000 down and removing the 500 fees gives 27,362.78, which is
        // price plus 5% tax, so price = 27,362.78 / 1.05 = 26,059.79 and tax = 1,302.99.
        AffordActivity a = calculated();
        assertEquals("$26,059.79", text(a, R.id.editPrice));
        assertEquals("$25,862.78", text(a, R.id.editTotalFinanced));
        assertEquals("$1,302.99", text(a, R.id.editTotalSalesTax));
        assertEquals("$30,000.00", text(a, R.id.editTotalPayments));
        assertEquals("$4,137.22", text(a, R.id.editTotalInterest));
    }

    @Test
    public void tradeInAndFinancedTaxBoxesChangeThePrice() {
        AffordActivity a = open();
        fill(a, "500", "5", "6", "60");
        type(a, R.id.editTradeIn, "5000");
        click(a, R.id.buttonCalculate);
        // The expected price fits tax charged on price minus trade-in: financed stays 25,862.78
        // and the price rises by exactly the 5,000 trade-in.
        assertEquals("$31,059.79", text(a, R.id.editPrice));
        ((CheckBox) a.findViewById(R.id.checkTradeInTaxable)).setChecked(false);
        click(a, R.id.buttonCalculate);
        // With an untaxed trade-in the whole price is taxed: 1.05 × P − 5,000 − 2,000 + 500 =
        // 25,862.78 gives P = 30,821.70.
        assertEquals("$30,821.70", text(a, R.id.editPrice));
        ((CheckBox) a.findViewById(R.id.checkFinanceSalesTax)).setChecked(false);
        click(a, R.id.buttonCalculate);
        // With the tax no longer financed the same equation loses its 1.05 factor: P − 6,500 =
        // 25,862.78, so P = 32,362.78.
        assertEquals("$32,362.78", text(a, R.id.editPrice));
    }

    @Test
    public void calculatePlaysTheClickSoundWhenSoundIsOn() {
        // Gives every media source a 40 ms duration and no preparation delay, so the clip can
        // finish within the 40 ms idle below.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(40, 0));
        // commit() stores the flag synchronously, so it is in place before the activity is built.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("PlaySound", true).commit();
        AffordActivity a = calculated();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(a.mediaPlayer).getState());
        // Kept in a local so the later state check looks at this same player, whatever the field
        // holds after completion.
        MediaPlayer player = a.mediaPlayer;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40));
        // END is the shadow state of a released player, so the activity has to release the player
        // once the 40 ms clip completes.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void inputErrorsShowTheirMessageAndBlankResults() {
        String[][] cases = {
                {"", "5", "6", "60", "Enter a valid monthly payment."},
                {"0", "5", "6", "60", "Enter a monthly payment greater than zero."},
                {"500", "5", "", "60", "Enter a valid interest rate."},
                {"500", "5", "31", "60", "The interest rate cannot be more than 30%."},
                {"500", "21", "6", "60", "The sales tax rate cannot be more than 20%."},
                {"500", "5", "6", "", "Enter the term as a whole number of months."},
                {"500", "5", "6", "361", "The number of months cannot be more than 360."},
                {"500", "5", "6", "5", "The number of months cannot be less than 6."},
        };
        AffordActivity a = open();
        for (String[] c : cases) {
            // Each round first produces a valid result, so the blank fields afterwards show that
            // the error cleared the old figures rather than that they were never filled.
            fill(a, "500", "5", "6", "60");
            click(a, R.id.buttonCalculate);
            assertEquals("$26,059.79", text(a, R.id.editPrice));
            fill(a, c[0], c[1], c[2], c[3]);
            click(a, R.id.buttonCalculate);
            assertEquals(c[4], lastToast());
            // The expected message doubles as the assertion message, naming the failing case.
            assertEquals(c[4], "", text(a, R.id.editPrice));
            assertEquals(c[4], "", text(a, R.id.editTotalPayments));
        }
    }

    @Test
    public void resetAndSavedNumbers() {
        AffordActivity a = calculated();
        // Closing through pause, stop and destroy and then reopening shows that the typed down
        // payment and the last computed price outlive the activity.
        controller.pause().stop().destroy();
        a = open();
        assertEquals("2000", text(a, R.id.editDownPayment));
        assertEquals("$26,059.79", text(a, R.id.editPrice));
        // Reset brings back defaults that differ from the typed scenario (payment 500, down 5000,
        // tax 7) and blanks the results.
        click(a, R.id.buttonReset);
        assertEquals("500", text(a, R.id.editPayment));
        assertEquals("5000", text(a, R.id.editDownPayment));
        assertEquals("7", text(a, R.id.editSalesTaxRate));
        assertEquals("", text(a, R.id.editPrice));
        controller.pause().stop().destroy();
        // After reset and another reopen, the default 5000 is what was kept, not the earlier 2000.
        a = open();
        assertEquals("5000", text(a, R.id.editDownPayment));
    }

    @Test
    public void scheduleNeedsACalculationThenOpens() {
        AffordActivity a = open();
        click(a, R.id.buttonSchedule);
        assertEquals("Press the Calculate Affordable Price button first", lastToast());
        assertNull(nextStarted(a));
        fill(a, "500", "5", "6", "60");
        click(a, R.id.buttonCalculate);
        click(a, R.id.buttonSchedule);
        assertEquals(SchedActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        SharedPreferences sched = a.getSharedPreferences("Sched_Data", 0);
        // The schedule column is one CRLF-separated string; trim() drops the trailing separator,
        // so split gives one entry per month, 60 here, and the last balance must reach $0.00.
        String[] balance = sched.getString("Sched_Balance", "").trim().split("\r\n");
        assertEquals(60, balance.length);
        assertEquals("$0.00", balance[59]);
    }

    @Test
    public void exportSendsTheScenario() {
        AffordActivity a = calculated();
        click(a, R.id.buttonExport);
        // Neutral is Cancel; the negative button sends a text message whose body is read from the
        // sms_body extra.
        assertEquals("Cancel", Screens.lastDialog().getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        Screens.press(Screens.lastDialog(), DialogInterface.BUTTON_NEGATIVE);
        String body = nextStarted(a).getStringExtra("sms_body");
        assertTrue(body, body.contains("Affordable Price = $26,059.79"));
        assertTrue(body, body.contains("Total Interest = $4,137.22"));
    }

    @Test
    public void helpSettingsStoreAndBackButtons() {
        // Vibrate is stored first so the help intent carries true under key; buttonSettings serves
        // both as the help screen's settings button and this screen's own, and buttonDone is the
        // store button.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Vibrate", true).commit();
        Screens.checkHelpSettingsStoreAndBack(open(), R.id.buttonHelp, AffordHelpActivity.class, R.id.buttonSettings, R.id.buttonSettings, R.id.buttonDone);
    }
}
