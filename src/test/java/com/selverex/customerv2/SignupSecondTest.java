/*
 * Checks the rules of SignupSecond by building it with Robolectric from a prepared intent, typing
 * into its fields, answering its state and city pickers and pressing Submit, then reading the
 * errors its TextInputLayouts show. The "from" extra picks the branch: "0" shows the birth date
 * field, "1" is the guest branch without it. Zip rules follow the static AppConstants.countryID,
 * which tests change and resetCountry puts back after each one. The retry test stops and restarts
 * the inherited server so that the first submit fails.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.common.AppConstants;
import com.common.ConfirmationAlertRetry;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.ApiServer;

/**
 * The rules SignupSecond rests on (address check, zip length by country, guest branch,
 * picker and retry codes).
 */
public class SignupSecondTest extends ServerTest {

    /**
     * Runs after every test because AppConstants.countryID is static and
     * zipLengthFollowsTheCountry leaves it at "999"; without this, later tests would check zips
     * against that country instead of 238.
     */
    @After
    public void resetCountry() {
        AppConstants.countryID = "238";
    }

    /**
     * Builds a fresh SignupSecond and takes it through create, start and resume, so its views and
     * listeners exist. The extras give it a name, e-mail, mobile and password, and "from" chooses
     * the full ("0") or guest ("1") branch.
     */
    private SignupSecond start(String from) {
        Intent intent = new Intent().putExtra("name", "Ann").putExtra("email", "ann@example.com")
                .putExtra("mobile", "5550100").putExtra("password", "secret1").putExtra("from", from);
        return Robolectric.buildActivity(SignupSecond.class, intent).setup().get();
    }

    /** Taps a picker field and answers it as the picker would. */
    static void pick(SignupSecond second, int field, int code, String name, String id) {
        second.findViewById(field).performClick();
        // Takes the intent the click started; asserting its request code ties each field to its
        // picker, 2001 for state and 2002 for city in these tests.
        ShadowActivity.IntentForResult started = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(code, started.requestCode);
        // Answers with the request code as the result code, not RESULT_OK, plus a name and an id;
        // the id picked for a state is what the city picker later receives.
        shadowOf(second).receiveResult(started.intent, code, new Intent().putExtra("name", name).putExtra("id", id));
    }

    /**
     * Sets the text in one go; TextView.setText still runs the field's input filters, so a length
     * limit trims the text, which zipLengthFollowsTheCountry relies on.
     */
    private static void type(SignupSecond second, int id, String text) {
        ((TextView) second.findViewById(id)).setText(text);
    }

    /**
     * null when the layout shows no error, which is how the tests tell that a field passed.
     */
    private static CharSequence error(SignupSecond second, int layout) {
        return ((TextInputLayout) second.findViewById(layout)).getError();
    }

    private static String text(SignupSecond second, int id) {
        return ((TextView) second.findViewById(id)).getText().toString();
    }

    @Test
    public void fullRegistrationAddressIsAllOrNothing() {
        SignupSecond second = start("0");
        assertEquals(View.VISIBLE, second.findViewById(R.id.dob_layout).getVisibility());
        type(second, R.id.et_zipCode, "10016");
        second.findViewById(R.id.btnSubmit).performClick();
        assertNotNull(error(second, R.id.address_layout));
        assertNotNull(error(second, R.id.state_layout));
        assertNotNull(error(second, R.id.city_layout));
        // Five digits "10016" are valid for country 238, so only the empty address, state and city
        // are flagged.
        assertNull(error(second, R.id.zipcode_layout));
        // A submit with errors keeps the screen open.
        assertFalse(second.isFinishing());
    }

    @Test
    public void guestBranchNeedsTheAddress() {
        SignupSecond second = start("1");
        assertEquals(View.GONE, second.findViewById(R.id.dob_layout).getVisibility());
        second.findViewById(R.id.btnSubmit).performClick();
        // In the guest branch an empty submit asks for both the address and the zip.
        assertEquals(second.getString(R.string.address_required), error(second, R.id.address_layout).toString());
        assertEquals(second.getString(R.string.zip_code_required), error(second, R.id.zipcode_layout).toString());
    }

    @Test
    public void zipLengthFollowsTheCountry() {
        // Each case is a country id and a zip of its full length: 238 allows five digits, 108 six.
        String[][] cases = {{"238", "12345"}, {"108", "123456"}};
        for (String[] c : cases) {
            AppConstants.countryID = c[0];
            SignupSecond second = start("1");
            // Two digits too many, e.g. "1234599" for 238, read back as "12345" because the field
            // is cut to the country's length.
            type(second, R.id.et_zipCode, c[1] + "99");
            assertEquals(c[1], text(second, R.id.et_zipCode));
            // One digit short, "2345" for 238, passes the filter but fails the length check on
            // submit.
            type(second, R.id.et_zipCode, c[1].substring(1));
            second.findViewById(R.id.btnSubmit).performClick();
            assertEquals(second.getString(R.string.zip_code_invalid), error(second, R.id.zipcode_layout).toString());
        }
        // For a country with no zip rule, "999", "1234567" is neither cut nor flagged.
        AppConstants.countryID = "999";
        SignupSecond second = start("1");
        type(second, R.id.et_zipCode, "1234567");
        assertEquals("1234567", text(second, R.id.et_zipCode));
        second.findViewById(R.id.btnSubmit).performClick();
        assertNull(error(second, R.id.zipcode_layout));
    }

    @Test
    public void cityNeedsAStateAndACancelledPickerChangesNothing() {
        SignupSecond second = start("0");
        second.findViewById(R.id.et_city).performClick();
        assertEquals(second.getString(R.string.please_select_state_first), error(second, R.id.city_layout).toString());
        // The click is refused before any picker starts.
        assertNull(shadowOf(second).getNextStartedActivity());

        second.findViewById(R.id.et_state).performClick();
        Intent toState = shadowOf(second).getNextStartedActivity();
        // A cancelled picker with no data leaves the state empty.
        shadowOf(second).receiveResult(toState, Activity.RESULT_CANCELED, null);
        assertEquals("", text(second, R.id.et_state));

        pick(second, R.id.et_state, 2001, "New Jersey", "2");
        second.findViewById(R.id.et_city).performClick();
        // The city picker gets the chosen state's id "2" as its "id" extra.
        assertEquals("2", shadowOf(second).getNextStartedActivity().getStringExtra("id"));
    }

    @Test
    public void retryResendsTheGuestRegistration() {
        SignupSecond second = start("1");
        pick(second, R.id.et_state, 2001, "New York", "1");
        pick(second, R.id.et_city, 2002, "New York City", "1");
        type(second, R.id.et_address, "1 Main Street");
        type(second, R.id.et_zipCode, "10001");
        // With the server stopped the guest registration fails, which is what brings up the retry
        // dialog.
        server.stop();
        second.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmationAlertRetry);

        // A new server on a free port with fresh data, and the base URL property pointed at it, so
        // the retried request reaches it.
        server = ApiServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        Dialog retry = ShadowDialog.getLatestDialog();
        retry.findViewById(R.id.button_accept).performClick();
        waitFor(second::isFinishing);
        // 1235 is the result of a finished guest registration;
        // ViewCartConfirmOrderPayTest.checkout answers the cart with the same code.
        assertEquals(1235, shadowOf(second).getResultCode());
    }
}
