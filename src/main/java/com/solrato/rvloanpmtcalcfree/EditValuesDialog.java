/*
 * Shows a dialog of eleven number fields, prefilled from strings handed to the constructor, and on
 * Save parses them, adds them up and sends the total plus each parsed value back as strings to the
 * host activity. onAttach takes the host as the SaveListener; onCreateDialog inflates the layout
 * and wires the buttons, then bindViews finds the fields and fillViews writes the starting text.
 * Save runs onSaveClicked, which must call computeTotal first because that call sets the double
 * fields it then reports.
 */
package com.solrato.rvloanpmtcalcfree;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

// Dialog for allowing user to edit additional parameters, including taxes, fees, insurance, etc.
// Also allows the input of cash back value
public class EditValuesDialog extends AppCompatDialogFragment {

    // Member field will be used to save input values
    private EditText loanAmountEdit;
    private EditText downPaymentEdit;
    private EditText annualRateEdit;
    private EditText taxesEdit;
    private EditText termEdit;
    private EditText insuranceEdit;
    private EditText hoaEdit;
    private EditText otherFeesEdit;
    private EditText extraCostsEdit;
    private EditText extraPaymentEdit;
    private EditText cashBackEdit;

    /**
     * Parsed values, rewritten by computeTotal on every Save and read right after by
     * onSaveClicked; a field left empty or holding non-numeric text ends up as 0.0.
     */
    private double loanAmount;
    private double downPayment;
    private double annualRate;
    private double termYears;
    private double taxes;
    private double insurance;
    private double hoaFees;
    private double otherFees;
    private double extraCosts;
    private double extraPayment;
    private double cashBack;
    /**
     * Starting text for each field, fixed at construction and never parsed here; null when the
     * no-argument constructor is used.
     */
    private final String loanAmountText;
    private final String downPaymentText;
    private final String annualRateText;
    private final String termText;
    private final String taxesText;
    private final String insuranceText;
    private final String hoaText;
    private final String otherFeesText;
    private final String extraCostsText;
    private final String extraPaymentText;
    private final String cashBackText;

    /**
     * The host receives the total first, then the eleven values in the same order as the
     * constructor arguments, each built with String.valueOf, so 20000 arrives as "20000.0".
     */
    public interface SaveListener {
        void onValuesSaved(String total,
                           String loanAmount,
                           String downPayment,
                           String annualRate,
                           String term,
                           String taxes,
                           String insurance,
                           String hoaFees,
                           String otherFees,
                           String extraCosts,
                           String extraPayment,
                           String cashBack
                           );
    }

    /**
     * Set in onAttach from the host context; remains null if the host does not implement
     * SaveListener, since the failed cast is caught.
     */
    private SaveListener listener;

    // Constructor
    public EditValuesDialog(String rvPrice,
                            String downPayment,
                            String annualRate,
                            String term,
                            String taxes,
                            String insurance,
                            String hoaFees,
                            String otherFees,
                            String extraCosts,
                            String extraPayment,
                            String cashBack) {
        // Only stored here; the fields do not exist until onCreateDialog binds them, so the text
        // is applied later by fillViews.
        loanAmountText = rvPrice;
        downPaymentText = downPayment;
        annualRateText = annualRate;
        termText = term;
        taxesText = taxes;
        insuranceText = insurance;
        hoaText = hoaFees;
        otherFeesText = otherFees;
        extraCostsText = extraCosts;
        extraPaymentText = extraPayment;
        cashBackText = cashBack;
    }

    // Used by the fragment manager when it re-creates the dialog, for example after a rotation;
    // the dialog's saved state then brings back the entries.
    public EditValuesDialog() {
        this(null, null, null, null, null, null, null, null, null, null, null);
    }

    // Add up all the values and return the total
    private double computeTotal() {
        // Stays 0.0 if nothing parses, so an all-empty form reports a total of "0.0".
        double runningTotal = 0.0;

        // Extract values from input fields
        loanAmount = 0.0;
        // Each value gets its own try so that one bad field falls back to 0.0 without blocking the
        // rest; Double.parseDouble rejects empty text and text such as "1,000", and the catch
        // keeps the 0.0 set just before.
        try{
            loanAmount = Double.parseDouble(loanAmountEdit.getText().toString());
        } catch (Exception e) {
        }

        downPayment = 0.0;
        try{
            downPayment = Double.parseDouble(downPaymentEdit.getText().toString());
        } catch (Exception e) {
        }

        annualRate = 0.0;
        try{
            annualRate = Double.parseDouble(annualRateEdit.getText().toString());
        } catch (Exception e) {
        }

        termYears = 0.0;
        try{
            termYears = Double.parseDouble(termEdit.getText().toString());
        } catch (Exception e) {
        }

        taxes = 0.0;
        try{
            taxes = Double.parseDouble(taxesEdit.getText().toString());
        } catch (Exception e) {
        }

        insurance = 0.0;
        try{
            insurance = Double.parseDouble(insuranceEdit.getText().toString());
        } catch (Exception e) {
        }

        hoaFees = 0.0;
        try{
            hoaFees = Double.parseDouble(hoaEdit.getText().toString());
        } catch (Exception e) {
        }

        otherFees = 0.0;
        try{
            otherFees = Double.parseDouble(otherFeesEdit.getText().toString());
        } catch (Exception e) {
        }

        extraCosts = 0.0;
        try{
            extraCosts = Double.parseDouble(extraCostsEdit.getText().toString());
        } catch (Exception e) {
        }

        extraPayment = 0.0;
        try{
            extraPayment = Double.parseDouble(extraPaymentEdit.getText().toString());
        } catch (Exception e) {
        }

        cashBack = 0.0;
        try{
            cashBack = Double.parseDouble(cashBackEdit.getText().toString());
        } catch (Exception e) {
        }

        // Compute the running total
        try {
            // Adds all eleven parsed values with no weighting or sign change; for example 20000 +
            // 2000 + 5 + 10 with every other field empty gives 22015.0.
            runningTotal = loanAmount
                    + downPayment + annualRate + termYears
                    + taxes + insurance + hoaFees
                    + otherFees + extraCosts + extraPayment
                    + cashBack;

        } catch (Exception e) {
        }

        return runningTotal;
    }

    // Retrieve references to the layout's views
    private void bindViews(View view) {
        try {
            // Lookups use the inflated dialog view, not the activity, because these fields live
            // only in the dialog's own layout.
            loanAmountEdit = view.findViewById(R.id.loanAmountEdit);
            downPaymentEdit = view.findViewById(R.id.downPaymentEdit);
            annualRateEdit = view.findViewById(R.id.annualRateEdit);
            taxesEdit = view.findViewById(R.id.taxesEdit);
            termEdit = view.findViewById(R.id.termEdit);
            insuranceEdit = view.findViewById(R.id.insuranceEdit);
            hoaEdit = view.findViewById(R.id.hoaEdit);
            otherFeesEdit = view.findViewById(R.id.otherFeesEdit);
            extraCostsEdit = view.findViewById(R.id.extraCostsEdit);
            extraPaymentEdit = view.findViewById(R.id.extraPaymentEdit);
            cashBackEdit = view.findViewById(R.id.cashBackEdit);

            // Must come after every lookup above, since fillViews writes into the fields just
            // found.
            fillViews();

        } catch (Exception e) {
        }
    }

    // Initialize input values
    private void fillViews() {
        try {
            // Each field shows exactly the string passed in, so a value such as "20000.0" appears
            // with its decimal part.
            loanAmountEdit.setText(loanAmountText);
            downPaymentEdit.setText(downPaymentText);
            annualRateEdit.setText(annualRateText);
            taxesEdit.setText(taxesText);
            termEdit.setText(termText);
            insuranceEdit.setText(insuranceText);
            hoaEdit.setText(hoaText);
            otherFeesEdit.setText(otherFeesText);
            extraCostsEdit.setText(extraCostsText);
            extraPaymentEdit.setText(extraPaymentText);
            cashBackEdit.setText(cashBackText);

        } catch (Exception e) {
        }
    }


    // Handle Save button click
    private void onSaveClicked(DialogInterface dialog, int which) {
        // Add up all the parameters
        double total = computeTotal();
        // Save values to activity responsible for updating param values
        listener.onValuesSaved(String.valueOf(total),
                                String.valueOf(loanAmount),
                                String.valueOf(downPayment),
                                String.valueOf(annualRate),
                                String.valueOf(termYears),
                                String.valueOf(taxes),
                                String.valueOf(insurance),
                                String.valueOf(hoaFees),
                                String.valueOf(otherFees),
                                String.valueOf(extraCosts),
                                String.valueOf(extraPayment),
                                String.valueOf(cashBack));
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireActivity throws if the fragment is not attached, so this runs only while a host
        // exists.
        AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity(), R.style.dialogTheme);
        LayoutInflater inflater = requireActivity().getLayoutInflater();
        // No parent is given because the AlertDialog supplies the container once setView attaches
        // the view.
        View view = inflater.inflate(R.layout.edit_values, null);

        // Custom view, title, a Cancel button that does nothing and a Save button
        // CANCEL reports nothing back, so the host keeps its earlier values. Only SAVE calls the
        // listener.
        builder.setView(view)
                .setTitle(R.string.editValuesTitle)
                .setNegativeButton("CANCEL", (dialog, which) -> {
                    // Cancel button was clicked
                })
                .setPositiveButton("SAVE", (dialog, which) -> onSaveClicked(dialog, which));

        // Binding follows inflation and precedes create, so the fields are ready and filled before
        // the dialog is shown.
        bindViews(view);

        return builder.create();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // Fails with a caught ClassCastException when the host does not implement
            // SaveListener, leaving listener unset.
            listener = (SaveListener) context;
        } catch (Exception e) {
        }
    }
}
