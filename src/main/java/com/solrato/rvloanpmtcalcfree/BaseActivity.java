package com.solrato.rvloanpmtcalcfree;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public abstract class BaseActivity extends AppCompatActivity {
	protected SharedPreferences prefs,  schedulePrefs;
	protected SharedPreferences.Editor prefsEditor;
	protected MediaPlayer mediaPlayer;
	protected AudioManager audioManager;
	protected Vibrator vibrator;
	private Toast pendingToast;

	protected static int scenarioNumber = 1;
	protected DecimalFormat moneyFormat;
	protected String currencySymbol = "$";
	protected String currencySymbolPref = "";
	protected String pendingText = "";
	protected boolean flagL = false;
	protected boolean saveNumbers = true;
	protected boolean goToLastScreen = false;
	protected boolean playSoundEnabled = false;
	protected boolean vibrateEnabled = false;

	// preferences
	protected String defaultInterestRate = "";
	protected String defaultSalesTaxRate = "";
	protected String defaultMinLoan = "";
	protected String defaultPayment = "";
	protected String defaultPrice = "";
	protected String defaultDownPayment = "";
	protected String defaultTerm = "";

	// save payment schedules
	protected String balanceText = "$987,654.00";
	protected String balanceSchedule = "";
	protected String principalSchedule = "";
	protected String interestSchedule = "";
	protected String paymentText = "";
	protected String periodsSchedule = "";
	protected String termText = "";
	protected String rateText = "";
	protected String scheduleRows = "";
	protected final String newline = "\r\n";
	protected final String tab = "\t";
	protected final String doubleTab = "\t\t";
	protected String messageBody = "";
	private String unusedText = "";
	protected int screenNumber = 0;
	protected static Toast t;
	protected final int columnWidth = 8;
	protected boolean autoSave = true;
	protected boolean flagO = false;
	protected NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
	protected final int roundingDigits = 2;

	protected static Double zeroValue = 0.0;
	protected static String zeroAmount = "0.00";
	protected static int zeroInt = 0;

	/**
	 * Display a pop-up asking how the user would prefer to export the amortization table.
	 */
	protected void showExportPrompt(Context context, String title, String popupMessage, String messageBody) {
		try {
			displayExportDialog(context, title, popupMessage, messageBody);
		} catch (Exception e) {
			this.showInfoToast("Cannot Display the Pop-up box for the Export Type question");
		}
	}

	private void displayExportDialog(Context context, String title, String popupMessage, String messageBody) {
		// Initiate the dialog wizard
		AlertDialog.Builder alert = new AlertDialog.Builder(context);

		// Display a message on alert dialog
		alert.setTitle(title);
		alert.setMessage(popupMessage);

		alert.setIcon(R.drawable.dialog_icon);

		// Option 1 - Send an email
		alert.setPositiveButton("Email", (dialog, which) -> sendEmail(messageBody));

		// Option 2 - Send an sms text message
		alert.setNegativeButton("Text", (dialog, which) -> sendSms(messageBody));

		// Option 3 - Cancel the dialog completely
		alert.setNeutralButton("Cancel", (dialog, which) -> {
			// do nothing
		});

		alert.show();
	}

	/**
	 * Email the amortization table to someone via the default email client
	 */
	protected void sendEmail(String messageBody) {

		// Intent = Send an email with the amort table
		try {
			// ACTION_SENDTO with a bare "mailto:" URI matches only email apps. If none is
			// installed, startActivity throws, and control moves to the ACTION_SEND chooser below.
			Intent sendIntent = new Intent(android.content.Intent.ACTION_SENDTO);
			sendIntent.setData(Uri.parse("mailto:"));
			sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RV Loan Payment Calculator Pro Export");
			sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);
			startActivity(sendIntent);
		} catch (Exception e1) {
			try {
				Intent mailIntent = new Intent(android.content.Intent.ACTION_SEND);
				// Starts the chooser in a new task.
				mailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mailIntent.setType("vnd.android.cursor.item/email");
				mailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RV Loan Payment Calculator Pro Export");
				mailIntent.putExtra(android.content.Intent.EXTRA_TEXT, messageBody);

				// Allow the user to select which email app to use
				startActivity(Intent.createChooser(mailIntent, "Send email using..."));
			} catch (Exception e2) {
				Log.e("Debug", "Cannot open the email client.");
				this.showInfoToast("Cannot open the email app.  Try sending it as a text message.");
			}
		}
	}

	/**
	 * Send an SMS text message to someone with the output values from the current calculation
	 */
	protected void sendSms(String messageBody) {
		try {
			Intent smsIntent;

			// If no app handles this intent, startActivity throws, and the user gets a toast
			// suggesting email instead.
			smsIntent = new Intent(Intent.ACTION_VIEW);
			smsIntent.setType("vnd.android-dir/mms-sms");
			smsIntent.putExtra("sms_body", messageBody);
			startActivity(smsIntent);
			return;
		} catch (Exception e) {
			this.showInfoToast("Cannot open the SMS text message app. Try sending an email instead.");
			return;
		}
	}

	/**
	 * This method only appends to the messageBody field, so the caller must reset messageBody
	 * between exports. Lines are written as Financed, Sales Tax, Interest, Payments, whatever the
	 * parameter order, and the last line has no trailing newline.
	 */
	protected void appendTotals(String tTotalFinanced, String tTotalPayments, String tTotalInterest, String tTotalSalesTax) {

		try {
			// Append the Loan summary data to the message body
			messageBody += newline;
			messageBody += "Total Financed = " + tTotalFinanced + newline;
			messageBody += "Total Sales Tax = " + tTotalSalesTax + newline;
			messageBody += "Total Interest = " + tTotalInterest + newline;
			messageBody += "Total Payments = " + tTotalPayments;
		} catch (Exception e) {
			this.showInfoToast("Cannot add the Totals to the message body.");
		}
	}

	/**
	 * Fills the schedule fields (columns, rows, header texts and termText) for a plain loan with
	 * no extra payments. Nothing is returned.
	 */
	protected void buildSchedule(double tAmountFinanced, double tmnthLyInterestRate, double tEffectiveAmount, double tEffectivePayment, int term, int years,
			String annualInterestRate) {

		try {
			double principalPaid = 0.00;
			double interestPaid = 0.00;
			String iInterest = "";
			String sInterest = "";
			String tInterest = "";

			// Initialize all variables
			periodsSchedule = "";
			principalSchedule = "";
			interestSchedule = "";
			balanceSchedule = "";
			paymentText = "";
			rateText = "";
			balanceText = "";
			StringBuilder tScheduleRows = new StringBuilder(50);
			StringBuilder tPeriodsMonth = new StringBuilder(10);
			StringBuilder tPrincipalSchedule = new StringBuilder(20);
			StringBuilder tInterestSchedule = new StringBuilder(20);
			StringBuilder tBalanceText = new StringBuilder(30);
			final String tabSplitCounter = "\t";

			// the amortization schedule
			balanceText = "Starting Loan Balance: " + moneyFormat.format(tAmountFinanced);
			paymentText = "Monthly Payment: " + moneyFormat.format(tEffectivePayment);
			rateText = "Interest rate: " + annualInterestRate + "%";

			// *** reset the term ***
			termText = "Term: " + term + " mon / " + years + " yr";

			// First period
			periodsSchedule = "1";
			tPeriodsMonth.append("1");

			// Display interest amount paid on monthly basis
			interestPaid = Math.round(tAmountFinanced * (tmnthLyInterestRate) * 100) / 100d;
			iInterest = moneyFormat.format(interestPaid);
			tInterestSchedule.append(iInterest);

			// Display principal amounts paid on a monthly basis
			principalPaid = tEffectivePayment - interestPaid;
			sInterest = moneyFormat.format(principalPaid);
			tPrincipalSchedule.append(sInterest);

			// Reduce the balance by the amount of the principal paid in the current month
			tAmountFinanced = tAmountFinanced - principalPaid;
			tInterest = moneyFormat.format(tAmountFinanced);
			tBalanceText.append(tInterest);

			// Create the Rows as a String variable
			// Check the length for each value that goes into the columns; wide values get a single tab
			// both columns less than width
			if (iInterest.length() < columnWidth) {
				if (sInterest.length() < columnWidth) {
					tScheduleRows.append(periodsSchedule).append(tabSplitCounter).append(sInterest).append(doubleTab).append(iInterest).append(doubleTab).append(tInterest);
				}
				// if interest column is less than width
				else {
					tScheduleRows.append(periodsSchedule).append(tabSplitCounter).append(sInterest).append(tabSplitCounter).append(iInterest).append(doubleTab).append(tInterest);
				}
				// Rows for the Principal size check exceptions
			} else if (sInterest.length() < columnWidth) {
				tScheduleRows.append(periodsSchedule).append(tabSplitCounter).append(sInterest).append(doubleTab).append(iInterest).append(tabSplitCounter).append(tInterest);
			} else
				// both columns GREATER than width
				tScheduleRows.append(periodsSchedule).append(tabSplitCounter).append(sInterest).append(tabSplitCounter).append(iInterest).append(tabSplitCounter).append(tInterest);

			// this is for per period adjustment of interest and balance
			for (int j = 2; j <= term; ++j) {
				// for monthly adjustments of interest and balance
				interestPaid = Math.round(tAmountFinanced * (tmnthLyInterestRate) * 100) / 100d;
				principalPaid = tEffectivePayment - interestPaid;

				tAmountFinanced = tAmountFinanced - principalPaid;

				// On the last period, fold any remaining balance into the principal so the loan ends at zero
				if (j == term) {
					// Both signs are folded, so a small overpayment on the last period (a negative
					// balance) is taken back out of the principal too.
					if ((tAmountFinanced > 0)||(tAmountFinanced < 0)) {
						principalPaid = principalPaid + tAmountFinanced;
						tAmountFinanced = 0;
					}
				}

				// Get intermediate values as text
				iInterest = moneyFormat.format(interestPaid);
				sInterest = moneyFormat.format(principalPaid);
				tInterest = moneyFormat.format(tAmountFinanced);

				// Payment periods output stored in StringBuilder
				tPeriodsMonth.append("\r\n").append(j);

				// Display principal paid on monthly basis in the principal StringBuilder
				tPrincipalSchedule.append("\r\n").append(sInterest);

				// display interest paid on monthly basis in the interest StringBuilder
				tInterestSchedule.append("\r\n").append(iInterest);

				// Display rest of balance on monthly basis in the balance StringBuilder
				tBalanceText.append("\r\n").append(tInterest);

				// Create the Rows for the multiple periods
				// both columns less than width
				if (iInterest.length() < columnWidth) {
					if (sInterest.length() < columnWidth) {
						tScheduleRows.append("\r\n").append(j).append(tabSplitCounter).append(sInterest).append(doubleTab).append(iInterest).append(doubleTab).append(tInterest);
					}
					// if interest column is less than width
					else {
						tScheduleRows.append("\r\n").append(j).append(tabSplitCounter).append(sInterest).append(tabSplitCounter).append(iInterest).append(doubleTab).append(tInterest);
					}
					// Rows for the Principal size check exceptions
				} else if (sInterest.length() < columnWidth) {
					tScheduleRows.append("\r\n").append(j).append(tabSplitCounter).append(sInterest).append(doubleTab).append(iInterest).append(tabSplitCounter).append(tInterest);
				} else
					// both columns GREATER than width
					tScheduleRows.append("\r\n").append(j).append(tabSplitCounter).append(sInterest).append(tabSplitCounter).append(iInterest).append(tabSplitCounter).append(tInterest);
			}

			// Add a new line to the end of each column
			periodsSchedule = tPeriodsMonth.append("\r\n").toString();
			principalSchedule = tPrincipalSchedule.append("\r\n").toString();
			interestSchedule = tInterestSchedule.append("\r\n").toString();
			balanceSchedule = tBalanceText.append("\r\n").toString();
			scheduleRows = tScheduleRows.append("\r\n").toString();
			return;
		} catch (Exception e) {
			showInfoToast("Cannot Create payment schedule data");
		}


	}

	// Builds the payment schedule with extra payments applied
	protected void buildScheduleWithExtra(double tAmountFinanced, double tmnthLyInterestRate, double tEffectiveAmount, double tEffectivePayment, int term, int years,
			String annualInterestRate, double extraPayment, boolean isOnce) {

		try {
			double principalPaid = 0.00;
			double interestPaid = 0.00;
			String iInterest = "";
			String sInterest = "";
			String tInterest = "";

			// Initialize all variables
			periodsSchedule = ""; // periods
			principalSchedule = ""; // principal
			interestSchedule = ""; // interest
			balanceSchedule = ""; // balance
			paymentText = ""; // payment
			rateText = ""; // interest rate
			balanceText = ""; // loan balance
			StringBuilder tScheduleRows = new StringBuilder(80);
			StringBuilder tPeriodsMonth = new StringBuilder(10);
			StringBuilder tPrincipalSchedule = new StringBuilder(20);
			StringBuilder tInterestSchedule = new StringBuilder(20);
			StringBuilder tBalanceText = new StringBuilder(30);

			balanceText = "Starting Loan Balance: " + moneyFormat.format(tAmountFinanced);
			paymentText = "Monthly Payment: " + moneyFormat.format(tEffectivePayment);
			rateText = "Interest rate: " + annualInterestRate + "%";

			// First period
			periodsSchedule = "1";
			tPeriodsMonth.append("1");

			// Display interest amount paid on monthly basis
			interestPaid = Math.round(tAmountFinanced * tmnthLyInterestRate * 100) / 100d;
			iInterest = moneyFormat.format(interestPaid);
			tInterestSchedule.append(iInterest);

			// Display principal amounts paid on a monthly basis. Add the extra payment if it is paid every month
			principalPaid = (isOnce) ? (tEffectivePayment - interestPaid) + extraPayment : tEffectivePayment - interestPaid;

			sInterest = moneyFormat.format(principalPaid);
			tPrincipalSchedule.append(sInterest);

			// Reduce the balance by the amount of the principal paid in the current month
			tAmountFinanced = tAmountFinanced - principalPaid;
			tInterest = moneyFormat.format(tAmountFinanced);
			tBalanceText.append(tInterest);

			// Create the Rows as a String variable
			// Check the length for each value that goes into the columns; wide values get a single tab
			// All columns less than width
			if (iInterest.length() < columnWidth) {
				if (sInterest.length() < columnWidth) {
					tScheduleRows.append(periodsSchedule).append("\t").append(sInterest).append("\t\t").append(iInterest).append("\t\t").append(tInterest);
				} else {
					// if interest columns is less than width, add a tab
					tScheduleRows.append(periodsSchedule).append("\t").append(sInterest).append("\t").append(iInterest).append("\t\t").append(tInterest);
				}
			} else if (sInterest.length() < columnWidth) {
				// if principal column is less than width, add a tab
				tScheduleRows.append(periodsSchedule).append("\t").append(sInterest).append("\t\t").append(iInterest).append("\t").append(tInterest);
			} else {
				// both columns GREATER than width
				tScheduleRows.append(periodsSchedule).append("\t").append(sInterest).append("\t").append(iInterest).append("\t").append(tInterest);
			}

			boolean flag = false;
			int tempMonth = 0;
			int tempYear = 0;
			// Loop through every month
			for (int j = 2; j <= term; ++j) {
				// for monthly adjustments of interest and balance (Amortization each update for each period)
				interestPaid = Math.round(tAmountFinanced * tmnthLyInterestRate * 100) / 100d;
				iInterest = moneyFormat.format(interestPaid);

				// for monthly adjustments of principal and balance
				principalPaid = tEffectivePayment - interestPaid;

				// The extra payment is added every month, or else once a year
				if (isOnce || j % 12 == 0) {
					principalPaid = principalPaid + extraPayment;
				}

				tAmountFinanced = tAmountFinanced - principalPaid;
				sInterest = moneyFormat.format(principalPaid);
				tInterest = moneyFormat.format(tAmountFinanced);

				// If the balance reaches 0 early, then exit
				if (tAmountFinanced <= 0) {
					if (j < term) {
						flag = true;

						// Reduce the final principal by the overpaid amount so the balance ends at 0.00
						principalPaid = principalPaid + tAmountFinanced;
						String tPrincipal = moneyFormat.format(principalPaid);
						tAmountFinanced = 0.00;
						String tInvalidBalance = moneyFormat.format(tAmountFinanced);
						// update the equalized number of years and months
						tempMonth = (j % 12);
						tempYear = (int) ((j - tempMonth) / 12.0);

						termText = "Term: " + j + " months / " + tempYear + " yrs";

						// Payment periods output stored in StringBuilder
						tPeriodsMonth.append("\r\n").append(j);

						// Display principal paid on monthly basis in the principal StringBuilder
						tPrincipalSchedule.append("\r\n").append(tPrincipal);

						// display interest paid on monthly basis in the interest StringBuilder
						tInterestSchedule.append("\r\n").append(iInterest);

						// Display rest of balance on monthly basis in the balance StringBuilder
						tBalanceText.append("\r\n").append(tInvalidBalance);

						// Create the FINAL Row for the Schedule text to be displayed in the UI
						if (iInterest.length() < columnWidth) {
							if (tPrincipal.length() < columnWidth) {
								tScheduleRows.append("\r\n").append(j).append("\t").append(tPrincipal).append(doubleTab).append(iInterest).append(doubleTab).append(tInvalidBalance);
							}
							// if interest column is less than width
							else {
								tScheduleRows.append("\r\n").append(j).append("\t").append(tPrincipal).append("\t").append(iInterest).append("\t\t").append(tInvalidBalance);
							}
							// Rows for the Principal size check exceptions
						} else if (tPrincipal.length() < columnWidth) {
							tScheduleRows.append("\r\n").append(j).append("\t").append(tPrincipal).append(doubleTab).append(iInterest).append("\t").append(tInvalidBalance);
						} else
							// all rows GREATER than column width
							tScheduleRows.append("\r\n").append(j).append("\t").append(tPrincipal).append("\t").append(iInterest).append("\t").append(tInvalidBalance);

						// The break skips the shared append code below, so the payoff row is
						// written only once and no later periods follow it.
						break;
					}
				}

				// On the last period, fold any remaining balance into the principal so the loan ends at zero
				if (j == term && (tAmountFinanced > 0 || tAmountFinanced < 0)) {
					principalPaid = principalPaid + tAmountFinanced;
					sInterest = moneyFormat.format(principalPaid);
					tAmountFinanced = 0.00;
					tInterest = moneyFormat.format(0.00);
				}

				// Payment periods output stored in StringBuilder
				tPeriodsMonth.append("\r\n").append(j);

				// Display principal paid on monthly basis in the principal StringBuilder
				tPrincipalSchedule.append("\r\n").append(sInterest);

				// display interest paid on monthly basis in the interest StringBuilder
				tInterestSchedule.append("\r\n").append(iInterest);

				// Display rest of balance on monthly basis in the balance StringBuilder
				tBalanceText.append("\r\n").append(tInterest);

				// Create the Rows for the multiple periods
				// both columns less than width
				if (iInterest.length() < columnWidth) {
					if (sInterest.length() < columnWidth) {
						tScheduleRows.append("\r\n").append(j).append("\t").append(sInterest).append("\t\t").append(iInterest).append("\t\t").append(tInterest);
					}
					// if interest column is less than width
					else {
						tScheduleRows.append("\r\n").append(j).append("\t").append(sInterest).append("\t").append(iInterest).append("\t\t").append(tInterest);
					}
					// Rows for the Principal size check exceptions
				} else if (sInterest.length() < columnWidth) {
					tScheduleRows.append("\r\n").append(j).append("\t").append(sInterest).append("\t\t").append(iInterest).append("\t").append(tInterest);
				} else {
					// both columns GREATER than width
					tScheduleRows.append("\r\n").append(j).append("\t").append(sInterest).append("\t").append(iInterest).append("\t").append(tInterest);
				}

			}

			// No early payoff: keep the full term
			if (!flag) {
				termText = "Term: " + term + " months / " + years + " yrs";
			}

			// Add a new line to the end of each column
			periodsSchedule = tPeriodsMonth.append("\r\n").toString();
			principalSchedule = tPrincipalSchedule.append("\r\n").toString();
			interestSchedule = tInterestSchedule.append("\r\n").toString();
			balanceSchedule = tBalanceText.append("\r\n").toString();
			scheduleRows = tScheduleRows.append("\r\n").toString();
			return;
		} catch (Exception e) {
			showInfoToast("Cannot Create payment schedule data");
		}

	}

	// Create the Early Payoff text for the early payoff label on the UI
	protected String earlyPayoffMessage(double tAmountFinanced, double tmnthLyInterestRate, double tPayment, int tTerm, double extraPayment, boolean isOnce) {
		try {
			boolean flag = false;
			int earlyPayoffMonths = 0;
			int earlyPayoffYears = 0;

			// Reduce the balance by the first period's principal
			tAmountFinanced = tAmountFinanced - (tPayment - Math.round(tAmountFinanced * (tmnthLyInterestRate) * 100) / 100d);
			// and by the extra amount, if it is paid every month
			if (isOnce) {
				tAmountFinanced = tAmountFinanced - extraPayment;
			}

			// this is for per period adjustment of interest and balance
			for (int j = 2; j <= tTerm; ++j) {

				// Reduce the balance by this period's principal
				tAmountFinanced = tAmountFinanced - (tPayment - Math.round(tAmountFinanced * (tmnthLyInterestRate) * 100) / 100d);

				// The extra payment is applied every month, or else once a year
				if (isOnce || j % 12 == 0) {
					tAmountFinanced = tAmountFinanced - extraPayment;
				}

				// If the amount is 0 before the last period, then exit
				if (tAmountFinanced <= 0) {
					if (j < tTerm) {
						flag = true;
						// Get the number of years without the remainder
						earlyPayoffYears = j / 12;
						earlyPayoffMonths = j - earlyPayoffYears * 12;
						// Exit the loop
						break;
					}
				}

			}

			// Form the new early payoff amount text to display on the results UI
			if (flag) {
				return "Early Payoff in " + earlyPayoffYears + " years and " + earlyPayoffMonths + " months";
			}
			return "";
		} catch (Exception e) {
			this.showErrorToast("Cannot Calculate early payoff");
			return "ERROR";
		}
	}

	// Open the Market with our App's detail page.
	protected void openMarketPage() {
		// There is no try/catch here, so if no app handles the market: scheme the exception
		// reaches the caller.
		Intent rateIntent = new Intent(Intent.ACTION_VIEW);
		rateIntent.setData(Uri.parse("market://details?id=com.example.rvloanpmtcalcpro"));
		startActivity(rateIntent);
	}

	// Loads an AdMob ad into the AdView
	protected void initAds(Context context) {

		List<String> testDeviceIds = Arrays.asList(
				"74B736BBCCBE676AC49124F8A92DCAA0",
				"1482DD0342E99D622D8B0F8E6DF68B7B",
				"87D359EA72DB34BC7FE0D478EAA82289",
				"D8AE38CC2552D7C671BB696791B7475A",
				"9ADC79674F05CA4C4A7DB3F15CC14E71",
				"76AC0FE58DC780D74F9D9A39894814D1",
				"53EA38FACFB7EAA0BBEBD418B69CCFF5",
				"FD442449A8DE6AA8D9B8947773663DED",
				"FD442449A8DE6AA8D9B8947773663DED",
				"81C4B81FA75372A553F4672FB8CDEDD3",
				"3FAE5CE2713A3B3D208A99D4443DDF36",
				"EAFDE9FDAF2DFD9080AC52F7BF64AE44",
				"8D35031C744F834B842FC7A8A5E03EF0",
				"3679434948673401815B71C4BA99F321",
				"0CA3AA2F0029DDE7440F77BC8997FA5F",
				"0781ED5A1EDAA7730D1A6781A907A9A3",
				"3FCA66A2B3D087821D1D726920A2FD20",
				"B3190400C1C025749CEC16571D3B0763"
		);

		MobileAds.setRequestConfiguration(new RequestConfiguration.Builder()
				.setTestDeviceIds(testDeviceIds)
				.build());

		MobileAds.initialize(context, status -> {
			// Nothing to do here.
		});

		// The current layout must contain R.id.adView, because the result of findViewById
		// is used without a null check.
		AdView banner = findViewById(R.id.adView);
		banner.loadAd(new AdRequest.Builder().build());
	}

	// #########################################################################
	// Play the click/key sound for the user
	// #########################################################################

	protected void playClickSound() {
		try {
			// MediaPlayer.create returns null when it cannot create the player; the exception that
			// follows is then caught and only logged. Each player is released once its click ends.
			mediaPlayer = MediaPlayer.create(getBaseContext(), R.raw.click_sound);
			mediaPlayer.setOnCompletionListener(player -> player.release());
			mediaPlayer.start();
		} catch (Exception e) {
			Log.e("Debug", "Cannot play sound effect");
		}
	}// #################### Play click/keyboard sound ends here ========================== //

	// #########################################################################
	// Vibrate the device
	// #########################################################################

	protected void vibrate() {
		try {
			if (vibrateEnabled) {
				// vibrator must be assigned before this runs; a null vibrator is swallowed by the
				// catch. The pulse lasts 20 ms.
				vibrator.vibrate(20);
			}
		} catch (Exception e) {
			// Do Nothing
		}
	}// #################### Vibrate ends here ========================== //

	// Save the payment schedule data to the shared preferences
	protected void saveScheduleData() {
		try {
			// String of data to retrieve when looking for saved schedule
			schedulePrefs = getSharedPreferences("Sched_Data",
					MODE_PRIVATE);

			prefsEditor = schedulePrefs.edit();

			// Balance string
			prefsEditor.putString("Sched_BalStart", balanceText);
			// Monthly Payment String
			prefsEditor.putString("Sched_Pmt", paymentText);
			// Interest rate
			prefsEditor.putString("Sched_IntRate", rateText);
			// Term
			prefsEditor.putString("Sched_Total_Periods", termText);
			// period (1-T)
			prefsEditor.putString("Sched_NumPeriods", periodsSchedule);
			// principal amount
			prefsEditor.putString("Sched_Principal", principalSchedule);
			// interest amount
			prefsEditor.putString("Sched_Interest", interestSchedule);
			// balance remaining
			prefsEditor.putString("Sched_Balance", balanceSchedule);
			// Amortization table rows String
			prefsEditor.putString("Sched_PmtRow", scheduleRows);

			// Commit the preferences
			prefsEditor.apply();
		} catch (Exception e) {
			// Keeps the error toast up for 5 seconds by showing it again on each timer tick.
			showTimedToast(5000, "Cannot SAVE payment schedule data", true);
		}
	}

	// Retrieve values associated with keys from shared preferences
	protected void loadPreferences() {
		// Get the saved preferences
		try {
			// Setting for sounds on keys
			playSoundEnabled = prefs.getBoolean("PlaySound", false);
			// Setting for vibrating on keys
			vibrateEnabled = prefs.getBoolean("Vibrate", false);
			// Setting for keeping the last entered amounts
			saveNumbers = prefs.getBoolean("SaveNumbers", true);
			// Setting to control whether the last screen the app was on is loaded
			goToLastScreen = prefs.getBoolean("GoToLastScreen", false);
			// User chosen currency symbol to use in place of default system symbol
			currencySymbolPref = prefs.getString("CurrencySymbol", "");

			// Each default falls back to its string resource if it is not saved
			defaultInterestRate = prefs.getString("DefIntRate",
					getResources().getString(R.string.defaultInterestRate));
			defaultSalesTaxRate = prefs.getString("DefTaxRate",
					getResources().getString(R.string.defaultTaxRate));
			defaultMinLoan = prefs.getString("DefMinLoan",
					getResources().getString(R.string.defaultMinLoan));
			defaultPayment = prefs.getString("DefPmt",
					getResources().getString(R.string.defaultPayment));
			defaultPrice = prefs.getString("DefPrice",
					getResources().getString(R.string.defaultPrice));
			defaultDownPayment = prefs.getString("DefDown",
					getResources().getString(R.string.defaultDownPayment));
			defaultTerm = prefs.getString("DefTerm",
					getResources().getString(R.string.defaultTerm));

			// Get the number associated with the last screen the user was on when they last had the app open
			screenNumber = prefs.getInt("ScreenNumber", 0);

			// Must run after all the reads above so that empty saved defaults get replaced.
			correctPreferences();
		} catch (Exception e) {
			Log.e("Debug", "Cannot retrieve app preferences");
			e.printStackTrace();
		}
	}

	// Save the number of the last screen in use
	protected void saveScreenNumber(int scrNumber) {
		try {
			prefsEditor = prefs.edit();
			prefsEditor.putInt("ScreenNumber", scrNumber);
			prefsEditor.apply();
		} catch (Exception e) {
			Log.e("Debug", "Cannot save last screen used preference");
		}
	}

	protected void setCurrencySymbol(String currencySymbol) {
		// Get the default format
		moneyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance();
		DecimalFormatSymbols decimalFormatSymbols = moneyFormat.getDecimalFormatSymbols();
		decimalFormatSymbols.setCurrencySymbol(currencySymbol);
		// getDecimalFormatSymbols returns a copy, so the change takes effect only after the
		// symbols are set back.
		moneyFormat.setDecimalFormatSymbols(decimalFormatSymbols);
	}

	// Set currency symbol to the user preferred symbol
	protected void applyCurrencySymbol() {
		// if no symbol was chosen, use the locale's symbol
		try {
			// An empty preference means using the locale's own currency symbol. requireNonNull
			// throws if the locale has no currency.
			if (currencySymbolPref != null && currencySymbolPref.isEmpty()) {
				currencySymbol = Objects.requireNonNull(NumberFormat.getCurrencyInstance().getCurrency()).getSymbol();
				setCurrencySymbol(currencySymbol);
			} else {
				setCurrencySymbol(currencySymbolPref);
				currencySymbol = currencySymbolPref;
			}
		} catch (Exception e) {
			// On failure only currencySymbol is reset; moneyFormat keeps whatever it held before.
			currencySymbol = "$";
		}
	}

	/**
	 * Replaces empty defaults with their string resources. defaultTerm is not checked here.
	 */
	protected void correctPreferences() {
		try {
			if (defaultInterestRate.isEmpty() || defaultInterestRate == null) {
				defaultInterestRate = getResources().getString(R.string.defaultInterestRate);
			}

			if (defaultSalesTaxRate.isEmpty() || defaultSalesTaxRate == null) {
				defaultSalesTaxRate = getResources().getString(R.string.defaultTaxRate);
			}

			if (defaultMinLoan.isEmpty() || defaultMinLoan == null) {
				defaultMinLoan = getResources().getString(R.string.defaultMinLoan);
			}

			if (defaultPayment.isEmpty() || defaultPayment == null) {
				defaultPayment = getResources().getString(R.string.defaultPayment);
			}

			if (defaultPrice.isEmpty()) {
				defaultPrice = getResources().getString(R.string.defaultPrice);
			}
			if (defaultDownPayment.isEmpty()) {
				defaultDownPayment = getResources().getString(R.string.defaultDownPayment);
			}
		} catch (Exception e) {
			Log.e("Debug", "Cannot correct app preferences");
			e.printStackTrace();
		}
	}

	// #########################################################################
	// custom toast method and Alert dialog flashing
	// #########################################################################
	// Show the Toast
	protected void showErrorToast(String toastText) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.error_toast, findViewById(R.id.errorToastLayout));

		TextView messageView = layout.findViewById(R.id.toastMessage);
		messageView.setText(toastText);

		// t is static, so the most recent toast from any screen replaces the one held before.
		t = new Toast(getApplicationContext());
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(layout);
		t.show();
	}

	protected void showInfoToast(String toastText) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.info_toast, findViewById(R.id.infoToastLayout));

		TextView messageView = layout.findViewById(R.id.toastMessage);
		messageView.setText(toastText);

		t = new Toast(getApplicationContext());
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(layout);
		t.show();
	}

	/**
	 * Builds the info toast without showing it, and also stores it in the static t.
	 */
	protected Toast makeToast(String toastText) {
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.info_toast, findViewById(R.id.infoToastLayout));

		TextView messageView = layout.findViewById(R.id.toastMessage);
		messageView.setText(toastText);

		t = new Toast(getApplicationContext());
		t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		t.setDuration(Toast.LENGTH_LONG);
		t.setView(layout);
		return t;
	}


	// Keeps the toast on screen for the given time by showing it again every second
	protected void showTimedToast(int duration, String message, boolean duplicate) {
		try {
			pendingToast = makeToast(message);
			CountDownTimer countDownTimer = new CountDownTimer(duration, 1000) {
				@Override
				public void onFinish() {
					pendingToast.cancel();
				}

				@Override
				public void onTick(long millisUntilFinished) {
					pendingToast.show();
				}
			};
			pendingToast.show();
			countDownTimer.start();
		} catch (Exception e) {
			// Do nothing
		}
	}

}
