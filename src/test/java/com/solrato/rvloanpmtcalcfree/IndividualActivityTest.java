/*
 * Robolectric tests for the individual loan screen, which computes payments, totals, monthly cost
 * and early payoff from price, down payment, tax, rate, term, annual expenses and an extra
 * payment. open() and close() drive one ActivityController so tests can check what survives a
 * reopen. fill() types all seven inputs, and calculated() runs the 30000 price, 5000 down, 7% tax,
 * 6%, 60-month, 1200-a-year case. Reset restores these same inputs, so they are also the screen's
 * defaults.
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

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class IndividualActivityTest {

    /**
     * Replaced on every open(); close() ends whichever activity was opened last.
     */
    private ActivityController<IndividualActivity> controller;

    private IndividualActivity open() {
        controller = Robolectric.buildActivity(IndividualActivity.class).setup();
        return controller.get();
    }

    private void close() {
        controller.pause().stop().destroy();
    }

    private static void fill(IndividualActivity a, String price, String down, String tax, String rate, String term,
                             String annual, String extra) {
        type(a, R.id.price, price);
        type(a, R.id.down_payment, down);
        type(a, R.id.sales_tax_rate, tax);
        type(a, R.id.interest_rate, rate);
        type(a, R.id.term, term);
        type(a, R.id.annual_expenses, annual);
        type(a, R.id.extra_payment, extra);
    }

    private IndividualActivity calculated() {
        IndividualActivity a = open();
        fill(a, "30000", "5000", "7", "6", "60", "1200", "0");
        click(a, R.id.calculate_button);
        return a;
    }

    @Test
    public void calculateShowsPaymentsTotalsAndMonthlyCost() {
        IndividualActivity a = calculated();
        // Financed is 30,000 − 5,000 = 25,000, with the 2,100 tax (7% of 30,000) kept out of it;
        // at 0.5% a month over 60 months that is 483.32, so 60 × 483.32 = 28,999.20 paid and
        // 3,999.20 interest. Annual expenses of 1,200 add 100 a month for a 583.32 total, and a
        // zero extra payment leaves early payoff blank.
        assertEquals("$483.32", text(a, R.id.monthly_payment));
        assertEquals("$222.81", text(a, R.id.biweekly_payment));
        assertEquals("$111.35", text(a, R.id.weekly_payment));
        assertEquals("$25,000.00", text(a, R.id.total_financed));
        assertEquals("$2,100.00", text(a, R.id.total_sales_tax));
        assertEquals("$28,999.20", text(a, R.id.total_payments));
        assertEquals("$3,999.20", text(a, R.id.total_interest));
        assertEquals("$100.00", text(a, R.id.monthly_expenses));
        assertEquals("$583.32", text(a, R.id.total_monthly_cost));
        assertEquals("", text(a, R.id.early_payoff));
    }

    @Test
    public void extraPaymentChoiceTakesEffectAtOnce() {
        IndividualActivity a = open();
        fill(a, "30000", "5000", "7", "6", "60", "1200", "100");
        click(a, R.id.monthly_radio);
        click(a, R.id.calculate_button);
        // Paying 583.32 a month on 25,000 at 0.5% takes about 48.4 months, so 49 payments, shown
        // as 4 years and 1 month.
        assertEquals("Early Payoff in 4 years and 1 months", text(a, R.id.early_payoff));

        type(a, R.id.extra_payment, "1000");
        // The amount and the radio choice change together, and the annual option is in force at
        // the next calculation.
        click(a, R.id.annual_radio);
        click(a, R.id.calculate_button);
        assertEquals("Early Payoff in 4 years and 3 months", text(a, R.id.early_payoff));
    }

    @Test
    public void inputErrorsShowTheirMessageAndBlankResults() {
        // Columns are price, rate, term and expected message; in the 5500 case, a 5,000 down
        // payment leaves well under the 1,000 minimum financed.
        String[][] cases = {
                {"", "6", "60", "Enter a valid price."},
                {"0", "6", "60", "Enter a price greater than zero."},
                {"30000", "31", "60", "The interest rate cannot be more than 30%."},
                {"30000", "6", "361", "The number of months cannot be more than 360."},
                {"30000", "6", "5", "The number of months cannot be less than 6."},
                {"5500", "6", "60", "The amount financed must be at least $1000."},
        };
        IndividualActivity a = open();
        for (String[] c : cases) {
            // Each round first gets a valid payment, so the blanks afterwards show that the error
            // cleared it.
            fill(a, "30000", "5000", "7", "6", "60", "0", "0");
            click(a, R.id.calculate_button);
            assertEquals("$483.32", text(a, R.id.monthly_payment));
            fill(a, c[0], "5000", "7", c[1], c[2], "0", "0");
            click(a, R.id.calculate_button);
            // The price column names the case in any failure message.
            assertEquals(c[0], c[3], lastToast());
            assertEquals(c[0], "", text(a, R.id.monthly_payment));
            assertEquals(c[0], "", text(a, R.id.total_payments));
        }
    }

    @Test
    public void emptyOptionalFieldsBecomeZeroAndTheCalculationGoesOn() {
        IndividualActivity a = open();
        // Blank down payment, tax, annual expenses and extra are written back as 0.00 and treated
        // as zero, so 25,000 with nothing down finances the same 25,000 as the default case and
        // gives 483.32.
        fill(a, "25000", "", "", "6", "60", "", "");
        click(a, R.id.calculate_button);
        assertEquals("0.00", text(a, R.id.down_payment));
        assertEquals("0.00", text(a, R.id.sales_tax_rate));
        assertEquals("0.00", text(a, R.id.annual_expenses));
        assertEquals("0.00", text(a, R.id.extra_payment));
        assertEquals("$483.32", text(a, R.id.monthly_payment));
        assertEquals("$0.00", text(a, R.id.total_sales_tax));
    }

    @Test
    public void resetPutsDefaultsBackAndClearsResultsAndExpenseItems() {
        IndividualActivity a = calculated();
        // Stores expense items so the reset can be seen to clear them from the dialog.
        a.onValuesSaved("500.0", "500.0", "", "", "", "", "", "", "", "", "", "");
        type(a, R.id.price, "12345");
        // Reset ignores the typed 12345, brings back every default and blanks the results and the
        // annual expenses field.
        click(a, R.id.reset_button);
        assertEquals("30000", text(a, R.id.price));
        assertEquals("5000", text(a, R.id.down_payment));
        assertEquals("7", text(a, R.id.sales_tax_rate));
        assertEquals("6", text(a, R.id.interest_rate));
        assertEquals("60", text(a, R.id.term));
        assertEquals("", text(a, R.id.monthly_payment));
        assertEquals("", text(a, R.id.annual_expenses));
        click(a, R.id.expenses_button);
        // The expenses dialog opens empty, so its stored items were cleared too.
        assertEquals("", expenseField(a, R.id.loanAmountEdit).getText().toString());
    }

    @Test
    public void savedNumbersComeBackOnEveryReopen() {
        IndividualActivity a = open();
        fill(a, "40000", "5000", "7", "6", "60", "0", "0");
        // Inputs and the radio choice are saved on close even without a calculation.
        click(a, R.id.monthly_radio);
        close();
        a = open();
        assertEquals("40000", text(a, R.id.price));
        type(a, R.id.price, "30000");
        click(a, R.id.calculate_button);
        close();
        a = open();
        assertEquals("30000", text(a, R.id.price));
        // After a calculation the result is kept as well, along with the monthly choice made
        // before the earlier close.
        assertEquals("$483.32", text(a, R.id.monthly_payment));
        assertTrue(((RadioButton) a.findViewById(R.id.monthly_radio)).isChecked());
    }

    /**
     * Throws if no fragment tagged expenses is attached, so the dialog must be open first.
     */
    private static EditText expenseField(IndividualActivity a, int id) {
        return Screens.expensesDialog(a).findViewById(id);
    }

    @Test
    public void expensesDialogSavesTheAnnualTotalAndKeepsItsItems() {
        IndividualActivity a = open();
        type(a, R.id.annual_expenses, "0");
        click(a, R.id.expenses_button);
        expenseField(a, R.id.loanAmountEdit).setText("1000");
        expenseField(a, R.id.cashBackEdit).setText("200");
        // Recreating the activity, as on rotation, has to keep the dialog and the values typed
        // into it, because the positive button is pressed on the recreated dialog.
        a = controller.recreate().get();
        Screens.press(Screens.expensesDialog(a), DialogInterface.BUTTON_POSITIVE);
        // 1,000 + 200 = 1,200, written back as a decimal string.
        assertEquals("1200.0", text(a, R.id.annual_expenses));

        click(a, R.id.expenses_button);
        // Reopening the dialog shows the saved items, again as decimal strings.
        assertEquals("1000.0", expenseField(a, R.id.loanAmountEdit).getText().toString());
        assertEquals("200.0", expenseField(a, R.id.cashBackEdit).getText().toString());
        expenseField(a, R.id.loanAmountEdit).setText("9000");
        // The negative button drops the 9000 edit, so the total stays 1200.0.
        Screens.press(Screens.expensesDialog(a), DialogInterface.BUTTON_NEGATIVE);
        assertEquals("1200.0", text(a, R.id.annual_expenses));
    }

    @Test
    public void scheduleNeedsACalculationThenOpensTheSavedSchedule() {
        IndividualActivity a = open();
        click(a, R.id.schedule_button);
        assertEquals("Press the Calculate Loan Payment button first", lastToast());
        assertNull(nextStarted(a));

        fill(a, "30000", "5000", "7", "6", "60", "1200", "0");
        click(a, R.id.calculate_button);
        click(a, R.id.schedule_button);
        assertEquals(SchedActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        SharedPreferences sched = a.getSharedPreferences("Sched_Data", 0);
        // Interest and balance columns are CRLF-joined strings; trim() removes the trailing
        // separator, so each split has one entry per month, and the first interest is 0.5% of
        // 25,000 = 125.00.
        String[] interest = sched.getString("Sched_Interest", "").trim().split("\r\n");
        String[] balance = sched.getString("Sched_Balance", "").trim().split("\r\n");
        assertEquals(60, interest.length);
        assertEquals("$125.00", interest[0]);
        assertEquals("$0.00", balance[59]);
    }

    @Test
    public void exportOffersEmailTextAndCancel() {
        IndividualActivity a = calculated();
        click(a, R.id.export_button);
        AlertDialog dialog = Screens.lastDialog();
        assertEquals("Email", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Text", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());

        // Email builds an ACTION_SENDTO intent whose EXTRA_TEXT is the scenario summary, ending
        // with the total payments line.
        Screens.press(dialog, DialogInterface.BUTTON_POSITIVE);
        Intent email = nextStarted(a);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        String body = email.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(body, body.contains("Price = $30,000.00"));
        assertTrue(body, body.contains("Monthly Payment = $483.32"));
        assertTrue(body, body.endsWith("Total Payments = $28,999.20"));

        click(a, R.id.export_button);
        Screens.press(Screens.lastDialog(), DialogInterface.BUTTON_NEGATIVE);
        Intent sms = nextStarted(a);
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The Text choice sends the very same body through ACTION_VIEW and sms_body.
        assertEquals(body, sms.getStringExtra("sms_body"));
    }

    @Test
    public void helpSettingsStoreAndBackButtons() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("Vibrate", true).commit();
        // Here menuButton is the help screen's settings button, settings_button this screen's own
        // settings button and menu_button the store link.
        Screens.checkHelpSettingsStoreAndBack(open(), R.id.help_button, IndivPmtHelpActivity.class, R.id.menuButton, R.id.settings_button, R.id.menu_button);
    }
}
