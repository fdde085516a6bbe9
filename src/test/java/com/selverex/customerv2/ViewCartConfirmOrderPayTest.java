/*
 * Drives real activities from the home screen through the outlet list, menu and cart to the
 * confirm screen against the local test server, building each next activity from the intent the
 * previous one started. The chain list is the state the helpers share: open takes its last
 * activity's pending intent, builds it and appends it, so each open must follow a click that
 * starts something. checkout stops with the confirm screen started but not built, and confirm
 * builds it and waits for its tips. The tests then click presets, the custom tip and Check out,
 * and read the totals, the tip highlight, the order JSON handed to payment and the dialogs that
 * server refusals raise.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.nex3z.notificationbadge.NotificationBadge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The confirm screen and its tips, opened by a cart's Check out, against the server in
 * stubs/. Its static helpers (the chain from the home screen to the confirm screen) serve
 * PaymentActivityTest too.
 */
public class ViewCartConfirmOrderPayTest extends ServerTest {

    /** Opens what the chain's last activity started and adds it to the chain. */
    static Activity open(ServerTest test, List<Activity> chain) {
        Activity last = chain.get(chain.size() - 1);
        // peek leaves the intent in place while waiting, since a start can come only after a
        // server reply; getNextStartedActivity then removes it so the next open finds the one
        // after.
        test.waitFor(() -> shadowOf(last).peekNextStartedActivity() != null);
        Activity next = build(shadowOf(last).getNextStartedActivity());
        chain.add(next);
        return next;
    }

    /**
     * From the home screen's card: Order now on an outlet, its first item with its first add-on,
     * the cart's Check out (as a guest when signed out); the confirm screen is left started, not
     * yet opened. The chain holds home, outlet list, menu and cart.
     */
    static List<Activity> checkout(ServerTest test, int card, int outlet) throws Exception {
        HomeActivity home = home(test);
        OutletList outlets = outlets(home, card);
        // The chain starts with the home screen and the outlet list opened from the given card.
        List<Activity> chain = new ArrayList<>(Arrays.asList(home, outlets));
        // Rows can be clicked only once the list has an adapter, so wait for it.
        test.waitFor(() -> list(outlets).getAdapter() != null);
        row(outlets, outlet).findViewById(R.id.btnOrderNow).performClick();
        Activity menu = open(test, chain);
        test.waitFor(() -> list(menu).getAdapter() != null);
        ((ViewGroup) row(menu, 1).findViewById(R.id.layAddons)).getChildAt(1).performClick();
        row(menu, 1).findViewById(R.id.txtAdd).performClick();
        menu.findViewById(R.id.layCart).performClick();
        Activity cart = open(test, chain);
        // Waits until every row of view type 3 in the static MenuActivity.viewCartList has its
        // address list filled, so Check out runs with the addresses loaded.
        test.waitFor(() -> MenuActivity.viewCartList.stream().noneMatch(b -> b.getViewType() == 3 && b.getAddressBeanArrayList().isEmpty()));
        cart.findViewById(R.id.txtCheckOut).performClick();
        // Signed out, Check out starts a guest screen; instead of driving it, the test registers
        // the guest on the server itself and returns result 1235 with the guest id as "gci".
        if (!"true".equals(test.prefs().getSharedValue("login"))) {
            String gci = call(test, "//api/accounts/registerasguest?guestuserName=Ann&guestEmail=ann@example.com&guestMobile=5550100");
            shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivity(), 1235, new Intent().putExtra("gci", gci));
        }
        return chain;
    }

    /** The confirm screen, opened from the chain, once its preset tips are in. */
    static ViewCartConfirmOrderActivity confirm(ServerTest test, List<Activity> chain) {
        ViewCartConfirmOrderActivity confirm = (ViewCartConfirmOrderActivity) open(test, chain);
        // Waits until the tip list in row 1 has its adapter, so presets can be read.
        test.waitFor(() -> tips(confirm).getAdapter() != null);
        return confirm;
    }

    private static RecyclerView tips(Activity confirm) {
        RecyclerView tips = row(confirm, 1).findViewById(R.id.my_recycler_view);
        // A RecyclerView creates its row views only during layout; measuring and laying it out at
        // 1000 by 200 on every call lets findViewHolderForAdapterPosition find the presets in
        // their latest state.
        tips.measure(0, 0);
        tips.layout(0, 0, 1000, 200);
        return tips;
    }

    private static View preset(Activity confirm, int position) {
        return tips(confirm).findViewHolderForAdapterPosition(position).itemView;
    }

    /** The highlighted preset, -1 for none. */
    private static int picked(Activity confirm) {
        for (int i = 0; i < tips(confirm).getAdapter().getItemCount(); i++) {
            // A preset counts as picked when its card background is colorPrimary; the loop stops
            // at the first such card.
            if (((CardView) preset(confirm, i)).getCardBackgroundColor().getDefaultColor() == confirm.getColor(R.color.colorPrimary)) {
                return i;
            }
        }
        return -1;
    }

    /** The to-pay row (second to last), the bottom total and the tip field. */
    private static String totals(Activity confirm) {
        // The to-pay row is second to last; with no tip the tip field is empty, so the string ends
        // in "tip ", as in "$13.30 $13.30 tip ".
        return text(row(confirm, list(confirm).getAdapter().getItemCount() - 2), R.id.txtSubTotalPrice) + " "
                + text(confirm.findViewById(R.id.layCheckOut), R.id.txtSubTotalPriceOFConfirm) + " tip " + text(row(confirm, 1), R.id.et_note);
    }

    @Test
    public void confirmShowsThePreviewRowsAndTheItemCount() throws Exception {
        signIn("demo@example.com", "demo1234");
        ViewCartConfirmOrderActivity confirm = confirm(this, checkout(this, R.id.cardDelivery, 0));
        List<Integer> types = new ArrayList<>();
        for (int i = 0; i < list(confirm).getAdapter().getItemCount(); i++) {
            types.add(list(confirm).getAdapter().getItemViewType(i));
        }
        // The row types in order; the helpers rely on this layout, with row 1 (type 8) holding the
        // tips and the row before the last (type 9) the to-pay amount.
        assertEquals(Arrays.asList(0, 8, 1, 2, 5, 6, 3, 7, 9, 4), types);
        // One $10.00 item ordered from outlet 0 by delivery, with the Home address and a $2.50
        // delivery charge.
        assertEquals("Downtown", text(row(confirm, 0), R.id.txtRestaurantName));
        assertEquals("$10.00", text(row(confirm, 3), R.id.txtSubTotalPrice));
        assertTrue(text(row(confirm, 5), R.id.txtReward).contains(" 0.50 "));
        assertEquals(confirm.getString(R.string.delivery_address) + "(Home)", text(row(confirm, 7), R.id.txtTitlDeliveryAddress));
        assertEquals("$2.50", text(row(confirm, 7), R.id.txtDeliveryCharge));
        assertEquals("$13.30 $13.30 tip ", totals(confirm));
        // The badge counts the one item added in checkout.
        assertEquals("1", ((NotificationBadge) confirm.findViewById(R.id.badgeCount)).getTextView().getText().toString());
    }

    @Test
    public void tipsInPercentCustomAndClearedKeepTheTotalsInStep() throws Exception {
        signIn("demo@example.com", "demo1234");
        List<Activity> chain = checkout(this, R.id.cardDelivery, 0);
        ViewCartConfirmOrderActivity confirm = confirm(this, chain);
        assertEquals("10.00%", text(preset(confirm, 0), R.id.txtTip));
        // No preset is highlighted until one is clicked.
        assertEquals(-1, picked(confirm));

        preset(confirm, 0).performClick();
        // 10% of the $10.00 subtotal is $1.00, so $13.30 becomes $14.30 in both places and the tip
        // field shows $1.00.
        assertEquals("$14.30 $14.30 tip $1.00", totals(confirm));
        assertEquals(0, picked(confirm));
        // Clear removes both the tip and the highlight, going back to $13.30.
        row(confirm, 1).findViewById(R.id.txtTipClear).performClick();
        assertEquals("$13.30 $13.30 tip ", totals(confirm));
        assertEquals(-1, picked(confirm));

        preset(confirm, 0).performClick();
        row(confirm, 1).findViewById(R.id.card_viewCustomTip).performClick();
        Dialog custom = ShadowDialog.getLatestDialog();
        // For an outlet with percent tips the custom tip asks for a percent.
        assertEquals(confirm.getString(R.string.tip_percent), ((EditText) custom.findViewById(R.id.et_tip)).getHint().toString());
        custom.findViewById(R.id.button_accept).performClick();
        // Accept with an empty field leaves the dialog open.
        assertTrue(custom.isShowing());
        ((EditText) custom.findViewById(R.id.et_tip)).setText("15.25");
        custom.findViewById(R.id.button_accept).performClick();
        // 1.525 shows as 1.52, and the total adds that same rounded tip.
        assertEquals("$14.82 $14.82 tip $1.52", totals(confirm));
        // A custom tip drops the highlight of preset 0, which was picked just before the dialog
        // opened.
        assertEquals(-1, picked(confirm));

        // 15.25 % is no preset's value any more: the order goes out with tipId 0.
        confirm.findViewById(R.id.txtCheckOut).performClick();
        // Check out starts the payment screen; its intent carries the created order as JSON in
        // "response" and the amount as "totalPay".
        Intent payment = open(this, chain).getIntent();
        JSONObject order = new JSONObject(payment.getStringExtra("response"));
        assertEquals(0, order.getInt("tipId"));
        assertEquals(1.52, order.getDouble("tipAmount"), 0);
        assertEquals("14.82", payment.getStringExtra("totalPay"));
    }

    @Test
    public void confirmCreatesTheGuestOrderWithAnAmountTipAndOpensPayment() throws Exception {
        // Signed out, so checkout goes through the guest branch; pickup card, second outlet of
        // that list.
        List<Activity> chain = checkout(this, R.id.cardPickup, 1);
        ViewCartConfirmOrderActivity confirm = confirm(this, chain);
        // With amount tips the custom tip card is hidden.
        assertEquals(View.GONE, row(confirm, 1).findViewById(R.id.card_viewCustomTip).getVisibility());
        assertEquals("$3.00", text(preset(confirm, 1), R.id.txtTip));
        preset(confirm, 1).performClick();
        // The $3.00 tip on a pre-tip total of $7.86 - $3.00 = $4.86.
        assertEquals("$7.86 $7.86 tip $3.00", totals(confirm));

        confirm.findViewById(R.id.txtCheckOut).performClick();
        Intent payment = open(this, chain).getIntent();
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        JSONObject order = new JSONObject(payment.getStringExtra("response"));
        // A preset sends its own tipId, here 4 for the second preset, where the custom tip sent 0.
        assertEquals(4, order.getInt("tipId"));
        assertEquals(7.86, order.getDouble("totalPayableAmount"), 0);
        assertEquals("7.86", payment.getStringExtra("totalPay"));
        // The pickup choice made on the home card reaches the payment screen.
        assertTrue(payment.getBooleanExtra("isPickupSelected", false));
    }

    @Test
    public void refusalsShowTheServersMessageAndRetryTheirRequest() throws Exception {
        signIn("demo@example.com", "demo1234");
        ViewCartConfirmOrderActivity confirm = confirm(this, checkout(this, R.id.cardDelivery, 0));
        // The address was deleted on another device since the preview: the create call's
        // orderException, retried (6) on demand.
        call(this, "//api/customer/deleteAddress?id=1");
        confirm.findViewById(R.id.txtCheckOut).performClick();
        String noAddress = "Please choose a delivery address.";
        // The refusal's text arrives in a dialog only after the server answers, hence the wait.
        waitFor(() -> dialogText(R.id.message).equals(noAddress));
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.button_accept).performClick();
        // Accepting resends the create call; a new dialog with the same text shows the retry
        // happened and was refused again.
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && dialogText(R.id.message).equals(noAddress));

        // A token the server does not know gets a 401 on the next call.
        prefs().saveSharedValue("access_token", "expired");
        confirm.findViewById(R.id.txtCheckOut).performClick();
        // On the 401 the app stores "false" under "login" and shows the server's message.
        waitFor(() -> "false".equals(prefs().getSharedValue("login")));
        assertEquals("Authorization has been denied for this request.", dialogText(R.id.message));
        // No payment screen is started after a refusal.
        assertEquals(null, shadowOf(confirm).getNextStartedActivity());
    }
}
