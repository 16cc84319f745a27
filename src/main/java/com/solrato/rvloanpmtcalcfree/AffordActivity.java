/*
 * Turns a monthly payment the user can afford into the highest RV price it supports, for one of
 * seven saved scenarios. parseInputs reads the input fields and validateInputs checks them.
 * calculatePrice then works out the price, sales tax, interest and total paid, writes them into
 * the result fields, stores every field in the scenario's preferences file and passes the figures
 * to buildSchedule. Focus changes on the inputs set needsRecalculation, and openSchedule opens the
 * schedule only after a calculation that succeeded. prefs2 must be opened by loadScenarioPrefs
 * before saveFields or restoreFields run, so onCreate binds the views first.
 */
package com.solrato.rvloanpmtcalcfree;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AffordActivity extends BaseActivity {

	/**
	 * Static, so the chosen file name is shared by every instance; loadScenarioPrefs overwrites it
	 * from scenarioNumber and falls back to the first file.
	 */
	private static String prefsFileName = "RVDataAfford1";
	/**
	 * Preferences file of the current scenario; it is null until loadScenarioPrefs runs, so
	 * saveFields and restoreFields depend on that call having happened.
	 */
	private SharedPreferences prefs2;
	private SharedPreferences.Editor prefsEditor2;
	/**
	 * Whole years in the term, found by integer division in parseInputs and passed with
	 * totalMonths to buildSchedule.
	 */
	private int termYears;
	private int totalMonths;
	private FirebaseAnalytics analytics;

	private EditText vehicleInfo;
	private EditText payment;
	private EditText tradeIn;
	private EditText salesTaxRate;
	private EditText term;
	private EditText downPayment;
	private EditText dealerFees;
	private EditText miscellaneous;
	private EditText loanPayoff;
	private EditText interestRate;
	private EditText affordablePrice;
	private EditText totalFinanced;
	private EditText totalSalesTax;
	private EditText totalInterest;
	private EditText totalPayments;
	private EditText annualExpenses;
	private CheckBox tradeInTaxableBox;
	private CheckBox financeSalesTaxBox;
	private TextView financedLabel;
	private TextView salesTaxLabel;
	private TextView interestLabel;
	private TextView payoffLabel;
	private TextView termLabel;

	private Spinner scenarioSpinner;

	private int termMonths;
	/**
	 * Copied into scenarioNumber in onPause; nothing in this class changes it from 1.
	 */
	private int scenarioIndex = 1;
	/**
	 * Annual interest as a fraction: the typed percent divided by 100, so 6 becomes 0.06.
	 */
	private double annualRate;
	private double monthlyRate;
	private double paymentValue;
	private double tradeInValue;
	private double downPaymentValue;
	private double salesTaxRateValue;
	private double miscValue;
	private double dealerFeesValue;
	private double loanPayoffValue;
	private double affordablePriceValue;
	private double totalFinancedValue;
	private double totalPaymentsValue;
	private double totalInterestValue;
	private double annualExpensesValue = 0.0;
	private boolean tradeInTaxable;
	private boolean financeSalesTax;
	/**
	 * The interest rate exactly as typed, kept for buildSchedule.
	 */
	private String rateText2;
	/**
	 * Set by any focus change on an input and by a failed calculation, and cleared only when
	 * calculatePrice finishes; openSchedule recalculates while it is true.
	 */
	private boolean needsRecalculation = true;
	/**
	 * True only for a calculation started by the Calculate button, so the finishing click sound is
	 * skipped for calculations run by export or the schedule.
	 */
	private boolean calculateRequested = false;


	/**
	 * Writes every input, result and checkbox into the current scenario file, but only when the
	 * saveNumbers setting is on. The keys must match the ones restoreFields reads back, including
	 * the spelling "Annual Expences". Results are stored as formatted text, so they reappear
	 * without a recalculation. apply() updates memory at once and writes to disk in the
	 * background.
	 */
	protected void saveFields() {
		if (saveNumbers) {

			prefsEditor2 = prefs2.edit();

			prefsEditor2.putString("RV", vehicleInfo.getText().toString());
			prefsEditor2.putString("Payment", payment.getText().toString());
			prefsEditor2.putString("Trade-In", tradeIn.getText().toString());
			prefsEditor2.putString("Down Payment", downPayment.getText()
					.toString());
			prefsEditor2.putString("Sales Tax Rate", salesTaxRate.getText()
					.toString());
			prefsEditor2.putString("Interest Rate", interestRate.getText()
					.toString());
			prefsEditor2.putString("Misc", miscellaneous.getText().toString());
			prefsEditor2.putString("Dealer Fees", dealerFees.getText()
					.toString());
			prefsEditor2.putString("Term", term.getText().toString());
			prefsEditor2.putString("Loan Payoff", loanPayoff.getText()
					.toString());
			prefsEditor2.putString("Annual Expences", annualExpenses.getText()
					.toString());
			prefsEditor2.putString("Price", affordablePrice.getText()
					.toString());
			prefsEditor2.putString("Total Financed", totalFinanced.getText()
					.toString());
			prefsEditor2.putString("Total Sales Tax", totalSalesTax.getText()
					.toString());
			prefsEditor2.putString("Total Interest", totalInterest.getText()
					.toString());
			prefsEditor2.putString("Total Payments", totalPayments.getText()
					.toString());
			prefsEditor2.putBoolean("Trade-In Taxable",
					tradeInTaxableBox.isChecked());
			prefsEditor2.putBoolean("Finance Sales Tax",
					financeSalesTaxBox.isChecked());
			prefsEditor2.apply();
		}
	}

	/**
	 * Looks up every view this screen uses, and must run before restoreFields or any listener
	 * touches the fields. Focus listeners are attached only after all lookups. An exception from
	 * any lookup ends the method silently, which leaves later fields null and without listeners.
	 */
	public void bindViews() {
		try {

			vehicleInfo = findViewById(R.id.editVehicleInfo);
			affordablePrice = findViewById(R.id.editPrice);
			tradeIn = findViewById(R.id.editTradeIn);
			downPayment = findViewById(R.id.editDownPayment);
			salesTaxRate = findViewById(R.id.editSalesTaxRate);
			interestRate = findViewById(R.id.editInterestRate);
			dealerFees = findViewById(R.id.editDealerFees);
			miscellaneous = findViewById(R.id.editMisc);
			term = findViewById(R.id.editTerm);
			payment = findViewById(R.id.editPayment);
			loanPayoff = findViewById(R.id.editLoanPayoff);
			annualExpenses = findViewById(R.id.editAnnualExpenses);
			totalFinanced = findViewById(R.id.editTotalFinanced);
			totalSalesTax = findViewById(R.id.editTotalSalesTax);
			totalInterest = findViewById(R.id.editTotalInterest);
			totalPayments = findViewById(R.id.editTotalPayments);
			tradeInTaxableBox = findViewById(R.id.checkTradeInTaxable);
			financeSalesTaxBox = findViewById(R.id.checkFinanceSalesTax);
			financedLabel = findViewById(R.id.labelFinanced);
			salesTaxLabel = findViewById(R.id.labelSalesTax);
			interestLabel = findViewById(R.id.labelInterest);
			termLabel = findViewById(R.id.labelTerm);
			payoffLabel = findViewById(R.id.labelPayoff);

			bindFocusListeners();
		} catch (Exception e) {
		}
	}

	private void onSettingsPressed(View view) {
		openSettings();
	}

	private void onDonePressed(View view) {
		openStorePage();
	}

	/**
	 * Any focus gain or loss on this input marks the results as stale; each focus handler below
	 * does the same.
	 */
	private void onSalesTaxRateFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onMiscFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onDealerFeesFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onInterestRateFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onLoanPayoffFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onTermFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onPaymentFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onTradeInFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	private void onDownPaymentFocusChange(View view, boolean hasFocus) {
		needsRecalculation = true;
	}

	/**
	 * Each button is wired in its own try block. A button missing from the layout makes
	 * findViewById return null, and that skips only its own listener.
	 */
	private void bindButtons() {
		try {
			Button btnCalculate = findViewById(R.id.buttonCalculate);
			btnCalculate.setOnClickListener(v -> onCalculatePressed(v));
		} catch (Exception e) {
		}

		try {
			Button btnExport = findViewById(R.id.buttonExport);
			btnExport.setOnClickListener(v -> onExportPressed(v));
		} catch (Exception e) {
		}

		try {
			Button btnSchedule = findViewById(R.id.buttonSchedule);
			btnSchedule.setOnClickListener(v -> onSchedulePressed(v));
		} catch (Exception e) {
		}

		try {
			Button btnReset = findViewById(R.id.buttonReset);
			btnReset.setOnClickListener(v -> onResetPressed(v));
		} catch (Exception e) {
		}

		try {
			Button btnHelp = findViewById(R.id.buttonHelp);
			btnHelp.setOnClickListener(v -> onHelpPressed(v));
		} catch (Exception e) {
		}

		try {
			ImageButton btnSettings = findViewById(R.id.buttonSettings);
			btnSettings.setOnClickListener(v -> onSettingsPressed(v));
		} catch (Exception e) {
		}

		try {
			Button btnDone = findViewById(R.id.buttonDone);
			btnDone.setOnClickListener(v -> onDonePressed(v));
		} catch (Exception e) {
		}
	}

	/**
	 * Only the nine inputs read by the price formula mark results stale; vehicle info and annual
	 * expenses do not.
	 */
	private void bindFocusListeners() {
		try {
			payment.setOnFocusChangeListener((v, hasFocus) -> onPaymentFocusChange(v, hasFocus));
			tradeIn.setOnFocusChangeListener((v, hasFocus) -> onTradeInFocusChange(v, hasFocus));
			downPayment.setOnFocusChangeListener((v, hasFocus) -> onDownPaymentFocusChange(v, hasFocus));
			salesTaxRate.setOnFocusChangeListener((v, hasFocus) -> onSalesTaxRateFocusChange(v, hasFocus));
			miscellaneous.setOnFocusChangeListener((v, hasFocus) -> onMiscFocusChange(v, hasFocus));
			dealerFees.setOnFocusChangeListener((v, hasFocus) -> onDealerFeesFocusChange(v, hasFocus));
			interestRate.setOnFocusChangeListener((v, hasFocus) -> onInterestRateFocusChange(v, hasFocus));
			loanPayoff.setOnFocusChangeListener((v, hasFocus) -> onLoanPayoffFocusChange(v, hasFocus));
			term.setOnFocusChangeListener((v, hasFocus) -> onTermFocusChange(v, hasFocus));
		} catch (Exception e) {
		}
	}

	/**
	 * Runs the whole calculation and, on success, displays, saves and schedules the results.
	 */
	private void calculatePrice() {
		// A parse or range failure clears all five result fields. Export and the schedule test
		// those fields, so they refuse to run on old figures.
		if (!parseInputs() || !validateInputs()) {
			needsRecalculation = true;
			affordablePrice.setText("");
			totalFinanced.setText("");
			totalSalesTax.setText("");
			totalInterest.setText("");
			totalPayments.setText("");
			return;
		}

		monthlyRate = annualRate / 12.0;
		// Present value of the monthly payments over the whole term
		double priceFactor;
		// Annuity present-value factor ((1+r)^n - 1) / (r(1+r)^n). At 6% a year, r = 0.005 and n =
		// 12 give about 11.619, so a 500 payment supports about 5,809.50 borrowed. At a zero rate
		// that formula would divide by zero, so the factor is just n instead (12 payments of 500
		// give 6,000).
		if (monthlyRate > 0) {
			priceFactor = (Math.pow(monthlyRate + 1.0, termMonths) - 1.0)
					/ (monthlyRate * Math.pow(monthlyRate + 1.0, termMonths));
		} else {
			priceFactor = termMonths;
		}
		double paymentAffordability = paymentValue * priceFactor;

		// With tax financed, the money available (amount borrowed minus fees and payoff, plus the
		// down payment) is divided by 1 plus the tax rate. Example: 10,000 borrowed, 1,000 down, a
		// 2,000 trade-in, 10% tax, and no fees, payoff or misc. The trade-in-taxable branch gives
		// 11,000 / 1.1 + 2,000 = 12,000. The other branch divides the trade-in along with the
		// rest: 13,000 / 1.1 = 11,818.18.
		if (financeSalesTax) {
			if (tradeInTaxable) {
				affordablePriceValue = ((paymentAffordability - dealerFeesValue
						+ downPaymentValue - loanPayoffValue)
						/ (salesTaxRateValue + 1.0)
						)
						- miscValue + tradeInValue;
			} else {
				affordablePriceValue = ((paymentAffordability - dealerFeesValue
						+ downPaymentValue - loanPayoffValue + tradeInValue)
						/ (salesTaxRateValue + 1.0)
						)
						- miscValue;
			}
		} else {
			// Without financed tax every amount adds or subtracts directly; the example above
			// gives 2,000 + 10,000 + 1,000 = 13,000.
			affordablePriceValue = tradeInValue + paymentAffordability
					+ downPaymentValue - miscValue - dealerFeesValue
					- loanPayoffValue;
		}

		double amountFinanced = computeFinancedAmount();
		// The taxable base times the tax rate, so totalFinancedValue holds the sales tax, and that
		// is what the sales-tax field displays.
		totalFinancedValue = amountFinanced * salesTaxRateValue;

		totalPaymentsValue = paymentValue * termMonths;
		// Total paid is payment times months, but never below the amount borrowed; at a zero rate
		// the two are equal. Interest is the difference, for example 6,000 - 5,809.50 = 190.50 in
		// the example above.
		if ((paymentAffordability > totalPaymentsValue) || (annualRate == 0.0)) {
			totalPaymentsValue = paymentAffordability;
		}
		totalInterestValue = totalPaymentsValue - paymentAffordability;

		affordablePrice.setText(moneyFormat.format(affordablePriceValue));
		// The financed field shows the amount borrowed, which is the present value of the
		// payments.
		totalFinanced.setText(moneyFormat.format(paymentAffordability));
		totalSalesTax.setText(moneyFormat.format(totalFinancedValue));
		totalInterest.setText(moneyFormat.format(totalInterestValue));
		totalPayments.setText(moneyFormat.format(totalPaymentsValue));

		// Saves first, then builds and stores the schedule from these same figures, so the stored
		// schedule matches what the screen shows.
		saveFields();
		buildSchedule(paymentAffordability, monthlyRate, annualRate,
				paymentValue, totalMonths, termYears, rateText2);
		saveScheduleData();
		term.requestFocus();
		if (playSoundEnabled && calculateRequested) {
			playClickSound();
		}
		// Cleared last and only on success, which is what lets openSchedule start SchedActivity.
		needsRecalculation = false;
		calculateRequested = false;
	}

	/**
	 * Sets the inputs back to the defaults from settings, blanks the optional inputs and the
	 * results, and re-checks both boxes. Annual expenses is left as it was, and nothing is saved
	 * until the next saveFields.
	 */
	private void resetFields() {
		playClickSound();
		vehicleInfo.setText("");
		payment.setText(defaultPayment);
		tradeIn.setText("");
		downPayment.setText(defaultDownPayment);
		salesTaxRate.setText(defaultSalesTaxRate);
		interestRate.setText(defaultInterestRate);
		miscellaneous.setText("");
		dealerFees.setText("");
		term.setText(defaultTerm);
		loanPayoff.setText("");
		totalFinanced.setText("");
		totalSalesTax.setText("");
		totalInterest.setText("");
		totalPayments.setText("");
		affordablePrice.setText("");
		tradeInTaxableBox.setChecked(true);
		financeSalesTaxBox.setChecked(true);
		payment.requestFocus();
	}

	/**
	 * Builds the message through prepareExport and offers to send it only if that succeeded;
	 * prepareExport has already shown any error.
	 */
	private void exportScenario() {
		if (!prepareExport()) {
			return;
		}
		playClickSound();
		showExportPrompt(this,
				"Export RV Loan Scenario",
				"Do you want to send the data on an Email or Text Message?",
				messageBody);
	}

	/**
	 * Replaces the first character of each result field with currencySymbol, so a symbol changed
	 * in settings shows on return: "$1,234.00" becomes "€1,234.00". Only the financed field's
	 * length is checked. An empty later field makes substring throw, and the catch leaves the
	 * remaining fields as they were.
	 */
	private void prefixCurrencySymbols() {
		try {
			String amount = totalFinanced.getText().toString();
			int len = amount.length();
			if ((len > 1) && (!amount.equalsIgnoreCase(currencySymbol))) {
				String trimmed = currencySymbol + amount.substring(1, len);
				totalFinanced.setText(trimmed);

				amount = totalSalesTax.getText().toString();
				len = amount.length();
				trimmed = currencySymbol + amount.substring(1, len);
				totalSalesTax.setText(trimmed);

				amount = totalInterest.getText().toString();
				len = amount.length();
				trimmed = currencySymbol + amount.substring(1, len);
				totalInterest.setText(trimmed);

				amount = totalPayments.getText().toString();
				len = amount.length();
				trimmed = currencySymbol + amount.substring(1, len);
				totalPayments.setText(trimmed);

				amount = affordablePrice.getText().toString();
				len = amount.length();
				trimmed = currencySymbol + amount.substring(1, len);
				affordablePrice.setText(trimmed);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Maps scenarioNumber 1 to 7 onto its own preferences file and any other value onto the first.
	 * It then opens that file into prefs2 and fills the screen from it through restoreFields.
	 */
	private void loadScenarioPrefs() {
		switch (scenarioNumber) {
		case 1:
			prefsFileName = "RVDataAfford1";
			break;
		case 2:
			prefsFileName = "RVDataAfford2";
			break;
		case 3:
			prefsFileName = "RVDataAfford3";
			break;
		case 4:
			prefsFileName = "RVDataAfford4";
			break;
		case 5:
			prefsFileName = "RVDataAfford5";
			break;
		case 6:
			prefsFileName = "RVDataAfford6";
			break;
		case 7:
			prefsFileName = "RVDataAfford7";
			break;
		default:
			prefsFileName = "RVDataAfford1";
			break;
		}
		prefs2 = getSharedPreferences(prefsFileName, 0);
		restoreFields();
		try {
			// Spinner positions start at zero, hence the minus one; the try stops a failure here
			// from breaking screen setup.
			scenarioSpinner.setSelection(scenarioNumber - 1);
		} catch (Exception e) {
		}
	}

	private void setupBanner() {
		initAds(this);
	}

	private void openStorePage() {
		playClickSound();
		openMarketPage();
	}

	/**
	 * Passes the vibrate setting under the extra "key", which AffordHelpActivity reads back; any
	 * failure to start that screen is swallowed.
	 */
	private void openHelp() {
		try {
			playClickSound();
			Intent i = new Intent(this, AffordHelpActivity.class);
			i.putExtra("key", vibrateEnabled);
			startActivity(i);
		} catch (Exception e) {
		}
	}

	private void openSettings() {
		playClickSound();
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	/**
	 * Recalculates so the message reflects the current inputs, then builds messageBody line by
	 * line with CRLF endings and appends the totals through appendTotals. It returns false after a
	 * toast when the results are empty or the price reads "$0.00". It also returns false when any
	 * amount fails to parse, which sends control to the catch.
	 */
	private boolean prepareExport() {
		calculatePrice();
		try {
			if ((totalPayments.getText().toString().length() > 0)
					&& (!affordablePrice.getText().toString()
							.equalsIgnoreCase("$0.00"))) {
				messageBody = "";
				messageBody += "Vehicle Info = " + vehicleInfo.getText().toString()
						+ "\r\n";
				messageBody += "Monthly Payment = "
						+ moneyFormat.format(Double.valueOf(payment.getText()
								.toString())) + "\r\n";
				messageBody += "Trade-in = "
						+ moneyFormat.format(Double.valueOf(tradeIn.getText()
								.toString())) + "\r\n";
				if (tradeInTaxableBox.isChecked()) {
					messageBody += "Trade-in is NOT taxable\r\n";
				} else {
					messageBody += "Sales Tax applies to Trade-in\r\n";
				}
				messageBody += "Down Payment = "
						+ moneyFormat.format(Double.valueOf(downPayment.getText()
								.toString())) + "\r\n";
				messageBody += "Dealer Fees = "
						+ moneyFormat.format(Double.valueOf(dealerFees.getText()
								.toString())) + "\r\n";
				messageBody += "Miscellaneous = "
						+ moneyFormat.format(Double.valueOf(miscellaneous
								.getText().toString())) + "\r\n";
				messageBody += "Sales Tax Rate = "
						+ salesTaxRate.getText().toString() + "%\r\n";
				if (financeSalesTaxBox.isChecked()) {
					messageBody += "Sales Tax will be financed\r\n";
				} else {
					messageBody += "Sales Tax will not be financed\r\n";
				}
				messageBody += "Interest Rate = "
						+ interestRate.getText().toString() + "%\r\n";
				messageBody += "Loan Payoff = "
						+ moneyFormat.format(Double.valueOf(loanPayoff.getText()
								.toString())) + "\r\n";
				messageBody += "Term of Loan (months) = "
						+ term.getText().toString() + "\r\n\r\n";
				messageBody += "Affordable Price = "
						+ affordablePrice.getText().toString() + "\r\n";

				appendTotals(totalFinanced.getText().toString(),
						totalPayments.getText().toString(),
						totalInterest.getText().toString(),
						totalSalesTax.getText().toString());
			} else {
				showErrorToast("Press the Calculate Loan Payment button first");
				return false;
			}
		} catch (Exception e) {
			showInfoToast("Cannot Export Data");
			return false;
		}
		return true;
	}

	/**
	 * Requires a non-empty, non-zero financed amount from an earlier calculation before anything
	 * else happens.
	 */
	private void openSchedule() {
		try {
			if ((totalFinanced.getText().toString().length() <= 0)
					|| (totalFinanced.getText().toString()
							.equalsIgnoreCase("$0.00"))) {
				showErrorToast("Press the Calculate Affordable Price button first");
				return;
			}

			playClickSound();
			// Moving focus to another field and back fires the focus listeners, which set
			// needsRecalculation, so a value just typed is picked up by the recalculation below.
			interestRate.requestFocus();
			term.requestFocus();

			if (needsRecalculation) {
				calculatePrice();
			}

			// Tested again rather than using else: a failed calculatePrice leaves the flag set,
			// and then the schedule is not opened.
			if (!needsRecalculation) {
				Intent i = new Intent(this, SchedActivity.class);
				startActivity(i);
			}

		} catch (Exception e) {
			showInfoToast("Error: Cannot Show the Payment Schedule");
		}
	}

	private void onCalculatePressed(View view) {
		recalculate();
	}

	private void onExportPressed(View view) {
		exportScenario();
	}

	private void onSchedulePressed(View view) {
		openSchedule();
	}

	private void onResetPressed(View view) {
		resetFields();
	}

	private void onHelpPressed(View view) {
		openHelp();
	}

	/**
	 * Entry point for the Calculate button. Setting calculateRequested before calculatePrice lets
	 * the success path play its sound.
	 */
	public void recalculate() {
		playClickSound();
		calculateRequested = true;
		calculatePrice();
	}

	/**
	 * Checks the parsed values in order and stops at the first failure, showing one toast. The
	 * limits come from string resources as percents and are divided by 100 before comparing, so a
	 * limit of 25 becomes 0.25. A zero payment is rejected, and the term must lie between minTerm
	 * and maxTerm inclusive.
	 */
	public boolean validateInputs() {
		if (paymentValue == 0.0) {
			showInfoToast(getResources().getString(
					R.string.errorPaymentZero));
			return false;
		}

		double maxRate = Double.parseDouble(getResources().getString(R.string.maxInterestRate)) / 100.0;
		if (annualRate > maxRate) {
			showInfoToast(getResources().getString(
					R.string.errorInterestTooHigh)
					+ " "
					+ getResources().getString(R.string.maxInterestRate) + "%.");
			return false;
		}

		double maxTax = Double.parseDouble(getResources().getString(R.string.maxSalesTaxRate)) / 100.0;
		if (salesTaxRateValue > maxTax) {
			showInfoToast(getResources().getString(
					R.string.errorSalesTaxTooHigh)
					+ " "
					+ getResources().getString(R.string.maxSalesTaxRate) + "%.");
			return false;
		}

		if (termMonths > Integer.parseInt(getResources().getString(R.string.maxTerm))) {
			showInfoToast(getResources().getString(
					R.string.errorTermTooLong)
					+ " "
					+ getResources().getString(R.string.maxTerm) + ".");
			return false;
		}

		if (termMonths < Integer.parseInt(getResources().getString(R.string.minTerm))) {
			showInfoToast(getResources().getString(
					R.string.errorTermTooShort)
					+ " "
					+ getResources().getString(R.string.minTerm) + ".");
			return false;
		}

		return true;
	}

	/**
	 * The taxable amount: price plus miscellaneous, less the trade-in when the trade-in box is
	 * checked. Price 12,000, trade-in 2,000 and misc 0 give 10,000. It reads affordablePriceValue,
	 * so it must run after the price is set.
	 */
	public double computeFinancedAmount() {
		if (tradeInTaxable) {
			return affordablePriceValue - tradeInValue + miscValue;
		} else {
			return affordablePriceValue + miscValue;
		}
	}

	/**
	 * Refreshes prefs and the settings before the fields are filled. When saving is on, it loads
	 * every field from prefs2, using the defaults for keys that are absent.
	 */
	protected void restoreFields() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadPreferences();
		applyCurrencySymbol();
		if (saveNumbers) {

			vehicleInfo.setText(prefs2.getString("RV", ""));
			payment.setText(prefs2.getString("Payment", defaultPayment));
			tradeIn.setText(prefs2.getString("Trade-In", ""));
			downPayment.setText(prefs2.getString("Down Payment",
					defaultDownPayment));
			salesTaxRate.setText(prefs2.getString("Sales Tax Rate",
					defaultSalesTaxRate));
			interestRate.setText(prefs2.getString("Interest Rate",
					defaultInterestRate));
			miscellaneous.setText(prefs2.getString("Misc", ""));
			dealerFees.setText(prefs2.getString("Dealer Fees", ""));
			term.setText(prefs2.getString("Term", defaultTerm));
			loanPayoff.setText(prefs2.getString("Loan Payoff", ""));
			annualExpenses.setText(prefs2.getString("Annual Expences",
					zeroAmount));
			affordablePrice.setText(prefs2.getString("Price", ""));
			tradeInTaxableBox.setChecked(prefs2
					.getBoolean("Trade-In Taxable", true));
			financeSalesTaxBox.setChecked(prefs2.getBoolean("Finance Sales Tax",
					true));
			totalFinanced.setText(prefs2.getString("Total Financed", ""));
			totalSalesTax.setText(prefs2.getString("Total Sales Tax", ""));
			totalInterest.setText(prefs2.getString("Total Interest", ""));
			totalPayments.setText(prefs2.getString("Total Payments", ""));
		}
		// Required inputs are never left blank, even with saving off or an empty stored value, so
		// parseInputs has a number to read.
		if (payment.getText().toString().equals("")) {
			payment.setText(defaultPayment);
		}
		if (downPayment.getText().toString().equals("")) {
			downPayment.setText(defaultDownPayment);
		}
		if (salesTaxRate.getText().toString().equals("")) {
			salesTaxRate.setText(defaultSalesTaxRate);
		}
		if (interestRate.getText().toString().equals("")) {
			interestRate.setText(defaultInterestRate);
		}
		if (term.getText().toString().equals("")) {
		   term.setText(defaultTerm);
		}
		// Each label gets the current currency symbol appended after a space.
		financedLabel.setText(getResources().getString(
				R.string.labelFinanced)
				+ " " + currencySymbol);
		salesTaxLabel.setText(getResources().getString(
				R.string.labelSalesTax)
				+ " " + currencySymbol);
		interestLabel.setText(getResources().getString(
				R.string.labelInterest)
				+ " " + currencySymbol);
		payoffLabel.setText(getResources().getString(
				R.string.labelPayoff)
				+ " " + currencySymbol);
		termLabel.setText(getResources().getString(
				R.string.labelTerm)
				+ " " + currencySymbol);
	}

		/**
		 * Reads every field into its numeric member. Payment, interest rate and term are required:
		 * a bad value shows a toast and makes the result false, but parsing goes on, so several
		 * toasts can appear. Any other field that fails to parse, a blank one included, is
		 * rewritten with zeroAmount and set to zeroValue. Rates are typed as percents and stored
		 * as fractions. termYears uses integer division, so 66 months gives 5.
		 */
		public boolean parseInputs() {
		boolean success = true;
		try {
			paymentValue = Double.parseDouble(payment.getText().toString());
		} catch (NumberFormatException e) {
			showInfoToast(getResources().getString(
					R.string.errorInvalidPayment));
			success = false;
		}
		try {
			tradeInValue = Double.parseDouble(tradeIn.getText().toString());
		} catch (NumberFormatException e) {
			tradeIn.setText(zeroAmount);
			tradeInValue = zeroValue;
		}
		try {
			annualRate = Double.parseDouble(interestRate.getText().toString()) / 100.0;
			monthlyRate = annualRate / 12.0;
			rateText2 = interestRate.getText().toString();
		} catch (NumberFormatException e) {
			showInfoToast(getResources().getString(
					R.string.errorInvalidInterestRate));
			success = false;
		}
		try {
			salesTaxRateValue = Double.parseDouble(salesTaxRate.getText()
					.toString()) / 100.0;
		} catch (NumberFormatException e) {
			salesTaxRate.setText(zeroAmount);
			salesTaxRateValue = zeroValue;
		}
		try {
			downPaymentValue = Double.parseDouble(downPayment.getText()
					.toString());
		} catch (NumberFormatException e) {
			downPayment.setText(zeroAmount);
			downPaymentValue = zeroValue;
		}
		try {
			dealerFeesValue = Double.parseDouble(dealerFees.getText()
					.toString());
		} catch (NumberFormatException e) {
			dealerFees.setText(zeroAmount);
			dealerFeesValue = zeroValue;
		}
		try {
			miscValue = Double.parseDouble(miscellaneous.getText().toString());
		} catch (NumberFormatException e) {
			miscellaneous.setText(zeroAmount);
			miscValue = zeroValue;
		}
		try {
			loanPayoffValue = Double.parseDouble(loanPayoff.getText()
					.toString());
		} catch (NumberFormatException e) {
			loanPayoff.setText(zeroAmount);
			loanPayoffValue = zeroValue;
		}
		try {
			termMonths = Integer.parseInt(term.getText().toString());
			totalMonths = termMonths;
			termYears = (termMonths / 12);
		} catch (NumberFormatException e) {
			showInfoToast(getResources().getString(
					R.string.errorInvalidTerm));
			success = false;
		}
		try {
			annualExpensesValue = Double.parseDouble(annualExpenses.getText()
					.toString());
		} catch (NumberFormatException e) {
			annualExpenses.setText(zeroAmount);
			annualExpensesValue = zeroValue;
		}
		// Checkbox states are captured here, so calculatePrice and computeFinancedAmount both work
		// from this one snapshot.
		tradeInTaxable = tradeInTaxableBox.isChecked();
		financeSalesTax = financeSalesTaxBox.isChecked();
		return success;
	}

	
	/**
	 * Views are bound before loadScenarioPrefs because restoreFields writes into them; buttons are
	 * wired afterwards. zeroAmount comes from a string resource and must parse as a number, or
	 * onCreate throws.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_afford);

		bindViews();
		loadScenarioPrefs();
		audioManager = (AudioManager) this.getSystemService("audio");
		zeroAmount = getResources().getString(R.string.defaultZeroAmount);
		zeroValue = Double.parseDouble(zeroAmount);
		bindButtons();
		setupBanner();
		analytics = FirebaseAnalytics.getInstance(this);

		try {
			vibrator = (Vibrator) getSystemService("vibrator");
		} catch (Exception localException1) {
		}
	}

	/**
	 * Saves the fields once more and passes 3 to saveScreenNumber before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		saveFields();
		saveScreenNumber(3);
		super.onDestroy();
	}

	/**
	 * Three key codes are consumed: two step a stream's volume down or up by one, and one finishes
	 * the activity. Any other key returns false, so default handling applies.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case 25:
			audioManager.adjustStreamVolume(3, -1, 1);
			return true;
		case 24:
			audioManager.adjustStreamVolume(3, 1, 1);
			return true;
		case 4:
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Saving here matters because onDestroy is not guaranteed to run after the activity is paused.
	 */
	@Override
	protected void onPause() {
		saveFields();
		super.onPause();
		// Runs after saveFields, so the current scenario is saved under its own file before
		// scenarioNumber changes.
		scenarioNumber = scenarioIndex;
	}

	/**
	 * Re-reads settings on return, for example from SettingsActivity, and re-prefixes the result
	 * fields with the current currency symbol; any failure is ignored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			loadPreferences();
			applyCurrencySymbol();
			prefixCurrencySymbols();
		} catch (Exception localException) {
		}
	}
}
