/*
 * Robolectric tests for the dealer purchase screen, which computes a loan payment from price,
 * trade-in, rebate, down payment, tax, fees and rate. open() keeps the ActivityController so tests
 * can close and reopen the same screen to check saved values. fill() types a full scenario with
 * trade-in 5000, down 3000, misc 200, fees 500 and no extra payment, and calculated() presses
 * ExpencesButton, which runs the calculation here. On this screen SummaryButton clears,
 * CalculateButton opens the expenses dialog and HelpButton opens the export choices.
 */
package com.solrato.rvloanpmtcalcfree;

import static com.solrato.rvloanpmtcalcfree.Screens.click;
import static com.solrato.rvloanpmtcalcfree.Screens.lastToast;
import static com.solrato.rvloanpmtcalcfree.Screens.nextStarted;
import static com.solrato.rvloanpmtcalcfree.Screens.text;
import static com.solrato.rvloanpmtcalcfree.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.CheckBox;
import android.widget.EditText;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DealerActivityTest {

    /**
     * Replaced on every open(), so lifecycle calls always act on the activity opened last.
     */
    private ActivityController<DealerActivity> controller;

    private DealerActivity open() {
        controller = Robolectric.buildActivity(DealerActivity.class).setup();
        return controller.get();
    }

    private static void fill(DealerActivity a, String price, String rebate, String tax, String rate, String term) {
        type(a, R.id.PriceText, price);
        type(a, R.id.TradeInText, "5000");
        type(a, R.id.RebateText, rebate);
        type(a, R.id.DownPmtText, "3000");
        type(a, R.id.SalesTaxRateText, tax);
        type(a, R.id.MiscText, "200");
        type(a, R.id.DealerFeesText, "500");
        type(a, R.id.LoanPayoffText, "0");
        type(a, R.id.IntRateText, rate);
        type(a, R.id.TermText, term);
        type(a, R.id.ExtraText, "0");
    }

    private DealerActivity calculated() {
        DealerActivity a = open();
        fill(a, "30000", "1000", "7", "6", "60");
        click(a, R.id.ExpencesButton);
        return a;
    }

    /**
     * Sets a box without clicking or idling the looper; each test follows it with a calculation to
     * see the effect.
     */
    private static void check(DealerActivity a, int id, boolean checked) {
        ((CheckBox) a.findViewById(id)).setChecked(checked);
    }

    @Test
    public void calculateShowsEachResultUnderItsLabel() {
        DealerActivity a = calculated();
        // 7% of 24,200 (30,000 price + 200 misc − 5,000 trade-in − 1,000 rebate) is 1,694, shown
        // in TotIntText; financed is 30,000 + 200 + 500 + 1,694 − 5,000 − 1,000 − 3,000 = 23,394;
        // at 0.5% a month over 60 months that gives 452.27; 60 × 452.27 = 27,136.20, and 27,136.20
        // − 23,394 = 3,742.20 is shown in SalesTaxText.
        assertEquals("$1,694.00", text(a, R.id.TotIntText));
        assertEquals("$23,394.00", text(a, R.id.FinancedText));
        assertEquals("$452.27", text(a, R.id.MonthlyPmtText));
        assertEquals("$27,136.20", text(a, R.id.TotPmtText));
        assertEquals("$3,742.20", text(a, R.id.SalesTaxText));
    }

    @Test
    public void taxableBoxesAndFinancingTheTaxChangeTheResults() {
        DealerActivity a = open();
        fill(a, "30000", "1000", "7", "6", "60");
        check(a, R.id.TradeInTaxable, false);
        click(a, R.id.ExpencesButton);
        // An untaxed trade-in returns to the tax base: 7% of 29,200 = 2,044, and the financed sum
        // grows by the same 350 to 23,744.
        assertEquals("$2,044.00", text(a, R.id.TotIntText));
        assertEquals("$23,744.00", text(a, R.id.FinancedText));

        check(a, R.id.TradeInTaxable, true);
        check(a, R.id.RebateTaxable, false);
        click(a, R.id.ExpencesButton);
        // An untaxed rebate gives 7% of 25,200 = 1,764.
        assertEquals("$1,764.00", text(a, R.id.TotIntText));

        check(a, R.id.RebateTaxable, true);
        check(a, R.id.FinanceTaxCheck, false);
        click(a, R.id.ExpencesButton);
        assertEquals("$1,694.00", text(a, R.id.TotIntText));
        // With the tax not financed it stays 1,694 but leaves the financed sum: 23,394 − 1,694 =
        // 21,700.
        assertEquals("$21,700.00", text(a, R.id.FinancedText));
    }

    @Test
    public void extraPaymentChoiceTakesEffectAtOnce() {
        DealerActivity a = open();
        fill(a, "30000", "1000", "7", "6", "60");
        // The radio button is clicked after the amount is typed, and the very next calculation
        // already has to use the new choice.
        type(a, R.id.ExtraText, "100");
        click(a, R.id.rbtnAnnual);
        click(a, R.id.ExpencesButton);
        assertEquals("Early Payoff in 4 years and 0 months", text(a, R.id.early_pmt));

        type(a, R.id.ExtraText, "1000");
        click(a, R.id.rbtnMonthly);
        click(a, R.id.ExpencesButton);
        assertEquals("Early Payoff in 4 years and 2 months", text(a, R.id.early_pmt));
    }

    @Test
    public void inputErrorsShowTheirMessageAndBlankResults() {
        // The zero-price case also uses a zero rebate, so the rebate does not exceed the price; in
        // the 9,000 case, financed is 9,000 + 200 + 500 + 224 tax (7% of 3,200) − 9,000 of
        // trade-in, rebate and down = 924, under the 1,000 minimum.
        String[][] cases = {
                {"", "1000", "7", "6", "60", "Enter a valid price."},
                {"0", "0", "7", "6", "60", "Enter a price greater than zero."},
                {"30000", "1000", "7", "31", "60", "The interest rate cannot be more than 30%."},
                {"30000", "1000", "21", "6", "60", "The sales tax rate cannot be more than 20%."},
                {"30000", "1000", "7", "6", "361", "The number of months cannot be more than 360."},
                {"30000", "1000", "7", "6", "5", "The number of months cannot be less than 6."},
                {"30000", "31000", "7", "6", "60", "The rebate cannot be more than the price."},
                {"9000", "1000", "7", "6", "60", "The amount financed must be at least $1000."},
        };
        DealerActivity a = open();
        for (String[] c : cases) {
            // Each round restores a valid payment first, so the blank results prove the error
            // cleared them.
            fill(a, "30000", "1000", "7", "6", "60");
            click(a, R.id.ExpencesButton);
            assertEquals("$452.27", text(a, R.id.MonthlyPmtText));
            fill(a, c[0], c[1], c[2], c[3], c[4]);
            click(a, R.id.ExpencesButton);
            assertEquals(c[5], lastToast());
            assertEquals(c[5], "", text(a, R.id.MonthlyPmtText));
            assertEquals(c[5], "", text(a, R.id.FinancedText));
        }
    }

    @Test
    public void clearPutsDefaultsBackAndChecksTheBoxes() {
        DealerActivity a = calculated();
        // Stores expense values so the test can see that clearing removes them from the expenses
        // dialog too.
        a.onValuesSaved("500.0", "500.0", "", "", "", "", "", "", "", "", "", "");
        check(a, R.id.FinanceTaxCheck, false);
        // Clearing puts the price back to its 30000 default, blanks the other inputs and results
        // and checks the financed-tax box again even though it was just unchecked.
        click(a, R.id.SummaryButton);
        assertEquals("30000", text(a, R.id.PriceText));
        assertEquals("", text(a, R.id.TradeInText));
        assertEquals("", text(a, R.id.MonthlyPmtText));
        assertTrue(((CheckBox) a.findViewById(R.id.FinanceTaxCheck)).isChecked());
        click(a, R.id.CalculateButton);
        // An empty loanAmountEdit shows the stored expense items were cleared as well.
        assertEquals("", expenseField(a, R.id.loanAmountEdit).getText().toString());
    }

    @Test
    public void savedNumbersComeBackOnEveryReopen() {
        DealerActivity a = calculated();
        controller.pause().stop().destroy();
        a = open();
        assertEquals("5000", text(a, R.id.TradeInText));
        assertEquals("$452.27", text(a, R.id.MonthlyPmtText));
        // Changes made after the last calculation, including a checkbox, are also kept across a
        // close and reopen.
        type(a, R.id.TradeInText, "6000");
        check(a, R.id.RebateTaxable, false);
        controller.pause().stop().destroy();
        a = open();
        assertEquals("6000", text(a, R.id.TradeInText));
        assertFalse(((CheckBox) a.findViewById(R.id.RebateTaxable)).isChecked());
    }

    /**
     * Throws if no fragment tagged expenses is attached, so the dialog must be open first.
     */
    private static EditText expenseField(DealerActivity a, int id) {
        return Screens.expensesDialog(a).findViewById(id);
    }

    @Test
    public void expensesDialogSavesTheAnnualTotal() {
        DealerActivity a = open();
        // The asserted 350.0 is 100 + 200 + 50, the second and third saved values plus the typed
        // cash-back; the first value, 300.0, is not part of it, and 200.0 reappears in
        // downPaymentEdit.
        a.onValuesSaved("300.0", "100.0", "200.0", "", "", "", "", "", "", "", "", "");
        click(a, R.id.CalculateButton);
        assertEquals("200.0", expenseField(a, R.id.downPaymentEdit).getText().toString());
        expenseField(a, R.id.cashBackEdit).setText("50");
        Screens.press(Screens.expensesDialog(a), DialogInterface.BUTTON_POSITIVE);
        assertEquals("350.0", text(a, R.id.AnnualExpencesText));
    }

    @Test
    public void scheduleAndExportFollowACalculation() {
        DealerActivity a = open();
        // Before any calculation this button only shows a toast and starts nothing.
        click(a, R.id.b2);
        assertEquals("Press the Calculate Loan Payment button first", lastToast());
        assertNull(nextStarted(a));

        fill(a, "30000", "1000", "7", "6", "60");
        click(a, R.id.ExpencesButton);
        click(a, R.id.b2);
        assertEquals(SchedActivity.class.getName(), nextStarted(a).getComponent().getClassName());

        click(a, R.id.HelpButton);
        // The positive export button starts an intent whose EXTRA_TEXT holds the scenario summary.
        Screens.press(Screens.lastDialog(), DialogInterface.BUTTON_POSITIVE);
        String body = nextStarted(a).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Trade-in is NOT taxable"));
        assertTrue(body, body.contains("Total Sales Tax = $1,694.00"));
    }

    @Test
    public void helpSettingsStoreAndBackButtons() {
        // Vibrate is stored first so the help intent carries true under key.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Vibrate", true).commit();
        Screens.checkHelpSettingsStoreAndBack(open(), R.id.PmtHelpButton, DealerPmtHelpActivity.class, R.id.menuButton, R.id.RVInfoImageButton, R.id.b1);
    }
}
