/*
 * Opens OutletListBookEvent the way the home screen's menu does. The menu item is clicked on a
 * HomeActivity, the intent it started is built into a new activity, and the outlet list is waited
 * for and laid out. The same screen serves events and table booking, depending on the item. Each
 * row's submit button either shows the outlet's event dialog or asks before sending a table
 * request. The coupons item instead places OutletListCouponFragment in HomeActivity's container,
 * and its rows start ApplyCouponActivity. AppUpdateAlert is checked to report 1 for accept and 2
 * for cancel, along with the type it was built with.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.common.AppUpdateAlert;
import com.selverex.frag.OutletListCouponFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * The events, table booking and coupons outlet lists, opened from the home screen's
 * menu, against the server in stubs/; and AppUpdateAlert's answers.
 */
public class OutletListBookEventTest extends ServerTest {

    /** Opens the outlet list as HomeActivity's menu item does and waits for its outlets. */
    private OutletListBookEvent openFromMenu(int menuId) {
        HomeActivity home = home(this);
        shadowOf(home).clickMenuItem(menuId);
        // Robolectric records a started intent without launching it, so the test builds the
        // activity from that intent itself, keeping the extras the menu set.
        OutletListBookEvent screen = Robolectric.buildActivity(OutletListBookEvent.class, shadowOf(home).getNextStartedActivity()).setup().get();
        loaded(screen.findViewById(R.id.my_recycler_view));
        return screen;
    }

    private RecyclerView loaded(RecyclerView list) {
        // Layout waits for the adapter; before it is set there are no rows to bind.
        waitFor(() -> list.getAdapter() != null);
        list.measure(0, 0);
        // row() needs bound view holders, and these exist only after this layout pass.
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static TextView row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void eventsShowTheOutletsEventsOrThatItHasNone() {
        OutletListBookEvent screen = openFromMenu(R.id.menu_events);
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        // Three outlets are listed for events, although only the first two are read below.
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Downtown", row(list, 0, R.id.txtName).getText().toString());
        assertEquals("Airport", row(list, 1, R.id.txtName).getText().toString());
        assertEquals(screen.getString(R.string.show_event), row(list, 0, R.id.txtSubmit).getText().toString());

        row(list, 0, R.id.txtSubmit).performClick();
        waitFor(() -> dialogText(R.id.heading).equals("Downtown"));
        // The event message holds three lines; the first is the event's name and the third its
        // description, and the middle line is not checked.
        String[] event = dialogText(R.id.message).split("\n");
        assertEquals(3, event.length);
        assertEquals("Pizza night", event[0]);
        assertEquals("Two-for-one pizzas and live music.", event[2]);

        row(list, 1, R.id.txtSubmit).performClick();
        waitFor(() -> dialogText(R.id.heading).equals("Airport"));
        // An outlet without events still opens the dialog, with its own name as the heading and
        // no_event_found as the message.
        assertEquals(screen.getString(R.string.no_event_found), dialogText(R.id.message));
    }

    @Test
    public void bookTableAsksThenSendsTheRequestWithTheToken() throws Exception {
        signIn("demo@example.com", "demo1234");
        OutletListBookEvent screen = openFromMenu(R.id.menu_book_table);
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        assertEquals(screen.getString(R.string.book_table), row(list, 0, R.id.txtSubmit).getText().toString());

        row(list, 0, R.id.txtSubmit).performClick();
        // The question is book_table_msg, then a space, the outlet's name and a question mark;
        // nothing is sent until accept is pressed.
        assertEquals(screen.getString(R.string.book_table_msg) + " Downtown?", dialogText(R.id.message));
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        // Only the start of the reply is fixed by this test, so startsWith is used.
        waitFor(() -> dialogText(R.id.message).startsWith("Your table request at Downtown has been sent."));
    }

    @Test
    public void tableRequestRefusalsShowTheServersMessage() throws Exception {
        signIn("demo@example.com", "demo1234");
        OutletListBookEvent screen = openFromMenu(R.id.menu_book_table);
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);

        row(list, 1, R.id.txtSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        // The second outlet's refusal is the server's own message, shown word for word.
        waitFor(() -> dialogText(R.id.message).equals("Airport takes no table bookings."));

        // Cancel sends nothing (sending would show the progress dialog at once).
        row(list, 0, R.id.txtSubmit).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.button_cancel).performClick();
        // The latest dialog is still the question itself, so no other dialog opened after cancel.
        assertEquals(ask, ShadowDialog.getLatestDialog());

        // Signed out: the 401's message, and the customer is marked signed out.
        prefs().saveSharedValue("access_token", "N/A");
        row(list, 0, R.id.txtSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        waitFor(() -> dialogText(R.id.heading).equals(screen.getString(R.string.error)));
        assertFalse(dialogText(R.id.message).isEmpty());
        assertEquals("false", prefs().getSharedValue("login"));
    }

    @Test
    public void couponsListOpensTheOutletsCoupons() {
        HomeActivity home = home(this);
        shadowOf(home).clickMenuItem(R.id.menu_coupons);
        // The coupons item swaps in a fragment instead of starting an activity, so the test waits
        // for the container to hold it.
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof OutletListCouponFragment);
        Fragment coupons = home.getSupportFragmentManager().findFragmentById(R.id.container);
        RecyclerView list = loaded(coupons.getView().findViewById(R.id.my_recycler_view));
        assertEquals(home.getString(R.string.show_coupon), row(list, 0, R.id.txtSubmit).getText().toString());

        // Cleared first so that the next started activity is the one the row click starts, not any
        // earlier one.
        shadowOf(home).clearNextStartedActivities();
        row(list, 0, R.id.txtSubmit).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ApplyCouponActivity.class.getName(), intent.getComponent().getClassName());
        RecyclerView codes = loaded(Robolectric.buildActivity(ApplyCouponActivity.class, intent).setup().get().findViewById(R.id.my_recycler_view));
        assertEquals("SAVE10", row(codes, 0, R.id.txtName).getText().toString());
        assertEquals("FIVEOFF", row(codes, 1, R.id.txtName).getText().toString());
    }

    @Test
    public void searchFiltersByNameOrAddress() {
        OutletListBookEvent screen = openFromMenu(R.id.menu_events);
        RecyclerView list = screen.findViewById(R.id.my_recycler_view);
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.menu_search).getActionView();

        // "RIVER" keeps one outlet and "new york" keeps two, so matching ignores case and goes
        // beyond names; an empty query brings all three back.
        search.setQuery("RIVER", false);
        waitFor(() -> list.getAdapter().getItemCount() == 1);
        search.setQuery("new york", false);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        search.setQuery("", false);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
    }

    @Test
    public void appUpdateAlertReportsAcceptAndReject() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // answer[0] gets the mode and answer[1] the type passed to the callback. An array is used
        // because a lambda cannot assign a local variable.
        int[] answer = new int[2];
        AppUpdateAlert alert = new AppUpdateAlert(activity, activity, (mode, type) -> {
            answer[0] = mode;
            answer[1] = type;
        }, 7);
        alert.show();
        alert.findViewById(R.id.button_accept).performClick();
        // Accept reports mode 1 with the 7 given to the constructor and closes the alert.
        assertArrayEquals(new int[]{1, 7}, answer);
        assertFalse(alert.isShowing());

        // The same alert is shown again; cancel reports mode 2 with the same type.
        alert.show();
        alert.findViewById(R.id.button_cancel).performClick();
        assertArrayEquals(new int[]{2, 7}, answer);
    }
}
