/*
 * Computes the payments for one RV loan from price, down payment, sales tax rate, interest rate
 * and term, and shows monthly, bi-weekly and weekly payments, loan totals, a monthly running cost
 * built from annual expenses, and an early payoff note for an extra payment. A button click goes
 * through forceCalculate to calculate, which runs parseInputs and then validateInputs, applies the
 * amortization formula, writes the formatted results into the views and then saves the scenario
 * and the schedule data. The views round-trip through prefs3, which selectPrefsFile opens from the
 * inherited scenarioNumber; loadScenario reads it and saveScenario writes it on pause, on destroy
 * and after each successful calculation. bindViews must run before selectPrefsFile because loading
 * writes straight into the views. The needsRecalc flag, set by focus changes on the input fields,
 * decides whether showSchedule recalculates before opening the schedule.
 */
package com.solrato.rvloanpmtcalcfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Loan payment screen for a single RV loan. Inputs and results are kept in one of seven preference
 * files, chosen by scenarioNumber. It also receives the expense totals back from EditValuesDialog.
 */
public class IndividualActivity extends BaseActivity implements EditValuesDialog.SaveListener {

    /**
     * Views assigned in bindViews; they stay null until it runs, and loadScenario, calculate and
     * saveScenario dereference them, so onCreate binds them before anything else touches them.
     */
    private EditText vehicleInfoField;
    private EditText priceField;
    private EditText downPaymentField;
    private EditText salesTaxRateField;
    private EditText interestRateField;
    private EditText termField;
    private EditText monthlyPaymentField;
    private EditText biWeeklyPaymentField;
    private EditText weeklyPaymentField;
    private EditText financedField;
    private EditText salesTaxField;
    private EditText totalInterestField;
    private EditText totalPaymentsField;
    private EditText extraField;
    private TextView earlyPayoffText;
    private EditText annualExpensesField;
    private EditText totalMonthlyCostField;
    private EditText monthlyExpensesField;
    /**
     * Caption views whose text loadScenario rebuilds with the current currency symbol appended.
     */
    private TextView primaryLabel;
    private TextView secondaryLabel;
    /**
     * Their checked states are stored as the two booleans "Monthly" and "Annual", and the monthly
     * one feeds monthlyMode.
     */
    private RadioButton monthlyButton;
    private RadioButton annualButton;
    private Button calculateButton;

    /**
     * Static, so the file name chosen by the most recent selectPrefsFile call is shared by every
     * instance of this activity; it starts as the scenario one file.
     */
    private static String prefsFileName = "RVDataIndiv1";
    /**
     * Per-scenario store opened in selectPrefsFile; loadScenario and saveScenario both dereference
     * it, so it must be assigned before either runs.
     */
    private SharedPreferences prefs3;
    /**
     * A new editor is taken from prefs3 on each saveScenario call.
     */
    private SharedPreferences.Editor prefsEditor4;

    private FirebaseAnalytics analytics;
    private Spinner scenarioSpinner;

    /**
     * Starts at 1 and is copied into the inherited scenarioNumber in onPause and onDestroy; no
     * method in this class changes it.
     */
    private int currentScenario = 1;

    /**
     * True until calculate succeeds; focus changes on the five input fields and any failed parse
     * or validation set it again, and showSchedule reads it to decide whether to recalculate.
     */
    private boolean needsRecalc = true;
    /**
     * True when the monthly radio button is checked; it decides whether the extra payment is
     * treated as monthly or annual in the schedule, the early payoff message and the export label.
     */
    private boolean monthlyMode = false;
    /**
     * Set only by forceCalculate, so the click sound plays for button-driven calculations and not
     * for ones started from export or the schedule; cleared after a successful calculation.
     */
    private boolean calculatePressed = false;

    /**
     * termMonths and loanTermMonths hold the same parsed term; termYears is its whole-year part,
     * so 66 months gives 5.
     */
    private int termMonths;
    /**
     * Period counts derived from the term in biWeeklyPayment and weeklyPayment.
     */
    private int biWeeklyPeriods;
    private int weeklyPeriods;
    private int loanTermMonths;
    private int termYears;

    /**
     * Parsed inputs and results; rates are kept as fractions, so a field reading 6.5 becomes
     * 0.065.
     */
    private double vehiclePrice;
    private double annualInterestRate;
    private double monthlyRate;
    private double biWeeklyRate;
    private double weeklyRate;
    private double salesTaxRate;
    private double salesTaxAmount;
    private double downPaymentAmount;
    private double monthlyPaymentAmount;
    private double biWeeklyPaymentAmount;
    private double weeklyPaymentAmount;
    private double totalPaymentsAmount;
    private double totalInterestAmount;
    /**
     * Price minus down payment, computed in calculate; the sales tax amount is shown separately
     * and is not added to it.
     */
    private double financedAmount = 0.0;
    private double extraPayment = 0.0;
    /**
     * Annual expense total parsed from its field; calculate divides it by 12 for the monthly
     * expense figure.
     */
    private double annualExpenses = 0.0;

    /**
     * Raw interest field text, passed unchanged to buildScheduleWithExtra.
     */
    private String interestRateText;

    /**
     * Expense breakdown kept as entered text; it is handed to EditValuesDialog, replaced by
     * onValuesSaved, persisted under its own keys and blanked by resetFields.
     */
    private String storageRent;
    private String campgroundFees;
    private String maintenance;
    private String cookingFuel;
    private String operatingFuel;
    private String subscriptions;
    private String insurance;
    private String propertyTax;
    private String otherExpenses;
    private String food;
    private String supplies;

    /**
     * These handlers take the View only to match the listener lambdas and ignore it.
     */
    private void onExportClicked(View view) {
        exportScenario();
    }

    private void onScheduleClicked(View view) {
        showSchedule();
    }

    private void onMenuClicked(View view) {
        openStorePage();
    }

    private void onExpensesClicked(View view) {
        // Passes the current breakdown so the dialog opens filled in; edited values come back
        // through onValuesSaved.
        showExpenseDialog(
                storageRent,
                campgroundFees,
                maintenance,
                cookingFuel,
                operatingFuel,
                subscriptions,
                insurance,
                propertyTax,
                otherExpenses,
                food,
                supplies
        );
    }

    /**
     * Runs whenever the radio group selection changes; any checked button other than the monthly
     * one sets monthlyMode to false.
     */
    private void onPaymentTypeChanged(RadioGroup group, int checkedId) {
        RadioButton checkedButton = group.findViewById(checkedId);
        if (checkedButton.isChecked()) {
            // The match is on the button's displayed label, not its id, so monthly mode is reached
            // here only when the label equals the monthly_option string.
            if (getString(R.string.monthly_option).contentEquals(checkedButton.getText())) {
                monthlyMode = true;
                return;
            }
            monthlyMode = false;
        }
    }

    /**
     * Both gaining and losing focus mark the results stale; hasFocus is not looked at.
     */
    private void onDownPaymentFocusChanged(View view, boolean hasFocus) {
        needsRecalc = true;
    }

    private void onTaxRateFocusChanged(View view, boolean hasFocus) {
        needsRecalc = true;
    }

    private void onInterestFocusChanged(View view, boolean hasFocus) {
        needsRecalc = true;
    }

    private void onTermFocusChanged(View view, boolean hasFocus) {
        needsRecalc = true;
    }

    private void onPriceFocusChanged(View view, boolean hasFocus) {
        needsRecalc = true;
    }

    /**
     * Each binding has its own try block, so if one view is absent from the layout and
     * findViewById yields null, only that listener is skipped and the rest are still bound.
     */
    private void bindClickListeners() {
        try {
            findViewById(R.id.settings_button).setOnClickListener(view -> onSettingsClicked(view));
        } catch (Exception e) {
        }
        try {
            findViewById(R.id.help_button).setOnClickListener(view -> onHelpClicked(view));
        } catch (Exception e) {
        }
        try {
            findViewById(R.id.reset_button).setOnClickListener(view -> onResetClicked(view));
        } catch (Exception e) {
        }
        try {
            findViewById(R.id.calculate_button).setOnClickListener(view -> onCalculateClicked(view));
        } catch (Exception e) {
        }
        try {
            findViewById(R.id.export_button).setOnClickListener(view -> onExportClicked(view));
        } catch (Exception e) {
        }
        try {
            findViewById(R.id.schedule_button).setOnClickListener(view -> onScheduleClicked(view));
        } catch (Exception e) {
        }
        try {
            findViewById(R.id.menu_button).setOnClickListener(view -> onMenuClicked(view));
        } catch (Exception e) {
        }
        try {
            calculateButton = findViewById(R.id.expenses_button);
            calculateButton.setOnClickListener(view -> onExpensesClicked(view));
        } catch (Exception e) {
        }
        // The group listener is registered after selectPrefsFile has already set the radio states,
        // so loading a scenario does not fire it; syncMonthlyMode covers the initial state.
        try {
            ((RadioGroup) findViewById(R.id.payment_type_group)).setOnCheckedChangeListener((group, checkedId) -> onPaymentTypeChanged(group, checkedId));
        } catch (Exception e) {
        }
    }

    /**
     * Called from bindViews once the fields are assigned; a single try covers all five, so a null
     * field stops the bindings after it.
     */
    private void bindFocusListeners() {
        try {
            priceField.setOnFocusChangeListener((view, hasFocus) -> onPriceFocusChanged(view, hasFocus));
            downPaymentField.setOnFocusChangeListener((view, hasFocus) -> onDownPaymentFocusChanged(view, hasFocus));
            salesTaxRateField.setOnFocusChangeListener((view, hasFocus) -> onTaxRateFocusChanged(view, hasFocus));
            interestRateField.setOnFocusChangeListener((view, hasFocus) -> onInterestFocusChanged(view, hasFocus));
            termField.setOnFocusChangeListener((view, hasFocus) -> onTermFocusChanged(view, hasFocus));
        } catch (Exception e) {
        }
    }

    /**
     * Annuity payment P·r / (1 − (1 + r)^−n) with r as the annual rate divided by 26; for 10000 at
     * 6% over 12 months, r ≈ 0.0023077 and n = 26, giving about 396.7. It also stores the rate,
     * period count and payment in fields.
     */
    private double biWeeklyPayment(double principal, int months) {
        double payment = 0;
        try {
            biWeeklyRate = annualInterestRate / 26;
            // The period count is truncated: 18 months gives 39 periods, 7 months gives 15.17,
            // truncated to 15.
            biWeeklyPeriods = (int) ((months / 12.0) * 26);
            if (biWeeklyRate > 0){
                double denominator = 1 - 1 / Math.pow((1 + biWeeklyRate),biWeeklyPeriods);
                double formula = biWeeklyRate / denominator;
                double payment2 = principal * formula;
                biWeeklyPaymentAmount = payment2;
            } else {
                double payment3 = principal / biWeeklyPeriods;
                biWeeklyPaymentAmount = payment3;
            }
            payment = biWeeklyPaymentAmount;
        } catch (Exception e) {
        }
        return payment;
    }

    /**
     * Same formula with 52 periods a year; 10000 at 6% over 12 months gives r ≈ 0.0011538, n = 52
     * and a payment of about 198.
     */
    private double weeklyPayment(double principal, int months) {
        double payment = 0;
        try {
            weeklyRate = annualInterestRate / 52;
            weeklyPeriods = (int) ((months / 12.0) * 52);
            if (weeklyRate > 0){
                double denominator = 1 - 1 / Math.pow((1 + weeklyRate),weeklyPeriods );
                double formula = weeklyRate / denominator;
                double payment2 = principal * formula;
                weeklyPaymentAmount = payment2;
            } else {
                double payment3 = principal / weeklyPeriods;
                weeklyPaymentAmount = payment3;
            }
            payment = weeklyPaymentAmount;
    } catch (Exception e) {
    }
        return payment;
    }

    /**
     * Runs validateInputs only when parseInputs succeeds, because validation reads the fields
     * parsing sets; on success it fills every result view and persists, otherwise it clears the
     * results.
     */
    private void calculate() {
        if (parseInputs() && validateInputs()) {
            salesTaxAmount = salesTaxRate * vehiclePrice;
            monthlyRate = (annualInterestRate / 12);
            financedAmount = vehiclePrice - downPaymentAmount;
            if (monthlyRate > 0){
                // Example: 20000 financed at 6% for 60 months gives r = 0.005, (1.005)^60 ≈
                // 1.34885 and a payment of about 386.66.
                double denominator = 1 - 1 / Math.pow((1 + monthlyRate),termMonths);
                double formula = monthlyRate / denominator;
                double payment2 = financedAmount * formula;
                monthlyPaymentAmount = payment2;
            } else {
                double payment3 = financedAmount / termMonths;
                monthlyPaymentAmount = payment3;
            }

            // The bi-weekly and weekly figures use the unrounded inputs and are rounded separately
            // below.
            double biweeklyPayment = biWeeklyPayment(financedAmount, termMonths);
            double weeklyPayment = weeklyPayment(financedAmount, termMonths);

            // Rounds to cents by scaling by 100, rounding and scaling back: 386.6561 becomes
            // 38665.61, then 38666, then 386.66. Totals and the schedule then use this rounded
            // value, so they agree with the shown payment.
            double var = monthlyPaymentAmount * 100;
            var = Math.round(var);
            var = var / 100;
            monthlyPaymentAmount = var;

            // With the example above, 386.66 × 60 gives total payments of 23199.60 and interest of
            // 3199.60.
            totalPaymentsAmount = (monthlyPaymentAmount * termMonths);
            // At a zero rate, rounding can push the total above the amount financed (10000 / 36
            // rounds to 277.78, and × 36 gives 10000.08), so the total is reset to the amount
            // financed and interest comes out exactly 0; the first test keeps interest from going
            // negative.
            if (financedAmount > totalPaymentsAmount || annualInterestRate == 0) {
                totalPaymentsAmount = financedAmount;
            }
            totalInterestAmount = totalPaymentsAmount - financedAmount;

            monthlyPaymentField.setText(moneyFormat.format(monthlyPaymentAmount));

            // A non-positive value only arises from the caught-exception path in biWeeklyPayment,
            // and it is shown as N/A.
            if (biweeklyPayment > 0){
                biweeklyPayment = biweeklyPayment * 100;
                biweeklyPayment = Math.round(biweeklyPayment);
                biweeklyPayment = biweeklyPayment / 100;

                biWeeklyPaymentField.setText(moneyFormat.format(biweeklyPayment));
            } else {
                biWeeklyPaymentField.setText("N/A");
                String message = getResources().getString(R.string.biweekly_na_message);
            }

            if (weeklyPayment > 0){
                weeklyPayment = weeklyPayment * 100;
                weeklyPayment = Math.round(weeklyPayment);
                weeklyPayment = weeklyPayment / 100;

                weeklyPaymentField.setText(moneyFormat.format(weeklyPayment));
            } else {
                weeklyPaymentField.setText("N/A");
                String message = getResources().getString(R.string.weekly_na_message);
            }

            // Monthly expenses are the annual total over 12, rounded to cents: 5000 gives 416.666…
            // and then 416.67, which is added to the monthly payment for the total monthly cost.
            double monthlyExpensesValue = annualExpenses / 12;
            monthlyExpensesValue = monthlyExpensesValue * 100;
            monthlyExpensesValue = Math.round(monthlyExpensesValue);
            monthlyExpensesValue = monthlyExpensesValue / 100;

            double totalMonthlyCostValue = monthlyPaymentAmount + monthlyExpensesValue;

            monthlyExpensesField.setText(moneyFormat.format(monthlyExpensesValue));
            totalMonthlyCostField.setText(moneyFormat.format(totalMonthlyCostValue));
            financedField.setText(moneyFormat.format(financedAmount));
            salesTaxField.setText(moneyFormat.format(salesTaxAmount));
            totalInterestField.setText(moneyFormat.format(totalInterestAmount));
            totalPaymentsField.setText(moneyFormat.format(totalPaymentsAmount));

            // Saved after the result views are filled so the stored scenario holds the new
            // results.
            saveScenario();

            // The schedule is built from the rounded monthly payment and the extra payment,
            // interpreted per monthlyMode, and saved so the schedule screen has data to show.
            buildScheduleWithExtra(financedAmount, monthlyRate, annualInterestRate, monthlyPaymentAmount, loanTermMonths, termYears, interestRateText, extraPayment, monthlyMode);
            saveScheduleData();

            String earlyMessage = earlyPayoffMessage(financedAmount, monthlyRate, monthlyPaymentAmount, loanTermMonths, extraPayment, monthlyMode);

            try {
                // An empty message or the "ERROR" marker clears the payoff text instead of showing
                // it; any exception does the same.
                if (!earlyMessage.equals("") & !earlyMessage.equals("ERROR")) {
                    earlyPayoffText.setText(earlyMessage);
                } else {
                    earlyPayoffText.setText("");
                }
            } catch(Exception e){
                earlyPayoffText.setText("");
            }

            extraField.requestFocus();

            // Sound requires both the inherited setting and a button-driven calculation.
            if (playSoundEnabled & calculatePressed == true) {
                playClickSound();
            }
            needsRecalc = false;
            calculatePressed = false;
        } else {
            // Only the payment and total views are cleared here; monthly expenses and the early
            // payoff text keep their previous content.
            needsRecalc = true;
            monthlyPaymentField.setText("");
            biWeeklyPaymentField.setText("");
            weeklyPaymentField.setText("");
            financedField.setText("");
            salesTaxField.setText("");
            totalInterestField.setText("");
            totalPaymentsField.setText("");
            totalMonthlyCostField.setText("");
        }
    }

    /**
     * Reads the radio state directly because loadScenario set it before the group listener
     * existed.
     */
    private void syncMonthlyMode() {
        try {
            monthlyMode = monthlyButton.isChecked();
        } catch (Exception e) {
        }
    }

    /**
     * Restores the inherited default inputs and blanks results, extra payment and the expense
     * breakdown; the radio buttons are left alone and nothing is saved until the next
     * saveScenario.
     */
    private void resetFields() {
        // Vibrate
        vibrate();

        vehicleInfoField.setText("");
        monthlyPaymentField.setText("");
        biWeeklyPaymentField.setText("");
        weeklyPaymentField.setText("");

        priceField.setText(defaultPrice);
        downPaymentField.setText(defaultDownPayment);
        salesTaxRateField.setText(defaultSalesTaxRate);
        interestRateField.setText(defaultInterestRate);
        termField.setText(defaultTerm);

        financedField.setText("");
        salesTaxField.setText("");
        totalInterestField.setText("");
        totalPaymentsField.setText("");
        monthlyExpensesField.setText("");
        totalMonthlyCostField.setText("");
        annualExpensesField.setText("");

        extraField.setText("");
        earlyPayoffText.setText("");

        storageRent = "";
        campgroundFees = "";
        maintenance = "";
        cookingFuel = "";
        operatingFuel = "";
        subscriptions = "";
        insurance = "";
        propertyTax = "";
        otherExpenses = "";
        food = "";
        supplies = "";

        vehicleInfoField.requestFocus();
    }

    /**
     * The prompt is shown only when prepareExport has recalculated and built messageBody.
     */
    private void exportScenario() {
        try {
            if (prepareExport()) {
                vibrate();
                showExportPrompt(this, "Export RV Loan Scenario", "Do you want to send the data on an Email or Text Message?", messageBody);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the first character of each result view with the current currency symbol, for
     * example "$1,234.00" with a euro symbol becomes "€1,234.00". It returns early when the
     * financed view holds at most one character or just the symbol, and any exception, such as
     * substring on an empty view, stops the remaining views from being updated.
     */
    private void prefixCurrencySymbols() {
        try {
            String currentText = financedField.getText().toString();
            int length = currentText.length();
            if (length > 1 & !currentText.equalsIgnoreCase(currencySymbol)){
                currentText = currentText.substring(1, length);
                currentText = currencySymbol + currentText;
                financedField.setText(currentText);
            } else {
                return;
            }
            currentText = salesTaxField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            salesTaxField.setText(currentText);

            currentText = totalInterestField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            totalInterestField.setText(currentText);

            currentText = totalPaymentsField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            totalPaymentsField.setText(currentText);

            currentText = monthlyPaymentField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            monthlyPaymentField.setText(currentText);

            currentText = biWeeklyPaymentField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            biWeeklyPaymentField.setText(currentText);

            currentText = weeklyPaymentField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            weeklyPaymentField.setText(currentText);

            currentText = totalMonthlyCostField.getText().toString();
            length = currentText.length();
            currentText = currentText.substring(1, length);
            currentText = currencySymbol + currentText;
            totalMonthlyCostField.setText(currentText);
        } catch(Exception e){
        }
    }

    /**
     * Scenario numbers 1 to 7 pick their own file and any other value falls back to the first; the
     * views must already be bound because loadScenario fills them.
     */
    private void selectPrefsFile() {
        if (scenarioNumber == 1) {
            prefsFileName = "RVDataIndiv1";
        } else if (scenarioNumber == 2) {
            prefsFileName = "RVDataIndiv2";
        } else if (scenarioNumber == 3) {
            prefsFileName = "RVDataIndiv3";
        } else if (scenarioNumber == 4) {
            prefsFileName = "RVDataIndiv4";
        } else if (scenarioNumber == 5) {
            prefsFileName = "RVDataIndiv5";
        } else if (scenarioNumber == 6) {
            prefsFileName = "RVDataIndiv6";
        } else if (scenarioNumber == 7) {
            prefsFileName = "RVDataIndiv7";
        } else {
            prefsFileName = "RVDataIndiv1";
        }

        prefs3 = getSharedPreferences(prefsFileName, MODE_PRIVATE);
        loadScenario();

        try {
            // Spinner positions are zero based, so scenario 3 selects position 2.
            scenarioSpinner.setSelection(scenarioNumber - 1);
        } catch(Exception e){
        }
    }

    private void initAppState() {
        initAds(this);
    }

    private void openStorePage() {
        vibrate();
        openMarketPage();
    }

    /**
     * Marks the request as button driven before calculating so calculate plays the click sound.
     */
    private void forceCalculate() {
        calculatePressed = true;
        vibrate();
        calculate();
    }

    private void openHelp() {
        try {
            vibrate();
            Intent intent = new Intent(this, IndivPmtHelpActivity.class);
            // The vibration setting travels to the help screen as the boolean extra named "key".
            intent.putExtra("key", vibrateEnabled);
            startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void openSettings() {
        vibrate();
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Recalculates first so the export matches the current inputs; a failed calculation clears the
     * total payments view, which then fails the check below and shows the prompt to calculate.
     */
    private boolean prepareExport() {

        calculate();

        try {
            // The zero check compares against a literal "$0.00" string, so it matches only results
            // formatted with that text.
            if (totalPaymentsField.getText().toString().length() > 0 && !totalPaymentsField.getText().toString().equalsIgnoreCase("$0.00")) {
                messageBody = "";
                messageBody += "Vehicle Info = " + vehicleInfoField.getText().toString() + "\r\n";
                // These fields are parsed again from their text; parseInputs has already replaced
                // blank optional fields with zeroAmount, and an unparsable value throws
                // NumberFormatException, which ends in the "Cannot Export Data" toast and a false
                // result.
                double message = Double.valueOf(priceField.getText().toString());
                messageBody += "Price = " + moneyFormat.format(message) + "\r\n";
                double message2 = Double.valueOf(downPaymentField.getText().toString());
                messageBody += "Down Payment = " + moneyFormat.format(message2) + "\r\n";
                messageBody += "Sales Tax Rate = " + salesTaxRateField.getText().toString() + "%\r\n";
                messageBody += "Interest Rate = " + interestRateField.getText().toString() + "%\r\n";
                messageBody += "Term of Loan (months) = " + termField.getText().toString() + "\r\n";
                double message3 = Double.valueOf(annualExpensesField.getText().toString());
                messageBody += "Annual Expenses = " + moneyFormat.format(message3) + "\r\n";
                // The label for the extra payment follows monthlyMode, matching how the schedule
                // and payoff message treated it.
                if (monthlyMode){
                    double message4 = Double.valueOf(extraField.getText().toString());
                    messageBody += (getResources().getString(R.string.monthly_extra_label)) + moneyFormat.format(message4) + "\r\n";
                } else {
                    double message5 = Double.valueOf(extraField.getText().toString());
                    messageBody += (getResources().getString(R.string.annual_extra_label)) + moneyFormat.format(message5) + "\r\n";
                }
                String message6 = earlyPayoffText.getText().toString();
                // A payoff message is indented with a tab and followed by a blank line; without
                // one only a line break is added.
                if (message6.length() > 0) {
                    messageBody += "\t" + message6 + "\r\n\r\n";
                } else {
                    messageBody += "\r\n";
                }
                messageBody += "Monthly Payment = " + monthlyPaymentField.getText().toString() + "\r\n";
                messageBody += "Monthly Expenses = " + monthlyExpensesField.getText().toString() + "\r\n";
                messageBody += "Total Monthly Cost = " + totalMonthlyCostField.getText().toString() + "\r\n";
                messageBody += "BiWeekly Payment = " + biWeeklyPaymentField.getText().toString() + "\r\n";
                messageBody += "Weekly Payment = " + weeklyPaymentField.getText().toString() + "\r\n";

                String message7 = financedField.getText().toString();
                String message8 = totalPaymentsField.getText().toString();
                String message9 = totalInterestField.getText().toString();
                String message10 = salesTaxField.getText().toString();

                // The inherited appendTotals receives the financed, total payments, interest and
                // sales tax texts as shown.
                appendTotals(message7, message8, message9, message10);

                return true;
            } else {
                showErrorToast("Press the Calculate Loan Payment button first");
                return false;
            }
        } catch (Exception e) {
            showInfoToast("Cannot Export Data");
        }
        return false;
    }

    /**
     * Opens the schedule only after results exist, recalculating first when the inputs are stale.
     */
    private void showSchedule() {
        try {
            if (financedField.getText().toString().length() > 0 && !financedField.getText().toString().equalsIgnoreCase("$0.00")) {
                vibrate();
                // Moving focus into these two fields fires their focus listeners, which set
                // needsRecalc, so calculate normally runs before the schedule opens.
                interestRateField.requestFocus();
                termField.requestFocus();
                if (needsRecalc) {
                    calculate();
                }
                // Still true here means calculate failed, so the schedule is not opened.
                if (!needsRecalc) {
                    startActivity(new Intent(this, SchedActivity.class));
                }
            } else {
                showErrorToast("Press the Calculate Loan Payment button first");
            }
        } catch (Exception e) {
            showInfoToast("Error: Cannot Show the Payment Schedule");
        }
    }

    private void onSettingsClicked(View view) {
        openSettings();
    }

    private void onHelpClicked(View view) {
        openHelp();
    }

    private void onResetClicked(View view) {
        resetFields();
    }

    private void onCalculateClicked(View view) {
        forceCalculate();
    }

    // DialogFragment used to edit expense data
    public void showExpenseDialog(String storage, String campground, String maintaince, String cooking, String operating, String subscriptions, String insurance, String tax, String other, String food, String supplies) {
        vibrate();
        // The dialog receives the eleven breakdown strings and is shown under a tag from
        // resources; its save result reaches this activity through onValuesSaved.
        EditValuesDialog editNameDialogFragment = new EditValuesDialog(storage, campground, maintaince, cooking, operating, subscriptions, insurance, tax, other, food, supplies);
        editNameDialogFragment.show(getSupportFragmentManager(), getResources().getString(R.string.expenses_dialog_tag));
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false, so at most one
     * validation message appears per call. The rate limits are stored as percentages and divided
     * by 100 to compare with the fractional rates, so a limit of 25 is compared as 0.25.
     */
    public boolean validateInputs() {
        // Example: price 30000 and down payment 5000 give 25000 financed, which is compared with
        // the inherited minimum loan.
        double financed = vehiclePrice - downPaymentAmount;
        if (vehiclePrice == 0) {
            // show zero price toast
            String message2 = getResources().getString(R.string.zero_price_message);
            showInfoToast(message2);
            return false;
        } else
         if (annualInterestRate > (Double.parseDouble(getResources().getString(R.string.max_interest_rate))/100)) {
            // show max interest rate toast
            String message = getResources().getString(R.string.max_interest_rate_message) + " " + getResources().getString(R.string.max_interest_rate) + "%.";
            showInfoToast(message);
            return false;
        } else if (salesTaxRate > (Double.parseDouble(getResources().getString(R.string.max_sales_tax_rate))/100)) {
            // show max sales tax rate toast
            String message = getResources().getString(R.string.max_sales_tax_rate_message) + " " + getResources().getString(R.string.max_sales_tax_rate) + "%.";
            showInfoToast(message);
            return false;
        } else if (termMonths > Integer.parseInt(getResources().getString(R.string.max_term))) {
            // show max number of payments toast
            String message = getResources().getString(R.string.max_term_message) + " " + getResources().getString(R.string.max_term) + ".";
            showInfoToast(message);
            return false;
        } else if (termMonths < Integer.parseInt(getResources().getString(R.string.min_term))) {
            // show min limit toast
            String message = getResources().getString(R.string.min_term_message) + " " + getResources().getString(R.string.min_term) + ".";
            showInfoToast(message);
            return false;
        } else if (financed < Double.parseDouble(defaultMinLoan)) {
            // show min limit toast
            String message = getResources().getString(R.string.min_loan_message_start) + " $" + defaultMinLoan + getResources().getString(R.string.min_loan_message_end);
            showInfoToast(message);
            return false;
        } else {
            return true;
        }
    }
    // METHOD used with EditValuesDialog.SaveListener interface
    @Override
    public void onValuesSaved(String annual, String storage, String campground, String maintaince, String cooking, String operating, String subscriptions, String insurance, String tax, String other, String food, String supplies) {
        // Only updates the annual field and breakdown; nothing is recalculated or saved until the
        // next calculation or saveScenario. The this. prefixes are needed because several
        // parameters share field names.
        annualExpensesField.setText(annual);

        storageRent = storage;
        campgroundFees = campground;
        maintenance = maintaince;
        cookingFuel = cooking;
        operatingFuel = operating;
        this.subscriptions = subscriptions;
        this.insurance = insurance;
        propertyTax = tax;
        otherExpenses = other;
        this.food = food;
        this.supplies = supplies;
    }

    /**
     * Refreshes the default preferences and currency symbol first so saveNumbers, the defaults and
     * the symbol are current before reading prefs3.
     */
    protected void loadScenario() {
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        loadPreferences();
        applyCurrencySymbol();

        // When saving is off, the views keep what they had and only the blank inputs below are
        // filled with defaults.
        if (saveNumbers) {
            // Load stored data
            vehicleInfoField.setText(prefs3.getString("RV", ""));

            priceField.setText(prefs3.getString("Price", defaultPrice));
            downPaymentField.setText(prefs3.getString("Down Payment", defaultDownPayment));
            salesTaxRateField.setText(prefs3.getString("Sales Tax Rate", defaultSalesTaxRate));
            interestRateField.setText(prefs3.getString("Interest Rate", defaultInterestRate));
            termField.setText(prefs3.getString("Term", defaultTerm));
            annualExpensesField.setText(prefs3.getString("Annual Expences", zeroAmount));
            extraField.setText(prefs3.getString("Extra", zeroAmount));

            earlyPayoffText.setText(prefs3.getString("Early", ""));

            monthlyPaymentField.setText(prefs3.getString("Monthly Payment", ""));
            biWeeklyPaymentField.setText(prefs3.getString("BiWeekly Payment", ""));
            weeklyPaymentField.setText(prefs3.getString("Weekly Payment", ""));
            financedField.setText(prefs3.getString("Total Financed", ""));
            salesTaxField.setText(prefs3.getString("Total Sales Tax", ""));
            totalInterestField.setText(prefs3.getString("Total Interest", ""));
            totalPaymentsField.setText(prefs3.getString("Total Payments", ""));
            totalMonthlyCostField.setText(prefs3.getString("Total Monthly Cost", ""));
            monthlyExpensesField.setText(prefs3.getString("Monthly Expenses", ""));
            // Both radio states are stored separately; with no stored values the annual button
            // ends up checked.
            annualButton.setChecked(prefs3.getBoolean("Annual", true));
            monthlyButton.setChecked(prefs3.getBoolean("Monthly", false));
            storageRent = prefs3.getString("Storage Rent", "");
            campgroundFees = prefs3.getString("Campground Fees", "");
            maintenance = prefs3.getString("Maintainance", "");
            cookingFuel = prefs3.getString("Cooking Fuel", "");
            operatingFuel = prefs3.getString("Operating Fuel", "");
            subscriptions = prefs3.getString("Subscriptions and Memberships", "");
            insurance = prefs3.getString("Insurance", "");
            propertyTax = prefs3.getString("Prperty Tax", "");
            otherExpenses = prefs3.getString("Other Expenses", "");
            food = prefs3.getString("Food", "");
            supplies = prefs3.getString("Supplies", "");
        }

        // Set defaults where a field is still empty
        if (priceField.getText().toString().equals("")) {
            priceField.setText(defaultPrice);
        }
        if (downPaymentField.getText().toString().equals("")) {
            downPaymentField.setText(defaultDownPayment);
        }
        if (salesTaxRateField.getText().toString().equals("")) {
            salesTaxRateField.setText(defaultSalesTaxRate);
        }
        if (interestRateField.getText().toString().equals("")) {
            interestRateField.setText(defaultInterestRate);
        }
        if (termField.getText().toString().equals("")) {
            termField.setText(defaultTerm);
        }

        // Captions are rebuilt after applyCurrencySymbol so they show the current symbol.
        String message = (getResources().getString(R.string.primary_label_text)) + " " + currencySymbol;
        primaryLabel.setText(message);

        String message2 = (getResources().getString(R.string.secondary_label_text)) + " " + currencySymbol;
        secondaryLabel.setText(message2);
    }

    /**
     * All fields are parsed before returning, so a failure in one does not stop the others. Price,
     * interest rate and term are required and each failure shows its own toast; sales tax, extra
     * payment, down payment and annual expenses fall back to zeroAmount text and zeroValue.
     */
    public boolean parseInputs() {
        boolean valid = false;
        boolean isPriceInputValid = false;
        boolean isInterestInputValid = false;
        boolean isMonthsInputValid = false;
        try {
            vehiclePrice = Double.parseDouble(priceField.getText().toString());
            isPriceInputValid = true;
        } catch (NumberFormatException nfe) {
            // show price error toast
            String message2 = getResources().getString(R.string.price_error);
            showInfoToast(message2);
            isPriceInputValid = false;
        }
        try {
            // The percentage text becomes a fraction here, so 7.5 becomes 0.075.
            annualInterestRate = Double.parseDouble(interestRateField.getText().toString()) / 100;
            interestRateText = interestRateField.getText().toString();
            isInterestInputValid = true;
        } catch (NumberFormatException nfe) {
            // show interest rate error toast
            String message3 = getResources().getString(R.string.interest_rate_error);
            showInfoToast(message3);
            isInterestInputValid = false;
        }
        try {
            salesTaxRate = Double.parseDouble(salesTaxRateField.getText().toString()) / 100;
        } catch (NumberFormatException nfe) {
            salesTaxRateField.setText(zeroAmount);
            salesTaxRate = zeroValue;
        }
        try {
            extraPayment = Double.parseDouble(extraField.getText().toString());
        } catch (NumberFormatException nfe) {
            extraField.setText(zeroAmount);
            extraPayment = zeroValue;
            earlyPayoffText.setText("");
        }
        try {
            downPaymentAmount = Double.parseDouble(downPaymentField.getText().toString());
        } catch (NumberFormatException nfe) {
            downPaymentField.setText(zeroAmount);
            downPaymentAmount = zeroValue;
        }
        try {
            // Integer.parseInt rejects a decimal term such as "60.0", which shows the term error
            // toast.
            termMonths = Integer.parseInt(termField.getText().toString());
            loanTermMonths = termMonths;
            // Integer division, so 30 months gives 2 years.
            termYears = (termMonths / 12);
            isMonthsInputValid = true;
        } catch (NumberFormatException nfe) {
            // show term error toast
            String message4 = getResources().getString(R.string.term_error);
            showInfoToast(message4);
            isMonthsInputValid = false;
        }
        try {
            annualExpenses = Double.parseDouble(annualExpensesField.getText().toString());
        } catch (NumberFormatException nfe) {
            annualExpensesField.setText(zeroAmount);
            annualExpenses = zeroValue;
        }
        // Only the three required fields decide the result; the fallbacks above never make it
        // false.
        if (isPriceInputValid == true && isInterestInputValid == true && isMonthsInputValid == true) {
            valid = true;
        }
        return valid;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: views are bound before selectPrefsFile loads into them, and listeners are
        // bound after loading so restoring the radio buttons does not fire the group listener.
        setContentView(R.layout.individual_pmt);
        bindViews();
        selectPrefsFile();

        // The zero text and its numeric value come from resources and serve as the fallback for
        // optional fields in parseInputs.
        zeroAmount = getResources().getString(R.string.zero_amount);
        zeroValue = Double.parseDouble(zeroAmount);

        bindClickListeners();
        syncMonthlyMode();
        initAppState();
        analytics = FirebaseAnalytics.getInstance(this);

        try {
            // Both services are stored in inherited fields used for vibration and volume-key
            // handling.
            vibrator = (Vibrator) getSystemService(this.VIBRATOR_SERVICE);
        } catch (Exception e) {
        }
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

    }

    @Override
    protected void onDestroy() {
        // The scenario number is reset to this activity's value before saving and recording the
        // screen number.
        scenarioNumber = currentScenario;
        saveScenario();
        saveScreenNumber(1);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled keys return true to consume the event; others return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys adjust the music stream and show the system volume UI.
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
    protected void onPause() {
        // Saving before super.onPause writes the views while they still hold the current values.
        saveScenario();
        super.onPause();
        scenarioNumber = currentScenario;
    }

    @Override
    protected void onResume() {
        // Reloads settings that may have changed while another activity was in front, such as
        // SettingsActivity, and rewrites the result prefixes with the current symbol.
        super.onResume();
        try {
            loadPreferences();
            applyCurrencySymbol();
            prefixCurrencySymbols();
        } catch (Exception e) {
        }
    }

    protected void saveScenario() {
        // Writes nothing when the inherited saveNumbers setting is off.
        if (saveNumbers) {
            prefsEditor4 = prefs3.edit();
            // Every key here must match the one loadScenario reads.
            prefsEditor4.putString("RV", vehicleInfoField.getText().toString());

            prefsEditor4.putString("Price", priceField.getText().toString());
            prefsEditor4.putString("Down Payment", downPaymentField.getText().toString());
            prefsEditor4.putString("Sales Tax Rate", salesTaxRateField.getText().toString());
            prefsEditor4.putString("Interest Rate", interestRateField.getText().toString());
            prefsEditor4.putString("Term", termField.getText().toString());
            prefsEditor4.putString("Annual Expences", annualExpensesField.getText().toString());

            prefsEditor4.putString("Extra", extraField.getText().toString());

            prefsEditor4.putString("Early", earlyPayoffText.getText().toString());

            prefsEditor4.putString("Monthly Payment", monthlyPaymentField.getText().toString());
            prefsEditor4.putString("BiWeekly Payment", biWeeklyPaymentField.getText().toString());
            prefsEditor4.putString("Weekly Payment", weeklyPaymentField.getText().toString());

            prefsEditor4.putString("Total Monthly Cost", totalMonthlyCostField.getText().toString());
            prefsEditor4.putString("Monthly Expenses", monthlyExpensesField.getText().toString());

            prefsEditor4.putString("Total Financed", financedField.getText().toString());
            prefsEditor4.putString("Total Sales Tax", salesTaxField.getText().toString());
            prefsEditor4.putString("Total Interest", totalInterestField.getText().toString());
            prefsEditor4.putString("Total Payments", totalPaymentsField.getText().toString());

            prefsEditor4.putBoolean("Annual", annualButton.isChecked());
            prefsEditor4.putBoolean("Monthly", monthlyButton.isChecked());

            prefsEditor4.putString("Storage Rent", storageRent);
            prefsEditor4.putString("Campground Fees", campgroundFees);
            prefsEditor4.putString("Maintainance", maintenance);
            prefsEditor4.putString("Cooking Fuel", cookingFuel);
            prefsEditor4.putString("Operating Fuel", operatingFuel);
            prefsEditor4.putString("Subscriptions and Memberships", subscriptions);
            prefsEditor4.putString("Insurance", insurance);
            prefsEditor4.putString("Prperty Tax", propertyTax);
            prefsEditor4.putString("Other Expenses", otherExpenses);
            prefsEditor4.putString("Food", food);
            prefsEditor4.putString("Supplies", supplies);

            // apply() commits the in-memory change and writes to disk in the background, so the
            // call returns without waiting for the write.
            prefsEditor4.apply();
        }
    }

    /**
     * One try covers all lookups, so a failure stops later assignments and skips
     * bindFocusListeners, which runs last because it needs the fields.
     */
    public void bindViews() {
        try {
            vehicleInfoField = findViewById(R.id.vehicle_info);
            priceField = findViewById(R.id.price);
            downPaymentField = findViewById(R.id.down_payment);
            salesTaxRateField = findViewById(R.id.sales_tax_rate);
            interestRateField = findViewById(R.id.interest_rate);
            termField = findViewById(R.id.term);
            monthlyPaymentField = findViewById(R.id.monthly_payment);
            biWeeklyPaymentField = findViewById(R.id.biweekly_payment);
            weeklyPaymentField = findViewById(R.id.weekly_payment);
            financedField = findViewById(R.id.total_financed);
            salesTaxField = findViewById(R.id.total_sales_tax);
            totalInterestField = findViewById(R.id.total_interest);
            totalPaymentsField = findViewById(R.id.total_payments);
            extraField = findViewById(R.id.extra_payment);
            earlyPayoffText = findViewById(R.id.early_payoff);
            annualExpensesField = findViewById(R.id.annual_expenses);
            totalMonthlyCostField = findViewById(R.id.total_monthly_cost);
            monthlyExpensesField = findViewById(R.id.monthly_expenses);
            primaryLabel = findViewById(R.id.primary_label);
            secondaryLabel = findViewById(R.id.secondary_label);
            monthlyButton = findViewById(R.id.monthly_radio);
            annualButton = findViewById(R.id.annual_radio);

            bindFocusListeners();
        } catch (Exception e) {
        }
    }
}
