package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Guest details from the cart, through SignupSecond's guest address, back with the gci.
 */
public class SigninGuestTest extends ServerTest {

    @Test
    public void guestDetailsAndAddressHandTheGciBack() {
        // Started as ViewCartActivity starts it for a signed-out delivery checkout.
        SigninGuest guest = Robolectric.buildActivity(SigninGuest.class,
                new Intent().putExtra("type", "1")).setup().get();
        View root = guest.getWindow().getDecorView();
        SigninSignupActivityTest.type(root, R.id.et_name, "Guest One");
        SigninSignupActivityTest.type(root, R.id.et_email, "guest@example.com");
        SigninSignupActivityTest.type(root, R.id.et_mobile, "5550111");
        guest.findViewById(R.id.btnNext).performClick();
        ShadowActivity.IntentForResult toSecond = shadowOf(guest).getNextStartedActivityForResult();
        assertEquals("1", toSecond.intent.getStringExtra("from"));

        SignupSecond second = Robolectric.buildActivity(SignupSecond.class, toSecond.intent).setup().get();
        assertEquals(View.GONE, second.findViewById(R.id.dob_layout).getVisibility());
        SignupSecondTest.pick(second, R.id.et_state, 2001, "New York", "1");
        SignupSecondTest.pick(second, R.id.et_city, 2002, "Albany", "2");
        SigninSignupActivityTest.type(second.getWindow().getDecorView(), R.id.et_address, "9 Elm Road");
        SigninSignupActivityTest.type(second.getWindow().getDecorView(), R.id.et_zipCode, "12207");
        second.findViewById(R.id.btnSubmit).performClick();
        waitFor(second::isFinishing);
        assertEquals(1235, shadowOf(second).getResultCode());

        shadowOf(guest).receiveResult(toSecond.intent, 1235, shadowOf(second).getResultIntent());
        assertTrue(guest.isFinishing());
        assertEquals(1235, shadowOf(guest).getResultCode());
        assertEquals("1", shadowOf(guest).getResultIntent().getStringExtra("gci"));
    }
}
