package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.common.AlertMessage;
import com.common.ovaltabs.OvalTabLayout;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The sign-in screen, log in, and sign up through SignupSecond and the state and city
 * pickers, against the server in stubs/.
 */
public class SigninSignupActivityTest extends ServerTest {

    /** Started as ViewCartActivity.startLoginActivity starts it: no extras. */
    private SigninSignupActivity start() {
        return Robolectric.buildActivity(SigninSignupActivity.class, new Intent()).setup().get();
    }

    /** The page at index (0 sign up, 1 log in). */
    static View page(SigninSignupActivity activity, int index) {
        ViewPager pager = activity.findViewById(R.id.pager);
        return ((com.adapter.ViewPagerAdapterLogin) pager.getAdapter()).getItem(index).getView();
    }

    static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    static String latestAlertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertMessage && dialog.isShowing()
                ? ((TextView) dialog.findViewById(R.id.message)).getText().toString() : null;
    }

    /** Taps the first row of a picker once the server's list has come and returns its result. */
    static Intent pickFirst(StateActivity picker, int resultCode, ServerTest test) {
        RecyclerView list = picker.findViewById(R.id.my_recycler_view);
        test.waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(resultCode, shadowOf(picker).getResultCode());
        return shadowOf(picker).getResultIntent();
    }

    @Test
    public void opensOnLogInAndBackFromSignUpReturnsToLogIn() {
        SigninSignupActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        OvalTabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Sign up", tabs.getTabAt(0).getText().toString());
        assertEquals(1, pager.getCurrentItem());

        page(activity, 1).findViewById(R.id.txtSignUp).performClick();
        assertEquals(0, pager.getCurrentItem());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(1, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logInRefusesEmptyFieldsShowsWrongPasswordAndStoresTheToken() {
        SigninSignupActivity activity = start();
        View login = page(activity, 1);
        login.findViewById(R.id.btnLogin).performClick();
        assertNotNull(((TextInputLayout) login.findViewById(R.id.email_layout)).getError());
        assertNotNull(((TextInputLayout) login.findViewById(R.id.password_layout)).getError());

        type(login, R.id.et_email, "demo@example.com");
        type(login, R.id.et_password, "wrong");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> latestAlertText() != null);
        assertEquals("The user name or password is incorrect.", latestAlertText());
        assertEquals("N/A", prefs().getSharedValue("login"));

        type(login, R.id.et_password, "demo1234");
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(activity::isFinishing);
        assertEquals(1001, shadowOf(activity).getResultCode());
        assertEquals("true", prefs().getSharedValue("login"));
        assertEquals(32, prefs().getSharedValue("access_token").length());
    }

    @Test
    public void signUpWithAddressRegistersAndBringsTheUserToLogIn() {
        SigninSignupActivity activity = start();
        ShadowActivity shadow = shadowOf(activity);
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        View signup = page(activity, 0);
        type(signup, R.id.et_name, "Ann Lee");
        type(signup, R.id.et_email, "ann@example.com");
        type(signup, R.id.et_mobile, "5550100");
        type(signup, R.id.et_password, "secret1");
        signup.findViewById(R.id.btnNext).performClick();
        Intent toSecond = shadow.getNextStartedActivity();
        assertEquals(SignupSecond.class.getName(), toSecond.getComponent().getClassName());
        assertEquals("ann@example.com", toSecond.getStringExtra("email"));

        SignupSecond second = Robolectric.buildActivity(SignupSecond.class, toSecond).setup().get();
        second.findViewById(R.id.et_state).performClick();
        ShadowActivity.IntentForResult toState = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(2001, toState.requestCode);
        Intent state = pickFirst(Robolectric.buildActivity(StateActivity.class, toState.intent).setup().get(), 2001, this);
        shadowOf(second).receiveResult(toState.intent, 2001, state);
        assertEquals("New York", ((TextView) second.findViewById(R.id.et_state)).getText().toString());

        second.findViewById(R.id.et_city).performClick();
        ShadowActivity.IntentForResult toCity = shadowOf(second).getNextStartedActivityForResult();
        assertEquals(2002, toCity.requestCode);
        assertEquals("1", toCity.intent.getStringExtra("id"));
        Intent city = pickFirst(Robolectric.buildActivity(CityActivity.class, toCity.intent).setup().get(), 2002, this);
        shadowOf(second).receiveResult(toCity.intent, 2002, city);
        assertEquals("New York City", ((TextView) second.findViewById(R.id.et_city)).getText().toString());

        type(second.getWindow().getDecorView(), R.id.et_address, "1 Main Street");
        type(second.getWindow().getDecorView(), R.id.et_zipCode, "10001");
        second.findViewById(R.id.btnSubmit).performClick();
        waitFor(second::isFinishing);
        assertEquals(1001, shadowOf(second).getResultCode());

        shadow.receiveResult(toSecond, 1001, null);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(activity.getString(R.string.registered_successfully), latestAlertText());
    }

    @Test
    public void signUpWithoutAddressForARegisteredEmailSaysSo() {
        SigninSignupActivity activity = start();
        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(0);
        View signup = page(activity, 0);
        type(signup, R.id.et_name, "Demo");
        type(signup, R.id.et_email, "demo@example.com");
        type(signup, R.id.et_mobile, "5550199");
        type(signup, R.id.et_password, "demo1234");
        signup.findViewById(R.id.btnNext).performClick();
        Intent toSecond = shadowOf(activity).getNextStartedActivity();

        // No address at all passes the form; the server refuses the e-mail with 409.
        SignupSecond second = Robolectric.buildActivity(SignupSecond.class, toSecond).setup().get();
        second.findViewById(R.id.btnSubmit).performClick();
        waitFor(second::isFinishing);
        assertEquals(1002, shadowOf(second).getResultCode());

        shadowOf(activity).receiveResult(toSecond, 1002, null);
        assertEquals(activity.getString(R.string.already_registered), latestAlertText());
        assertEquals(0, pager.getCurrentItem());
    }
}
