/*
 * Static helpers shared by the screen tests: they type into and read TextViews by id, click views
 * and dialog buttons, and fetch the latest toast, dialog and started intent from Robolectric's
 * shadows. click() and press() idle the main looper after acting, so work posted by a handler has
 * run before a test asserts. checkHelpSettingsStoreAndBack() bundles the help, settings, store and
 * back checks that each calculator screen repeats.
 */
package com.solrato.rvloanpmtcalcfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Test helper: drives views by id and reads what the screens show. */
final class Screens {
    private Screens() {
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main looper before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastToast() {
        // Reads the text from the toast's custom view; throws if no toast was shown or its view
        // has no toastMessage.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toastMessage)).getText().toString();
    }

    static Intent nextStarted(Activity activity) {
        // Pops the next started intent, so a second call returns the following one, or null when
        // none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    static AlertDialog lastDialog() {
        // Throws ClassCastException if the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Help (passing the vibrate setting under "key"), its settings button, the settings and store buttons, back. */
    static void checkHelpSettingsStoreAndBack(Activity a, int helpButton, Class<? extends Activity> helpScreen,
                                              int helpSettingsButton, int settingsButton, int storeButton) {
        click(a, helpButton);
        Intent help = nextStarted(a);
        assertEquals(helpScreen.getName(), help.getComponent().getClassName());
        // Callers store Vibrate as true beforehand, so the extra must read true.
        assertTrue(help.getBooleanExtra("key", false));
        Activity helpActivity = Robolectric.buildActivity(helpScreen, help).setup().get();
        click(helpActivity, helpSettingsButton);
        assertEquals(SettingsActivity.class.getName(), nextStarted(helpActivity).getComponent().getClassName());

        click(a, settingsButton);
        assertEquals(SettingsActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        click(a, storeButton);
        // The store button must open the market page of the listed package id.
        assertEquals("market://details?id=com.example.rvloanpmtcalcpro", nextStarted(a).getDataString());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(a.isFinishing());
    }

    /** The expenses dialog that a calculator screen has open. */
    static Dialog expensesDialog(AppCompatActivity a) {
        // Throws if no fragment tagged expenses is attached.
        return ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("expenses")).getDialog();
    }

    static void press(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
