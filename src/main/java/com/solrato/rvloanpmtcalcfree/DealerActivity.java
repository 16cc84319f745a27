/*
 * Dealer loan screen for an RV purchase. It reads price, trade-in, rebate, down payment, fees, tax
 * and rate inputs, computes monthly, bi-weekly and weekly amortized payments along with totals and
 * monthly running costs, and writes the results back as formatted text. readInputs parses the
 * EditText contents into the numeric fields, validateInputs checks them, and calculate turns them
 * into results, saves state and builds the schedule and early-payoff message. Each profile maps to
 * its own SharedPreferences file chosen from scenarioNumber. loadState restores that file on
 * create, and saveState writes it back after each successful calculate and on destroy. Edited
 * expense items come back from EditValuesDialog through onValuesSaved.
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
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Implements EditValuesDialog.SaveListener so that onValuesSaved can receive the expense values
 * edited in the dialog opened by showExpenseDialog.
 */
public class DealerActivity extends BaseActivity implements EditValuesDialog.SaveListener {

    //*****************************  Text Boxes and other UI Controls  *****************************
	private Button calculateButton;
	/**
	 * bindViews binds these by id. calculate writes sales tax into totalSalesTaxField, which holds
	 * the TotIntText view, and interest into totalInterestField, which holds SalesTaxText. When
	 * editing the layout, go by the field, not the id name.
	 */
	private EditText vehicleInfoField, priceField, tradeInField, rebateField, downPaymentField, salesTaxRateField,
    	biWeeklyPaymentField, weeklyPaymentField, interestRateField,
    	loanPayoffField, totalPaymentsField, totalInterestField, extraField,
    	totalFinancedField, annualExpensesField, monthlyPaymentField,
    	totalSalesTaxField, monthlyExpensesField, totalMonthlyCostField,
    	miscField, termField, dealerFeesField;

    /**
     * earlyPaymentView holds the message from earlyPayoffMessage. The six labels are given an
     * expense title plus the currency symbol in loadState.
     */
    private TextView earlyPaymentView, firstLabel, secondLabel, thirdLabel, fourthLabel, fifthLabel, sixthLabel;
    /**
     * A checked trade-in or rebate box means that amount is subtracted from the taxed base in
     * computeFinancedAmount. buildExportText describes the same checked state as "NOT taxable".
     */
    private CheckBox tradeInTaxableBox, rebateTaxableBox, financeSalesTaxBox;
    /**
     * bindViews puts the rbtnAnnual view in monthlyRadio and the rbtnMonthly view in annualRadio.
     * readMonthlyMode and the "Annual"/"Monthly" preference keys follow these fields, not the ids.
     */
    private RadioButton annualRadio, monthlyRadio;
    private Spinner profileSpinner;

    //*****************************  Other Initialized Variables  *****************************
    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor3; // Used to save the profile state
    /**
     * Starts true so the first schedule request runs calculate. Every focus listener sets it to
     * true, and only a successful calculate clears it.
     */
    private boolean needsRecalculation = true;
    /**
     * Set only by forceCalculate and cleared at the end of a successful calculate. It gates the
     * click sound, so calculations started by showSchedule or buildExportText are silent unless a
     * failed button press left it set.
     */
    private boolean calculateButtonPressed = false;
    /**
     * Both are parsed by readInputs. annualExpenses becomes the monthly expense line, and
     * extraPayment goes to the schedule builder and the early-payoff message.
     */
    private double annualExpenses = 0.0, extraPayment = 0.0;
    private FirebaseAnalytics analytics;
	
	//*****************************  Declared Variables  *****************************
    private int termMonths, termYears, weeklyPeriods, biWeeklyPeriods, termMonthsCopy;
	/**
	 * onPause copies this into scenarioNumber. Nothing in this class assigns it after
	 * initialization.
	 */
	private int profileNumber = 1;
    /**
     * monthlyMode is set by readMonthlyMode and onModeChanged. It is passed to the schedule
     * builder and the early-payoff message, and it picks the extra-payment label in the export
     * text.
     */
    private boolean tradeInTaxable, financeSalesTax, rebateTaxable, monthlyMode = false;
    /**
     * Rates are stored as fractions, not percents: readInputs turns an entry of 6.5 into 0.065.
     */
    private double annualRate, price, tradeInValue, downPayment,
        dealerFees, monthlyRate, monthlyPayment,
        totalFinanced, totalPayments, totalInterest,
        salesTaxRate, totalSalesTax, miscAmount,
        loanPayoffAmount, biWeeklyRate, biWeeklyPayment,
        weeklyRate, weeklyPayment, rebateAmount;
    /**
     * Raw interest-rate text, kept unparsed for the schedule builder.
     */
    private String interestRateText;
    /**
     * Expense items are kept as the strings the dialog returns and are never parsed here. They are
     * only saved, restored, cleared and handed back to the dialog.
     */
    private String storageRent, campgroundFees, maintenance, cookingFuel,
            operatingFuel, subscriptions, insurance, propertyTax,
            otherExpenses, food, supplies;
    /**
     * Static, so the file name chosen by the last loadProfile is shared by all instances of this
     * activity.
     */
    private static String prefsName = "RVDataDealer1";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dealer1);
        // Views must be bound before loadProfile, because loadState writes saved text straight
        // into these fields.
        bindViews();
        // loadProfile runs before readMonthlyMode so the mode is read from the restored
        // radio-button state.
        loadProfile();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        BaseActivity.zeroAmount = getResources().getString(R.string.zero_amount);
        // zeroValue is parsed from the same resource string that readInputs writes into unparsable
        // optional fields, so the stored number and the displayed text agree.
        BaseActivity.zeroValue = Double.parseDouble(BaseActivity.zeroAmount);
        bindClickListeners();
        readMonthlyMode();
        initDealerState();
        analytics = FirebaseAnalytics.getInstance(this);

	     //***************************** Vibrator Initialization *****************************
        try {
            // Wrapped so that a failure fetching the service leaves vibrator as it was instead of
            // ending onCreate.
            vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        } catch (Exception ex) {
            // ignore
        }
	}

	@Override
    protected void onDestroy() {
        // Persists the current profile before the base teardown. saveState writes nothing when
        // saveNumbers is off.
        saveState();
        saveScreenNumber(2);
        super.onDestroy();
    }
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys adjust the music stream and show the system volume UI, consuming the event.
        // Back finishes the activity, which leads to onDestroy saving state. Other keys return
        // false unhandled.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;
            case KeyEvent.KEYCODE_BACK:
                finish();
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onPause() {
        // loadProfile reads scenarioNumber to pick the preferences file, so this sets which profile
        // opens next time.
        BaseActivity.scenarioNumber = profileNumber;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereads preferences and the currency symbol each time the screen returns to the front,
        // then swaps the new symbol onto results already on screen. Any exception is swallowed so
        // resuming is not interrupted.
        try {
            loadPreferences();
            applyCurrencySymbol();
            prefixCurrencySymbols();
        } catch (Exception ex) {
            // ignore
        }
    }

    private void showSchedule() {
        try {
            // A blank or "$0.00" total financed is taken to mean no calculation has been shown
            // yet, so the schedule would have nothing to display.
            if ((totalFinancedField.getText().toString().length() <= 0) || (totalFinancedField.getText().toString().equalsIgnoreCase("$0.00"))) {
                showErrorToast("Press the Calculate Loan Payment button first");
                return;
            }

            vibrate();
            // Moving focus across these fields fires their focus listeners, which set
            // needsRecalculation. The calculate below therefore picks up any edit still pending in
            // a focused field.
            interestRateField.requestFocus(); termField.requestFocus();
            if (needsRecalculation == true) calculate();

            // Show Schedule
            if (needsRecalculation == false) {
                Intent intent3 = new Intent(DealerActivity.this, SchedActivity.class);
                startActivity(intent3);
                return;
            }
        } catch (Exception ex) {
            showInfoToast("Error: Cannot Show the Payment Schedule");
        }
    }
    
    //********************** Start of Save State Objects **********************
     protected void loadState() {
    	// Keys must match saveState exactly, including the spellings "Annual Expences",
    	// "Maintainance" and "Prperty Tax"; otherwise previously saved values are not found.
    	prefs = PreferenceManager.getDefaultSharedPreferences(this);
		loadPreferences();
    	applyCurrencySymbol();
		// With saveNumbers off nothing is restored, and the blank checks below fill only the
		// required inputs.
		if (saveNumbers) {
	        vehicleInfoField.setText(preferences.getString("RV", ""));
	        priceField.setText(preferences.getString("Price", defaultPrice));
	        tradeInField.setText(preferences.getString("Trade-In", ""));
	        rebateField.setText(preferences.getString("Rebate", ""));
	        downPaymentField.setText(preferences.getString("Down Payment", defaultDownPayment));
	        salesTaxRateField.setText(preferences.getString("Sales Tax Rate", defaultSalesTaxRate));
	        interestRateField.setText(preferences.getString("Interest Rate", defaultInterestRate));
	        miscField.setText(preferences.getString("Misc", ""));
	        dealerFeesField.setText(preferences.getString("Dealer Fees", ""));
	        termField.setText(preferences.getString("Term", defaultTerm));
	        loanPayoffField.setText(preferences.getString("Loan Payoff", ""));
	        // These two default to zeroAmount rather than blank, so a fresh profile shows a zero
	        // extra payment and zero annual expenses.
	        annualExpensesField.setText(preferences.getString("Annual Expences", BaseActivity.zeroAmount));
	        extraField.setText(preferences.getString("Extra", BaseActivity.zeroAmount));
	        earlyPaymentView.setText(preferences.getString("Early", ""));
	        monthlyPaymentField.setText(preferences.getString("Monthly Payment", ""));
	        biWeeklyPaymentField.setText(preferences.getString("BiWeekly Payment", ""));
	        weeklyPaymentField.setText(preferences.getString("Weekly Payment", ""));
	        totalFinancedField.setText(preferences.getString("Total Financed", ""));
	        totalSalesTaxField.setText(preferences.getString("Total Sales Tax", ""));
	        totalInterestField.setText(preferences.getString("Total Interest", ""));
	        totalPaymentsField.setText(preferences.getString("Total Payments", ""));
	        totalMonthlyCostField.setText(preferences.getString("Total Monthly Cost", ""));
	        monthlyExpensesField.setText(preferences.getString("Monthly Expenses", ""));
	        tradeInTaxableBox.setChecked(preferences.getBoolean("Trade-In Taxable", true));
		    rebateTaxableBox.setChecked(preferences.getBoolean("Rebate Taxable", true));
			financeSalesTaxBox.setChecked(preferences.getBoolean("Finance Sales Tax", true));
            annualRadio.setChecked(preferences.getBoolean("Annual", true));
			monthlyRadio.setChecked(preferences.getBoolean("Monthly", false));
            // Expense strings default to empty. onExpensesClicked passes them to the dialog as
            // they are.
            storageRent = preferences.getString("Storage Rent", "");
            campgroundFees = preferences.getString("Campground Fees", "");
            maintenance = preferences.getString("Maintainance", "");
            cookingFuel = preferences.getString("Cooking Fuel", "");
            operatingFuel = preferences.getString("Operating Fuel", "");
            subscriptions = preferences.getString("Subscriptions and Memberships", "");
            insurance = preferences.getString("Insurance", "");
            propertyTax = preferences.getString("Prperty Tax", "");
            otherExpenses = preferences.getString("Other Expenses", "");
            food = preferences.getString("Food", "");
            supplies = preferences.getString("Supplies", "");
		}
		// Runs whether or not saveNumbers is set, so price, down payment, tax rate, interest rate
		// and term are never left blank on screen. The other amounts may stay empty because
		// readInputs zero-fills them.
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

        // Each label gets its title resource, a space, then the current currencySymbol, so labels
        // follow the symbol loaded just above.
        String str1 = getResources().getString(R.string.storage_rent_title) + " " + currencySymbol;
        firstLabel.setText(str1);
        String str2 = getResources().getString(R.string.camp_fees_title) + " " + currencySymbol;
        secondLabel.setText(str2);
        String str3 = getResources().getString(R.string.cooking_fuel_title) + " " + currencySymbol;
        thirdLabel.setText(str3);
        String str4 = getResources().getString(R.string.maintenance_title) + " " + currencySymbol;
        fourthLabel.setText(str4);
        String str6 = getResources().getString(R.string.subscriptions_title) + " " + currencySymbol;
        sixthLabel.setText(str6);
        String str5 = getResources().getString(R.string.operating_fuel_title) + " " + currencySymbol;
        fifthLabel.setText(str5);

    }

    protected void saveState() {
        if (saveNumbers) {
            // Writes every visible input and result plus the expense strings to the profile file
            // chosen in loadProfile, so preferences must already be assigned. apply() updates the
            // in-memory preferences at once and writes to disk in the background.
            prefsEditor3 = preferences.edit();
            prefsEditor3.putString("RV", vehicleInfoField.getText().toString());
            prefsEditor3.putString("Price", priceField.getText().toString());
            prefsEditor3.putString("Trade-In", tradeInField.getText().toString());
            prefsEditor3.putString("Rebate", rebateField.getText().toString());
            prefsEditor3.putString("Down Payment", downPaymentField.getText().toString());
            prefsEditor3.putString("Sales Tax Rate", salesTaxRateField.getText().toString());
            prefsEditor3.putString("Interest Rate", interestRateField.getText().toString());
            prefsEditor3.putString("Misc", miscField.getText().toString());
            prefsEditor3.putString("Dealer Fees", dealerFeesField.getText().toString());
            prefsEditor3.putString("Term", termField.getText().toString());
            prefsEditor3.putString("Loan Payoff", loanPayoffField.getText().toString());
            prefsEditor3.putString("Extra", extraField.getText().toString());
            prefsEditor3.putString("Early", earlyPaymentView.getText().toString());
            prefsEditor3.putString("Annual Expences", annualExpensesField.getText().toString());
            prefsEditor3.putString("Extra", extraField.getText().toString());
            prefsEditor3.putString("Early", earlyPaymentView.getText().toString());
            prefsEditor3.putString("Monthly Payment", monthlyPaymentField.getText().toString());
            prefsEditor3.putString("BiWeekly Payment", biWeeklyPaymentField.getText().toString());
            prefsEditor3.putString("Weekly Payment", weeklyPaymentField.getText().toString());
            prefsEditor3.putString("Total Financed", totalFinancedField.getText().toString());
            prefsEditor3.putString("Total Sales Tax", totalSalesTaxField.getText().toString());
            prefsEditor3.putString("Total Interest", totalInterestField.getText().toString());
            prefsEditor3.putString("Total Payments", totalPaymentsField.getText().toString());
            prefsEditor3.putString("Total Monthly Cost", totalMonthlyCostField.getText().toString());
            prefsEditor3.putString("Monthly Expenses", monthlyExpensesField.getText().toString());
            prefsEditor3.putBoolean("Trade-In Taxable", tradeInTaxableBox.isChecked());
            prefsEditor3.putBoolean("Rebate Taxable", rebateTaxableBox.isChecked());
            prefsEditor3.putBoolean("Finance Sales Tax", financeSalesTaxBox.isChecked());
            prefsEditor3.putBoolean("Annual", annualRadio.isChecked());
            prefsEditor3.putBoolean("Monthly", monthlyRadio.isChecked());
            prefsEditor3.putString("Storage Rent", storageRent);
            prefsEditor3.putString("Campground Fees", campgroundFees);
            prefsEditor3.putString("Maintainance", maintenance);
            prefsEditor3.putString("Cooking Fuel", cookingFuel);
            prefsEditor3.putString("Operating Fuel", operatingFuel);
            prefsEditor3.putString("Subscriptions and Memberships", subscriptions);
            prefsEditor3.putString("Insurance", insurance);
            prefsEditor3.putString("Prperty Tax", propertyTax);
            prefsEditor3.putString("Other Expenses", otherExpenses);
            prefsEditor3.putString("Food", food);
            prefsEditor3.putString("Supplies", supplies);
            prefsEditor3.apply();
        }
    }
	//********************** End of Save State Objects **********************
	
	public void bindViews() {
        try {
	        vehicleInfoField = findViewById(R.id.RVNameText);
	        priceField = findViewById(R.id.PriceText);
	        tradeInField = findViewById(R.id.TradeInText);
	        downPaymentField = findViewById(R.id.DownPmtText);
	        salesTaxRateField = findViewById(R.id.SalesTaxRateText);
	        interestRateField = findViewById(R.id.IntRateText);
	        dealerFeesField = findViewById(R.id.DealerFeesText);
	        miscField = findViewById(R.id.MiscText);
	        termField = findViewById(R.id.TermText);
	        monthlyPaymentField = findViewById(R.id.MonthlyPmtText);
	        biWeeklyPaymentField = findViewById(R.id.BiWeeklyPmtText);
	        weeklyPaymentField = findViewById(R.id.WeekPmtText);
	        rebateField = findViewById(R.id.RebateText);
	        loanPayoffField = findViewById(R.id.LoanPayoffText);
            totalFinancedField = findViewById(R.id.FinancedText);
	        totalSalesTaxField = findViewById(R.id.TotIntText);
	        totalInterestField = findViewById(R.id.SalesTaxText);
	        totalPaymentsField = findViewById(R.id.TotPmtText);
	        extraField = findViewById(R.id.ExtraText);
            earlyPaymentView = findViewById(R.id.early_pmt);
	        totalMonthlyCostField = findViewById(R.id.TotalMoCostText);
	        annualExpensesField = findViewById(R.id.AnnualExpencesText);
	        monthlyExpensesField = findViewById(R.id.MonthlyExpencesText);
	        tradeInTaxableBox = findViewById(R.id.TradeInTaxable);
	        financeSalesTaxBox = findViewById(R.id.FinanceTaxCheck);
	        rebateTaxableBox = findViewById(R.id.RebateTaxable);
	        firstLabel = findViewById(R.id.StorageRentLabel);
	        secondLabel = findViewById(R.id.CampFeesLabel);
	        thirdLabel = findViewById(R.id.MaintenanceLabel);
	        fourthLabel = findViewById(R.id.CookingFuelLabel);
	        fifthLabel = findViewById(R.id.OperatingFuelLabel);
	        sixthLabel = findViewById(R.id.SubscriptionsLabel);
            // These ids are crossed relative to the field names: monthlyRadio is the rbtnAnnual
            // view.
            monthlyRadio = findViewById(R.id.rbtnAnnual);
            annualRadio = findViewById(R.id.rbtnMonthly);
            // Called last because the listeners attach to fields bound just above.
            bindFocusListeners();
        } catch (Exception ex) {
            // ignore errors
        }
	}

    private void bindClickListeners() {
        // Each listener sets up in its own try, so a missing view skips only that button. The ids
        // do not describe the actions: SummaryButton clears, ExpencesButton calculates, HelpButton
        // exports, b2 shows the schedule, b1 opens the store page and CalculateButton opens the
        // expense dialog.
        try { findViewById(R.id.RVInfoImageButton).setOnClickListener(this::onSettingsClicked); } catch (Exception ex) { /* ignore */ }
        try { findViewById(R.id.PmtHelpButton).setOnClickListener(this::onHelpClicked); } catch (Exception ex) { /* ignore */ }
        try { findViewById(R.id.SummaryButton).setOnClickListener(this::onClearClicked); } catch (Exception ex) { /* ignore */ }
        try { findViewById(R.id.ExpencesButton).setOnClickListener(this::onCalculateClicked); } catch (Exception ex) { /* ignore */ }
        try { findViewById(R.id.HelpButton).setOnClickListener(this::onExportClicked); } catch (Exception ex) { /* ignore */ }
        try { findViewById(R.id.b2).setOnClickListener(this::onScheduleClicked); } catch (Exception ex) { /* ignore */ }
        try { findViewById(R.id.b1).setOnClickListener(this::onOptionsClicked); } catch (Exception ex) { /* ignore */ }
        try { calculateButton= findViewById(R.id.CalculateButton); calculateButton.setOnClickListener(this::onExpensesClicked); } catch (Exception ex) { /* ignore */ }

        // Radio group for the expense mode
        try { ((RadioGroup) findViewById(R.id.radioMode)).setOnCheckedChangeListener((group, checkedId) -> onModeChanged(group, checkedId)); } catch (Exception ex) { /* ignore */ }
    }

    private void bindFocusListeners() {
        try {
            // Each listener ignores hasFocus and marks the results stale on both focus gain and
            // loss. Vehicle info, extra payment and annual expenses have no listener, so edits
            // there do not set needsRecalculation.
            priceField.setOnFocusChangeListener((v, hasFocus) -> onPriceFocusChange(v, hasFocus));
            tradeInField.setOnFocusChangeListener((v, hasFocus) -> onTradeInFocusChange(v, hasFocus));
            downPaymentField.setOnFocusChangeListener((v, hasFocus) -> onDownPaymentFocusChange(v, hasFocus));
            rebateField.setOnFocusChangeListener((v, hasFocus) -> onRebateFocusChange(v, hasFocus));
            salesTaxRateField.setOnFocusChangeListener((v, hasFocus) -> onSalesTaxRateFocusChange(v, hasFocus));
            miscField.setOnFocusChangeListener((v, hasFocus) -> onMiscFocusChange(v, hasFocus));
            dealerFeesField.setOnFocusChangeListener((v, hasFocus) -> onDealerFeesFocusChange(v, hasFocus));
            interestRateField.setOnFocusChangeListener((v, hasFocus) -> onInterestRateFocusChange(v, hasFocus));
            loanPayoffField.setOnFocusChangeListener((v, hasFocus) -> onLoanPayoffFocusChange(v, hasFocus));
            termField.setOnFocusChangeListener((v, hasFocus) -> onTermFocusChange(v, hasFocus));
        } catch (Exception ex) {
            // ignore errors
        }
    }

    /**
     * These click handlers only forward to the matching action method, so each action can also be
     * called without a View.
     */
    private void onSettingsClicked(View v) { openSettings(); }

    private void onHelpClicked(View v) { showHelp(); }

    private void onClearClicked(View v) { clearAll(); }

    private void onCalculateClicked(View v) { forceCalculate(); }

    private void onExportClicked(View v) { exportScenario(); }

    private void onScheduleClicked(View v) { showSchedule(); }

    private void onOptionsClicked(View v) { openStorePage(); }

    /**
     * Passes the current expense strings. The annual total is not sent and comes back only through
     * onValuesSaved.
     */
    private void onExpensesClicked(View v) {
        showExpenseDialog(storageRent, campgroundFees, maintenance, cookingFuel, operatingFuel, subscriptions,
                insurance, propertyTax, otherExpenses, food, supplies);
    }

    private void onModeChanged(RadioGroup rgp, int checkedId) {
        RadioButton rb = rgp.findViewById(checkedId);
        // monthlyMode becomes true only when the checked button's text equals the set_annual
        // string; any other button makes it false. The match is by label, so the layout text and
        // that resource must stay identical.
        if (rb.isChecked()) {
            if (getString(R.string.set_annual).contentEquals(rb.getText())) {
                monthlyMode = true;
            } else {
                monthlyMode = false;
            }
        }
    }

    /**
     * Every field's focus handler just marks the results stale; see bindFocusListeners for which
     * fields have one.
     */
    private void onTradeInFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onDownPaymentFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onRebateFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onSalesTaxRateFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onMiscFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onDealerFeesFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onInterestRateFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onLoanPayoffFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onTermFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }

    private void onPriceFocusChange(View v, boolean hasFocus) { needsRecalculation = true; }
	
	//********************** Start of On Click Methods **********************
    public void showExpenseDialog(String storage, String campground, String maintenance,
			String cooking, String operating, String subscriptions, String insurance,
			String tax, String other, String food, String supplies) {
		vibrate();
    	// The dialog is shown through the support fragment manager under a tag taken from
    	// fragment_value_title. onValuesSaved is this activity's SaveListener callback for the
    	// edited values.
    	EditValuesDialog dialog = new EditValuesDialog(storage, campground, maintenance, cooking, operating, subscriptions,
                insurance, tax, other, food, supplies);
		dialog.show(getSupportFragmentManager(), getResources().getString(R.string.fragment_value_title));
    }

    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns false. Rates
     * are compared as fractions by dividing the percent maximums from resources by 100, matching
     * how readInputs stores them.
     */
    public boolean validateInputs() {
        // Excludes sales tax, so the minimum-loan check uses the pre-tax amount. For example,
        // price 20000 with down payment 19500 and nothing else gives 500, which fails whenever
        // defaultMinLoan is above 500.
        double finAmount = price - tradeInValue - rebateAmount - downPayment + loanPayoffAmount + miscAmount + dealerFees;
        if (price == 0.0) {
            showInfoToast(getResources().getString(R.string.error_missing_price));
            return false;
        }
        if (annualRate > (Double.parseDouble(getResources().getString(R.string.iRate_max)) / 100)) {
            showInfoToast(getResources().getString(R.string.error_iRate) + " " + getResources().getString(R.string.iRate_max) + "%.");
            return false;
        }
        if (salesTaxRate > (Double.parseDouble(getResources().getString(R.string.taxRate_max)) / 100)) {
            showInfoToast(getResources().getString(R.string.error_taxRate) + " " + getResources().getString(R.string.taxRate_max) + "%.");
            return false;
        }
        // termMonths must lie within term_min..term_max inclusive. Both limits are read from
        // resources on each call.
        if (termMonths > Integer.parseInt(getResources().getString(R.string.term_max))) {
            showInfoToast(getResources().getString(R.string.error_term) + " " + getResources().getString(R.string.term_max) + ".");
            return false;
        }
        if (termMonths < Integer.parseInt(getResources().getString(R.string.term_min))) {
            showInfoToast(getResources().getString(R.string.error_term_min) + " " + getResources().getString(R.string.term_min) + ".");
            return false;
        }
        // A rebate above the price is rejected, even though the financed amount check below could
        // still pass when other charges are added.
        if (rebateAmount > price) {
            showInfoToast(getResources().getString(R.string.error_rebate));
            return false;
        }
        if (finAmount < Double.parseDouble(defaultMinLoan)) {
            showInfoToast(getResources().getString(R.string.error_min_loan) + " $" + defaultMinLoan + getResources().getString(R.string.error_min_loan1));
            return false;
        }
        return true;
    }

    /**
     * Returns the base that sales tax is charged on, not the loan amount: price less the trade-in
     * and/or rebate whose boxes are checked, plus misc. For example, price 50000, trade-in 10000,
     * rebate 2000 and misc 500 give 38500 with both boxes checked, or 48500 with only the rebate
     * box checked. Down payment, dealer fees and loan payoff never enter this base.
     */
    public double computeFinancedAmount() {
        double amount;
        if (tradeInTaxable && rebateTaxable) {
            amount = price - tradeInValue - rebateAmount;
        } else if (!tradeInTaxable && rebateTaxable) {
            amount = price - rebateAmount;
        } else if (tradeInTaxable && !rebateTaxable) {
            amount = price - tradeInValue;
        } else {
            amount = price;
        }
        amount = amount + miscAmount;
        return amount;
    }

    /**
     * Amortizes over 26 periods a year at annualRate/26. Besides returning the payment, it stores
     * the rate, period count and payment in fields. Returns 0.0 only if an exception is thrown.
     */
    private double computeBiWeeklyPayment(double principal, int numberMonths) {
		try {
			double rate = annualRate / 26;
			biWeeklyRate = rate;
			// The period count truncates: 60 months gives 130 periods, while 7 months gives 15.17,
			// truncated to 15.
			biWeeklyPeriods = (int)(numberMonths / 12.0 * 26);
	    	if (rate > 0) {
	    		// Standard annuity payment P·r / (1 − (1+r)^−n), the same formula calculate uses
	    		// for the monthly payment.
	    		biWeeklyPayment = principal * ( rate /
	    				(1 - 1 / Math.pow( (1+rate), biWeeklyPeriods) ) ) ;
	    	} else {
                // At zero rate the principal is split evenly, for example 13000 over 130 periods
                // gives 100.
                biWeeklyPayment = principal / biWeeklyPeriods;
	    	}
	    	return biWeeklyPayment;
		} catch (Exception ex) {
			// ignore errors
		}
		return 0.0;
    }

    /**
     * Same scheme as the bi-weekly helper with 52 periods a year, also storing rate, period count
     * and payment in fields.
     */
    private double computeWeeklyPayment(double principal, int numberMonths) {
		try {
			double rate = annualRate / 52;
			weeklyRate = rate;
			// 60 months gives 260 weekly periods. 7 months gives 30.33, truncated to 30.
			weeklyPeriods = (int) (numberMonths / 12.0 * 52);
	    	if (rate > 0) {
				weeklyPayment = principal * ( rate /
	    				(1 - 1 / Math.pow( (1+rate), weeklyPeriods) ) ) ;
	    	} else {
                weeklyPayment = principal / weeklyPeriods;
	    	}
	    	return weeklyPayment;
		} catch (Exception ex) {
			// ignore errors
		}
		return 0.0;
    }

		
	private void calculate() {
        // Short-circuit: validateInputs runs only after a full successful parse, because it reads
        // the parsed fields. On either failure all result fields are blanked and the flag stays
        // set.
        if (!readInputs() || !validateInputs()) {
            needsRecalculation = true;
            monthlyPaymentField.setText(""); biWeeklyPaymentField.setText(""); weeklyPaymentField.setText("");
            totalFinancedField.setText(""); totalSalesTaxField.setText(""); totalInterestField.setText("");
            totalPaymentsField.setText(""); totalMonthlyCostField.setText("");
            return;
        }
        // Sales tax on the taxable base. For example, 7% of 38500 gives 2695.
        totalSalesTax = computeFinancedAmount() * salesTaxRate;
		monthlyRate = annualRate / 12;

		double addOn = 0.0;
		if (financeSalesTax) {
		    addOn = totalSalesTax;
		}
        // For example, price 50000, trade-in 10000, rebate 2000, down 5000, misc 500, fees 300,
        // payoff 0 and financed tax 2695 give 36495. Unlike the taxable base, the trade-in and
        // rebate are always subtracted here whatever the checkbox state.
        totalFinanced = addOn + price - tradeInValue - rebateAmount - downPayment + miscAmount + dealerFees + loanPayoffAmount;
        if (monthlyRate > 0) {
            // Worked example: 10000 at 6% over 12 months gives monthlyRate 0.005 and a payment of
            // 10000·0.005/(1−1.005^−12) ≈ 860.66.
            monthlyPayment = totalFinanced * ( monthlyRate /
            (1-1 / Math.pow((1+monthlyRate), termMonths)));
        } else {
            // With a zero rate the loan is split evenly: 12000 over 60 months gives 200.
            monthlyPayment = totalFinanced / termMonths;
        }
        // The bi-weekly and weekly payments are computed from the same totalFinanced and term.
        // They are rounded only for display below.
        double showBiWeeklyPmt = computeBiWeeklyPayment(totalFinanced, termMonths);
        double showWeeklyPmt = computeWeeklyPayment(totalFinanced, termMonths);
        // Rounds half-up to cents before the totals, so the totals use the displayed payment. For
        // example, 860.6643 becomes 860.66, making total payments over 12 months 10327.92 and
        // interest 327.92.
        monthlyPayment *= 100;
        monthlyPayment = Math.round(monthlyPayment);
        monthlyPayment /= 100;
        totalPayments = termMonths * monthlyPayment;
        // If rounding down makes the summed payments fall below the amount financed, or the rate
        // is zero, total payments are set to the amount financed. Interest therefore never goes
        // negative.
        if (totalFinanced > totalPayments || annualRate == 0) totalPayments = totalFinanced;
        totalInterest = totalPayments - totalFinanced;
        monthlyPaymentField.setText(moneyFormat.format(monthlyPayment));
        // A non-positive result, including the 0.0 the helper returns on an exception, is shown as
        // "N/A" instead of an amount.
        if (showBiWeeklyPmt > 0) {
            showBiWeeklyPmt *= 100;
            showBiWeeklyPmt = Math.round(showBiWeeklyPmt);
            showBiWeeklyPmt /= 100;
            biWeeklyPaymentField.setText(moneyFormat.format(showBiWeeklyPmt));
        } else {
            biWeeklyPaymentField.setText("N/A");
            getResources().getString(R.string.dcurrent_bi);
        }
        if (showWeeklyPmt > 0) {
            showWeeklyPmt *= 100;
            showWeeklyPmt = Math.round(showWeeklyPmt);
            showWeeklyPmt /= 100;
            weeklyPaymentField.setText(moneyFormat.format(showWeeklyPmt));
        } else {
            weeklyPaymentField.setText("N/A");
            getResources().getString(R.string.dcurrent_week);
        }
        // Monthly share of annual expenses, rounded to cents: 2400 gives 200.00 and 1000 gives
        // 83.33. It is added to the rounded monthly payment for the total monthly cost.
        double monthlyExpenses = annualExpenses / 12.0;
        monthlyExpenses = Math.round(monthlyExpenses * 100);
        monthlyExpenses = monthlyExpenses / 100;
        double monthlyCost = monthlyPayment + monthlyExpenses;
        monthlyExpensesField.setText(moneyFormat.format(monthlyExpenses));
        totalMonthlyCostField.setText(moneyFormat.format(monthlyCost));

		totalFinancedField.setText(moneyFormat.format(totalFinanced));
	    totalSalesTaxField.setText(moneyFormat.format(totalSalesTax));
		totalInterestField.setText(moneyFormat.format(totalInterest));
		totalPaymentsField.setText(moneyFormat.format(totalPayments));
        // Saved after all result fields are written, so the stored results match what is on
        // screen.
        saveState(); // Save Current Data

        // The schedule uses the rounded monthly payment and termMonthsCopy, so it agrees with the
        // totals shown above.
        buildScheduleWithExtra(totalFinanced, monthlyRate, annualRate, monthlyPayment,
                termMonthsCopy, termYears, interestRateText, extraPayment, monthlyMode);
        // Save Schedule Data
        saveScheduleData();
        // Both an empty string and "ERROR" from the helper leave the early-payoff view blank. Any
        // other text is shown as it is.
        String str1 = earlyPayoffMessage(totalFinanced, monthlyRate, monthlyPayment, termMonthsCopy, extraPayment, monthlyMode);

        try {
            if (str1.equals("")) {
                earlyPaymentView.setText("");
            } else if (str1.equals("ERROR")) {
                earlyPaymentView.setText("");
            } else {
                earlyPaymentView.setText(str1);
            }
        } catch (Exception ex) {
            earlyPaymentView.setText("");
        }

        // Set Focus on Add'l Pmt Field
        extraField.requestFocus();

        //********************** Play Sound on Calculate **********************
        if (playSoundEnabled) {
            // The click plays only when sound is enabled and this run came from the calculate
            // button.
            if (calculateButtonPressed) {
                playClickSound();
            }
        }

        // Cleared only after the focus move above, because the field losing focus runs its
        // listener and sets the flag true again.
        needsRecalculation = false;
        calculateButtonPressed = false;
    }

    private void readMonthlyMode() {
        try {
        	// Reads the checked state of monthlyRadio, which is the rbtnAnnual view. After
        	// startup, onModeChanged keeps monthlyMode current by matching labels instead.
        	monthlyMode = monthlyRadio.isChecked();
		} catch (Exception ex) {
			// ignore errors
		}
    }
	    
	public boolean readInputs() { 
        // Every field is parsed even after a failure, so several toasts can appear at once. Price,
        // interest rate and term are required: a bad value shows a toast, returns false and leaves
        // the earlier parsed value in place. The other amounts are optional, and any unparsable
        // entry, blank included, is rewritten on screen as zeroAmount and set to zero.
        boolean retVal = true;

		try {
            price = Double.parseDouble(priceField.getText().toString());
		} catch (NumberFormatException ex) {
			showInfoToast(getResources().getString(R.string.error_price));
            retVal = false;
        }
		
		try {
            tradeInValue = Double.parseDouble(tradeInField.getText().toString());
		} catch (NumberFormatException ex) {
            tradeInField.setText(zeroAmount);
            tradeInValue = zeroValue;
        }
		
		try {
            // Entered as a percent and stored as a fraction, so 6.5 becomes 0.065.
            annualRate = Double.parseDouble(interestRateField.getText().toString()) / 100;
			interestRateText = interestRateField.getText().toString();
		} catch (NumberFormatException ex) {
			showInfoToast(getResources().getString(R.string.error_invalid_iRate));
            retVal = false;
        }
		
		try {
            salesTaxRate = Double.parseDouble(salesTaxRateField.getText().toString()) / 100;
		} catch (NumberFormatException ex) {
            salesTaxRateField.setText(zeroAmount);
            salesTaxRate = zeroValue;
        }

        try {
            extraPayment = Double.parseDouble(extraField.getText().toString());
        } catch (NumberFormatException ex) {
            extraField.setText(zeroAmount);
            extraPayment = zeroValue;
            // A zeroed extra payment also clears any early-payoff message still shown from an
            // earlier calculation.
            earlyPaymentView.setText("");
        }
		
		try {
            downPayment = Double.parseDouble(downPaymentField.getText().toString());
		} catch (NumberFormatException ex) {
            downPaymentField.setText(zeroAmount);
            downPayment = zeroValue;
        }
		
		try {
            dealerFees = Double.parseDouble(dealerFeesField.getText().toString());
		} catch (NumberFormatException ex) {
            dealerFeesField.setText(zeroAmount);
            dealerFees = zeroValue;
        }
		
		try {
            miscAmount = Double.parseDouble(miscField.getText().toString());
		} catch (NumberFormatException ex) {
            miscField.setText(zeroAmount);
            miscAmount = zeroValue;
        }
		
		try {
            loanPayoffAmount = Double.parseDouble(loanPayoffField.getText().toString());
		} catch (NumberFormatException ex) {
            loanPayoffField.setText(zeroAmount);
            loanPayoffAmount = zeroValue;
        }
		
		try {
            rebateAmount = Double.parseDouble(rebateField.getText().toString());
		} catch (NumberFormatException ex) {
            rebateField.setText(zeroAmount);
            rebateAmount = 0.0;
        }
        
		try {
            // Integer.parseInt rejects decimals, so "60.0" fails as an invalid term. termYears
            // uses integer division, so 66 months gives 5.
            termMonths = Integer.parseInt(termField.getText().toString());
            termMonthsCopy = termMonths;
            termYears = termMonths / 12;
		} catch (NumberFormatException ex) {
			showInfoToast(getResources().getString(R.string.error_term_months));
            retVal = false;
		}

		try {
            annualExpenses = Double.parseDouble(annualExpensesField.getText().toString());
		} catch (NumberFormatException ex) {
            annualExpensesField.setText(zeroAmount);
            annualExpenses = zeroValue;
        }

		// The checkboxes are read last and cannot fail, so they are always current even when a
		// parse above failed.
		tradeInTaxable = tradeInTaxableBox.isChecked();
		financeSalesTax = financeSalesTaxBox.isChecked();
        rebateTaxable = rebateTaxableBox.isChecked();
		
		return retVal;
	}

    private void openSettings() {
    	vibrate();
    	// When this screen returns, onResume rereads preferences and the currency symbol, so
    	// setting changes show up right away.
    	startActivity(new Intent(this, SettingsActivity.class));

    }

    private void showHelp() {
        try {
        	vibrate();
        	Intent intent = new Intent(this, DealerPmtHelpActivity.class);
        	// Passes the vibrate setting to the help screen under the extra key "key".
        	intent.putExtra("key", vibrateEnabled);
        	startActivity(intent);
		} catch (Exception ex) {
    	    // ignore errors
		}
    }

    private void openStorePage() {
        vibrate();
        openMarketPage();
    }

    private void forceCalculate() {
        // The flag must be set before calculate so that its sound check sees a button press.
        calculateButtonPressed = true;
        vibrate();
        calculate();
    }

    /**
     * Replaces the first character of each result with the current currencySymbol, assuming a
     * one-character prefix; "$1,234.56" becomes currencySymbol + "1,234.56". Only total financed
     * is checked first. A later field that is empty makes substring throw, and the catch leaves
     * that field and all following fields unchanged.
     */
    private void prefixCurrencySymbols() {
        // Assume currencySymbol is already loaded from preferences
        try {
            // Get the text from the total financed view.
            String monthlyPayment1 = totalFinancedField.getText().toString();

            // Chop the first character off the beginning,
            // if it's there, and if it's not just a dollar sign.
            int length = monthlyPayment1.length();
            // Stops without touching any field when total financed is blank, a single character,
            // or only the symbol, since no result is shown then.
            if (length > 1 && !monthlyPayment1.equalsIgnoreCase(currencySymbol)) {
                monthlyPayment1 = monthlyPayment1.substring(1, length);
            } else {
                return;
            }

            // Append a dollar sign, convert the resulting value into a string,
            String result = currencySymbol + monthlyPayment1;

            // and put it back into the view.
            totalFinancedField.setText(result);

            // Repeat this process for most of the other views...
            String monthlyPayment2 = totalSalesTaxField.getText().toString();
            length = monthlyPayment2.length();
            monthlyPayment2 = monthlyPayment2.substring(1, length);
            result = currencySymbol + monthlyPayment2;
            totalSalesTaxField.setText(result);


            String monthlyPayment3 = totalInterestField.getText().toString();
            length = monthlyPayment3.length();
            monthlyPayment3 = monthlyPayment3.substring(1, length);
            result = currencySymbol + monthlyPayment3;
            totalInterestField.setText(result);

            String monthlyPayment4 = totalPaymentsField.getText().toString();
            length = monthlyPayment4.length();
            monthlyPayment4 = monthlyPayment4.substring(1, length);
            result = currencySymbol + monthlyPayment4;
            totalPaymentsField.setText(result);

            String monthlyPayment5 = monthlyPaymentField.getText().toString();
            length = monthlyPayment5.length();
            monthlyPayment5 = monthlyPayment5.substring(1, length);
            result = currencySymbol + monthlyPayment5;
            monthlyPaymentField.setText(result);

            String monthlyPayment6 = biWeeklyPaymentField.getText().toString();
            length = monthlyPayment6.length();
            monthlyPayment6 = monthlyPayment6.substring(1, length);
            result = currencySymbol + monthlyPayment6;
            biWeeklyPaymentField.setText(result);

            String monthlyPayment7 = weeklyPaymentField.getText().toString();
            length = monthlyPayment7.length();
            monthlyPayment7 = monthlyPayment7.substring(1, length);
            result = currencySymbol + monthlyPayment7;
            weeklyPaymentField.setText(result);

            String monthlyPayment8 = totalMonthlyCostField.getText().toString();
            length = monthlyPayment8.length();
            monthlyPayment8 = monthlyPayment8.substring(1, length);
            result = currencySymbol + monthlyPayment8;
            totalMonthlyCostField.setText(result);

        } catch (Exception ex) {
            // ignore errors
        }
    }

    private void clearAll() {
        // Resets inputs to the defaults, blanks every result, re-checks all three boxes and
        // empties the expense strings. The annual/monthly radios are not touched, and nothing is
        // saved until the next saveState.
        vibrate();
        vehicleInfoField.setText(""); monthlyPaymentField.setText("");
        biWeeklyPaymentField.setText(""); weeklyPaymentField.setText("");
        totalFinancedField.setText(""); totalSalesTaxField.setText("");
        totalInterestField.setText(""); totalPaymentsField.setText("");
        monthlyExpensesField.setText(""); totalMonthlyCostField.setText("");
        annualExpensesField.setText("");
        extraField.setText(""); earlyPaymentView.setText("");

        priceField.setText(defaultPrice);

        rebateField.setText(""); miscField.setText("");

        dealerFeesField.setText("");
        loanPayoffField.setText(""); tradeInField.setText("");
        downPaymentField.setText(defaultDownPayment);
        salesTaxRateField.setText(defaultSalesTaxRate);
        interestRateField.setText(defaultInterestRate);
        termField.setText(defaultTerm);

        tradeInTaxableBox.setChecked(true); rebateTaxableBox.setChecked(true);
        financeSalesTaxBox.setChecked(true);

        storageRent = ""; campgroundFees = ""; maintenance = "";
        cookingFuel = ""; operatingFuel = ""; subscriptions = "";
        insurance = ""; propertyTax = ""; otherExpenses = "";
        food = ""; supplies = "";

        priceField.requestFocus();
    }

    private void loadProfile() {
        // Maps scenarioNumber 1 to 7 to its own preferences file; any other value falls back to
        // profile 1.
        if (scenarioNumber == 1) prefsName = "RVDataDealer1"; else if (scenarioNumber == 2) prefsName = "RVDataDealer2";
        else if (scenarioNumber == 3) prefsName = "RVDataDealer3"; else if (scenarioNumber == 4) prefsName = "RVDataDealer4";
        else if (scenarioNumber == 5) prefsName = "RVDataDealer5"; else if (scenarioNumber == 6) prefsName = "RVDataDealer6";
        else if (scenarioNumber == 7) prefsName = "RVDataDealer7"; else prefsName = "RVDataDealer1";
        // The file must be assigned before loadState, which reads every saved value from it.
        preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        loadState();
        // Select the current profile in the spinner
        try {
            // The spinner index is zero-based, so profile n is item n−1. Errors are swallowed so a
            // failure here does not stop the profile load.
            profileSpinner.setSelection(scenarioNumber-1);
        } catch (Exception ex) {
            // ignore errors
        }
    }

    private void exportScenario() {
        // On failure buildExportText has already shown a toast, so the method returns without
        // vibrating. On success messageBody holds the text passed to the prompt.
        if (buildExportText() != true) return;
        vibrate();
        String infoString = "Do you want to send the data on an Email or Text Message?";
        showExportPrompt(this, "Export RV Loan Scenario", infoString, messageBody);
    }

    private void initDealerState() {
        // Startup hook for this screen, currently only ads setup.
        initAds(this);
    }

    private boolean buildExportText() { // Build the Export Text
        // Recalculates first, so the export matches the inputs on screen. Because readInputs runs
        // here, unparsable optional amounts have already been rewritten as zeroAmount before the
        // Double.valueOf calls below.
        calculate();
        try {
            // A blank or "$0.00" total payments means the calculate just run failed, so nothing is
            // exported.
            if ((totalPaymentsField.getText().toString().length() <= 0) || (totalPaymentsField.getText().toString().equalsIgnoreCase("$0.00"))) {
                showErrorToast("Press the Calculate Loan Payment button first");
                return false;
            }

            messageBody = "";
            messageBody += "Vehicle Info = " + vehicleInfoField.getText().toString() + "\r\n";
            // Any field that still fails to parse raises NumberFormatException, which lands in the
            // catch below and aborts the export with "Cannot Export Data".
            messageBody += "Price = " + moneyFormat.format(Double.valueOf(priceField.getText().toString())) + "\r\n";
            messageBody += "Trade-in = " + moneyFormat.format(Double.valueOf(tradeInField.getText().toString())) + "\r\n";
            // A checked box means the trade-in was subtracted from the taxed base in
            // computeFinancedAmount, which this text reports as "NOT taxable".
            if (tradeInTaxableBox.isChecked()) {
                messageBody += "Trade-in is NOT taxable" + "\r\n";
            } else { messageBody += "Sales Tax applies to Trade-in" + "\r\n"; }
            messageBody += "Rebate = " + moneyFormat.format(Double.valueOf(rebateField.getText().toString())) + "\r\n";
            if (rebateTaxableBox.isChecked()) {
                messageBody += "Rebate is NOT taxable" + "\r\n";
            } else { messageBody += "Sales Tax applies to Rebate" + "\r\n"; }
            messageBody += "Down Payment = " + moneyFormat.format(Double.valueOf(downPaymentField.getText().toString())) + "\r\n";
            messageBody += "Dealer Fees = " + moneyFormat.format(Double.valueOf(dealerFeesField.getText().toString())) + "\r\n";
            messageBody += "Miscellaneous = " + moneyFormat.format(Double.valueOf(miscField.getText().toString())) + "\r\n";
            messageBody += "Sales Tax Rate = " + salesTaxRateField.getText().toString() + "%" + "\r\n";
            if (financeSalesTaxBox.isChecked()) {
                messageBody += "Sales Tax will be financed" + "\r\n";
            } else { messageBody += "Sales Tax will not be financed" + "\r\n"; }
            messageBody += "Interest Rate = " + interestRateField.getText().toString() + "%" + "\r\n";
            messageBody += "Loan Payoff = " + moneyFormat.format(Double.valueOf(loanPayoffField.getText().toString())) + "\r\n";
            messageBody += "Term of Loan (months) = " + termField.getText().toString() + "\r\n";
            messageBody += "Annual Expenses = " + moneyFormat.format(Double.valueOf(annualExpensesField.getText().toString())) + "\r\n";
            // monthlyMode selects which resource label introduces the extra-payment amount. The
            // amount itself is the same extraField value either way.
            if (monthlyMode == true) {
                messageBody += getResources().getString(R.string.include_annual_exp) + moneyFormat.format(Double.valueOf(extraField.getText().toString())) + "\r\n";
            } else { messageBody += getResources().getString(R.string.add_to_monthly_pmt) + moneyFormat.format(Double.valueOf(extraField.getText().toString())) + "\r\n"; }
            String str1 = earlyPaymentView.getText().toString();
            // When present, the early-payoff message is tab-indented and followed by a blank line.
            // Otherwise a single line break keeps the spacing.
            if (str1.length() > 0) {
                messageBody += "\t" +  str1 + "\r\n\r\n";
            } else { messageBody += "\r\n"; }
            messageBody += "Monthly Payment = " + monthlyPaymentField.getText().toString() + "\r\n";
            messageBody += "Monthly Expenses = " + monthlyExpensesField.getText().toString() + "\r\n";
            messageBody += "Total Monthly Cost = " + totalMonthlyCostField.getText().toString() + "\r\n";
            messageBody += "BiWeekly Payment = " + biWeeklyPaymentField.getText().toString() + "\r\n";
            messageBody += "Weekly Payment = " + weeklyPaymentField.getText().toString() + "\r\n";
            // Passes the already formatted result strings, so the totals appear exactly as shown
            // on screen, including the current currency symbol.
            appendTotals(totalFinancedField.getText().toString(), totalPaymentsField.getText().toString(), totalInterestField.getText().toString(), totalSalesTaxField.getText().toString());
        } catch (Exception ex) {
            showInfoToast("Cannot Export Data");
            return false;
        }
        return true;
    }

    /**
     * The first value goes to the annual expenses field and the rest follow the argument order of
     * showExpenseDialog. Nothing is recalculated or saved here; new expenses take effect on the
     * next calculate and are stored by saveState.
     */
    @Override
    public void onValuesSaved(String annual, String storage, String campground,
                              String maintenance, String cooking, String operating, String subscriptions,
                              String insurance, String tax, String other, String food,
                              String supplies) {
        // Setting text does not move focus, so needsRecalculation is not changed here. Monthly
        // expenses stay as they were until calculate runs again.
        annualExpensesField.setText(annual);
        storageRent = storage;
        campgroundFees = campground;
        this.maintenance = maintenance;
        cookingFuel = cooking;
        operatingFuel = operating;
        this.subscriptions = subscriptions;
        this.insurance = insurance;
        propertyTax = tax;
        otherExpenses = other;
        this.food = food;
        this.supplies = supplies;
    }

}
