/*
 * Exercises OutletList as opened from a home-screen card, together with the screens it leads to.
 * open waits for progressView15 to disappear, which marks the answer as handled whether rows, an
 * empty text or an error dialog follow. Most cases use the seeded server; others start a
 * FixedReply with a handmade body, kept in reply and stopped before the next one or after the
 * test. The scheduled-order test builds each screen from the intent the one before it started. It
 * then feeds results back upward, showing that the menu's result finishes all three screens and
 * reaches the outlet list unchanged.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The outlet list, third-party delivery and the scheduled-order chain (days, time slots
 * through ScheduleTimingAdapter, menu), opened with the home screen's extras against stubs/.
 */
public class OutletListTest extends ServerTest {
    /**
     * The last FixedReply started. Tests that switch bodies stop it before starting the next, and
     * stopReply stops whatever is left.
     */
    private FixedReply reply;

    @After
    public void stopReply() {
        if (reply != null) {
            reply.stop();
        }
    }

    /** The outlet list as the home screen's card opens it, once it has its answer. */
    private OutletList open(HomeActivity home, int card) {
        OutletList outlets = outlets(home, card);
        // progressView15 going GONE is the only thing waited for, so callers check for themselves
        // whether rows, an empty text or a dialog came.
        waitFor(() -> outlets.findViewById(R.id.progressView15).getVisibility() == View.GONE);
        return outlets;
    }

    private static int shown(View view, int id) {
        return view.findViewById(id).getVisibility();
    }

    /**
     * Joins every outlet's name with a trailing ';': three outlets give
     * "Downtown;Airport;Riverside;", and an empty list gives "". The order of the names is part of
     * what is compared.
     */
    private static String names(Activity activity) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
            names.append(text(row(activity, i), R.id.txtName)).append(';');
        }
        return names.toString();
    }

    @Test
    public void outletsInSequenceOrderNowCallAndSearch() {
        OutletList outlets = open(home(this), R.id.cardPickup);
        // Rows follow ascending sequence, as the five-outlet test shows with O4, whose sequence is
        // 1, first.
        assertEquals("Downtown;Airport;Riverside;", names(outlets));
        View downtown = row(outlets, 0);
        assertEquals("12 Main Street, New York City", text(downtown, R.id.txtAddress));
        assertEquals(outlets.getString(R.string.both_delivery_pickup), text(downtown, R.id.txtDeliveryType));
        assertEquals(View.VISIBLE, shown(downtown, R.id.layOrderView));
        View riverside = row(outlets, 2);
        assertEquals(outlets.getString(R.string.only_pickup), text(riverside, R.id.txtDeliveryType));
        // For Riverside, the closed button is shown in place of Order now.
        assertEquals(View.VISIBLE, shown(riverside, R.id.btnOutLetClosed));
        assertEquals(View.GONE, shown(riverside, R.id.btnOrderNow));

        // CALL_PHONE is granted before the tap, so the click leads straight to the call intent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        downtown.findViewById(R.id.btnCall).performClick();
        Intent call = shadowOf(outlets).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:5550111", call.getDataString());

        downtown.findViewById(R.id.btnOrderNow).performClick();
        Intent menu = shadowOf(outlets).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("1", menu.getStringExtra("id"));
        // Tapping from the pickup card gives "Pick_Up"; the scheduled test, started from the
        // delivery card, gets "Delivery".
        assertEquals("Pick_Up", menu.getStringExtra("Orderdeliveryoption"));
        assertEquals("3", menu.getStringExtra("Orderdeliveryoption_available"));
        assertTrue(menu.getBooleanExtra("isTip", false));
        // Besides starting the menu, Order now stores the outlet's delivery charge and take-out
        // time in preferences and sets PaymentBrowser.paymentLink under the server's base URL.
        assertEquals("2.5", prefs().getSharedValue("r_deliveryCharges"));
        assertEquals("20", prefs().getSharedValue("r_takeOutTime"));
        assertEquals(server.baseUrl() + "/payment/gateway", PaymentBrowser.paymentLink);

        SearchView search = (SearchView) ((Toolbar) outlets.findViewById(R.id.toolbar)).getMenu().findItem(R.id.menu_search).getActionView();
        // "buffalo" is in none of the names yet finds Riverside, so search looks past the name;
        // "AIR" then shows that case is ignored.
        search.setQuery("buffalo", false);
        waitFor(() -> list(outlets).getAdapter().getItemCount() == 1);
        assertEquals("Riverside;", names(outlets));
        search.setQuery("AIR", false);
        waitFor(() -> names(outlets).equals("Airport;"));
    }

    @Test
    public void thirdPartyButtonsAskThenOpenTheProvidersPage() {
        HomeActivity home = home(this);
        OutletList delivery = open(home, R.id.cardDelivery);
        // The delivery card lists only two of the three outlets that the pickup card shows.
        assertEquals("Downtown;Airport;", names(delivery));
        View airport = row(delivery, 1);
        assertEquals(View.VISIBLE, shown(airport, R.id.layThirdParty));
        // From the delivery card, Airport shows provider buttons instead of its own order buttons.
        // It has only two providers, so btnT3 is hidden.
        assertEquals(View.GONE, shown(airport, R.id.layOrderView));
        assertEquals("QuickEats", text(airport, R.id.btnT1));
        assertEquals("DoorRun", text(airport, R.id.btnT2));
        assertEquals(View.GONE, shown(airport, R.id.btnT3));
        airport.findViewById(R.id.btnT2).performClick();
        assertEquals("Delivery from this outlet is made by our partners. Continue to their site?", dialogText(R.id.message));
        // The provider's page opens only after the confirmation is accepted, as an ACTION_VIEW
        // intent to that provider's link.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        Intent browser = shadowOf(delivery).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://doorrun.example/r/corner-pizza-airport", browser.getDataString());

        OutletList pickup = open(home, R.id.cardPickup);
        // The same outlet opened from the pickup card shows its own order buttons and no provider
        // buttons, so the layout depends on the card.
        assertEquals(View.GONE, shown(row(pickup, 1), R.id.layThirdParty));
        assertEquals(View.VISIBLE, shown(row(pickup, 1), R.id.layOrderView));
    }

    @Test
    public void scheduledOrderPicksDayAndSlotOpensTheMenuAndUnwinds() {
        OutletList outlets = open(home(this), R.id.cardDelivery);
        row(outlets, 0).findViewById(R.id.btnScheduleOrder).performClick();
        Intent dayRequest = shadowOf(outlets).getNextStartedActivity();
        // Each screen in the chain is built from the intent its parent started, since Robolectric
        // does not launch it.
        ScheduleDateActivity days = (ScheduleDateActivity) build(dayRequest);
        waitFor(() -> list(days).getAdapter() != null);
        // the last working day lies ahead, so all its slots are offered
        int last = list(days).getAdapter().getItemCount() - 1;
        // The day's label in txtName is passed on unchanged as the date extra.
        String day = text(row(days, last), R.id.txtName);
        row(days, last).performClick();
        Intent slotRequest = shadowOf(days).getNextStartedActivity();
        assertEquals(day, slotRequest.getStringExtra("date"));

        ScheduleTimingActivity slots = (ScheduleTimingActivity) build(slotRequest);
        waitFor(() -> list(slots).getAdapter() != null);
        String slot = text(row(slots, 0), R.id.txtName);
        // A slot reads like "11:00 - 11:30"; the slot itself is the failure message if the pattern
        // does not match.
        assertTrue(slot, slot.matches("\\d\\d:\\d\\d - \\d\\d:\\d\\d"));
        row(slots, 0).performClick();
        Intent menu = shadowOf(slots).getNextStartedActivity();
        assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(day, menu.getStringExtra("date"));
        assertEquals(slot, menu.getStringExtra("timing"));
        assertEquals("1", menu.getStringExtra("id"));
        assertEquals("Delivery", menu.getStringExtra("Orderdeliveryoption"));

        Intent placed = new Intent().putExtra("delivery_type", "false");
        // 3333 is simply a code to follow; the test checks that it reaches the outlet list
        // unchanged.
        shadowOf(slots).receiveResult(menu, 3333, placed);
        // Each result is handed to the parent with the intent that parent started, from slots up
        // to days and then to outlets, in that order.
        shadowOf(days).receiveResult(slotRequest, shadowOf(slots).getResultCode(), shadowOf(slots).getResultIntent());
        shadowOf(outlets).receiveResult(dayRequest, shadowOf(days).getResultCode(), shadowOf(days).getResultIntent());
        assertTrue(slots.isFinishing() && days.isFinishing() && outlets.isFinishing());
        assertEquals(3333, shadowOf(outlets).getResultCode());
        // assertSame shows that the very Intent given to the slots screen is passed up, not a
        // copy.
        assertSame(placed, shadowOf(outlets).getResultIntent());
    }

    @Test
    public void emptyListRefusalsRetryAndNoConnection() throws Exception {
        HomeActivity home = home(this);
        reply = new FixedReply(200, "[]");
        OutletList none = open(home, R.id.cardDelivery);
        assertEquals(View.VISIBLE, none.findViewById(R.id.txtNoEvent).getVisibility());
        reply.stop();

        // Elements that are no outlet, or lack a required field, are left out.
        JSONObject outlet = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")))).getJSONArray("outlets").getJSONObject(0);
        // Copying through toString leaves outlet intact for use as the valid element.
        JSONObject noEmail = new JSONObject(outlet.toString());
        noEmail.remove("email");
        // The body is [7, outlet without email, outlet]; only the last element becomes a row.
        reply = new FixedReply(200, new JSONArray().put(7).put(noEmail).put(outlet).toString());
        OutletList some = open(home, R.id.cardDelivery);
        assertEquals(outlet.getString("outletName") + ";", names(some));
        reply.stop();

        // A 401 shows the server's message and stores login as "false".
        reply = new FixedReply(401, "{\"message\":\"Please sign in again.\"}");
        open(home, R.id.cardDelivery);
        assertEquals("Please sign in again.", dialogText(R.id.message));
        assertEquals("false", prefs().getSharedValue("login"));
        reply.stop();

        reply = new FixedReply(500, "{\"message\":\"Back in five minutes.\"}");
        OutletList failed = open(home, R.id.cardDelivery);
        assertEquals("Back in five minutes.", dialogText(R.id.message));
        // Resetting api.base.url before accepting sends the retried request to the seeded server,
        // which answers with its two delivery outlets.
        System.setProperty("api.base.url", server.baseUrl());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        waitFor(() -> list(failed).getAdapter() != null);
        assertEquals("Downtown;Airport;", names(failed));

        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the screen shows the no-internet dialog.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(home, R.id.cardDelivery);
        assertEquals(context().getString(R.string.no_internet_body), dialogText(R.id.message));
    }

    @Test
    public void moreThanFourOutletsOpenOnlyTheTappedCardAndTitlesFollowTheOption() throws Exception {
        JSONObject outlet = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data.json")))).getJSONArray("outlets").getJSONObject(0);
        // Option 7 sits alongside 1, 2 and 3 and 1 appears twice. Sequence 5 - i runs from 5 for
        // O0 down to 1 for O4, so the list comes out reversed.
        int[] options = {1, 2, 3, 7, 1};
        JSONArray five = new JSONArray();
        for (int i = 0; i < options.length; i++) {
            five.put(new JSONObject(outlet.toString()).put("id", i + 1).put("outletName", "O" + i)
                    .put("sequence", 5 - i).put("orderDeliveryOption", options[i]));
        }
        HomeActivity home = home(this);
        reply = new FixedReply(200, five.toString());
        OutletList outlets = open(home, R.id.cardPickup);
        assertEquals("O4;O3;O2;O1;O0;", names(outlets));
        // Row 0 is O4 with option 1 (only_delivery), row 1 is O3 with 7 (empty text), row 2 is O2
        // with 3 (both) and row 3 is O1 with 2 (only_pickup).
        assertEquals(outlets.getString(R.string.only_delivery), text(row(outlets, 0), R.id.txtDeliveryType));
        assertEquals("", text(row(outlets, 1), R.id.txtDeliveryType));
        assertEquals(outlets.getString(R.string.both_delivery_pickup), text(row(outlets, 2), R.id.txtDeliveryType));
        assertEquals(outlets.getString(R.string.only_pickup), text(row(outlets, 3), R.id.txtDeliveryType));

        // With five outlets, the order buttons start hidden. Tapping a row shows them for that row
        // only, and tapping another row hides them on the first.
        assertEquals(View.GONE, shown(row(outlets, 1), R.id.layOrderView));
        row(outlets, 1).performClick();
        assertEquals(View.VISIBLE, shown(row(outlets, 1), R.id.layOrderView));
        row(outlets, 3).performClick();
        assertEquals(View.GONE, shown(row(outlets, 1), R.id.layOrderView));
        assertEquals(View.VISIBLE, shown(row(outlets, 3), R.id.layOrderView));
    }
}
