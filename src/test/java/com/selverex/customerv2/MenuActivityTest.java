/*
 * Walks the ordering path the way a user does. A home screen card opens the outlet list, Order now
 * opens MenuActivity, the cart bar opens ViewCartActivity, and the cart leads on to the coupon,
 * address and sign-in screens. Each next activity is built from the intent the previous one
 * recorded, and results are handed back by hand through receiveResult. Menu and cart share the
 * static MenuActivity.viewCartList, so assertions read cart state there as well as from the rows.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.Model.MenuItemsBean;
import com.common.ConfirmationAlertRetry;
import com.nex3z.notificationbadge.NotificationBadge;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The menu and the cart, from an outlet's Order now, against the server in stubs/.
 */
public class MenuActivityTest extends ServerTest {

    /** The menu of the first outlet that the home screen's card lists, opened by its Order now. */
    private MenuActivity openMenu(int card) {
        OutletList outlets = outlets(home(this), card);
        // The outlet list comes from the server, so its first row exists only once the adapter is
        // set.
        waitFor(() -> list(outlets).getAdapter() != null);
        row(outlets, 0).findViewById(R.id.btnOrderNow).performClick();
        // Robolectric records the start instead of running it, so the menu is built from that
        // intent.
        MenuActivity menu = (MenuActivity) build(shadowOf(outlets).getNextStartedActivity());
        waitFor(() -> list(menu).getAdapter() != null);
        return menu;
    }

    private ViewCartActivity openCart(MenuActivity menu) {
        // The cart bar starts the cart, which is built from the recorded intent in the same way.
        menu.findViewById(R.id.layCart).performClick();
        return (ViewCartActivity) build(shadowOf(menu).getNextStartedActivity());
    }

    /** Ticks add-ons of a menu row by place (0 is the group title). */
    private static void tick(View menuRow, int... children) {
        for (int child : children) {
            ((ViewGroup) menuRow.findViewById(R.id.layAddons)).getChildAt(child).performClick();
        }
    }

    private static List<Integer> viewTypes() {
        // Shows the order of row kinds without going through the adapter. As the assertions here
        // use them, 4 is the restaurant, 0 an item, 1 sign-in or rewards, 2 the coupon, 6 the
        // note, 5 pickup or delivery and 3 the address list.
        return MenuActivity.viewCartList.stream().map(MenuItemsBean::getViewType).collect(Collectors.toList());
    }

    private static int addressCount(ViewCartActivity cart, int position) {
        // Grows as the address list loads, so tests wait on this count rather than on the request.
        return ((ViewGroup) row(cart, position).findViewById(R.id.layAddressList)).getChildCount();
    }

    /** Opens the picker the activity started, picks its first entry and hands the result back. */
    private void pickFirst(Activity from) {
        // The caller has just clicked the field that opens the picker, so the next started
        // activity is the picker.
        Intent request = shadowOf(from).getNextStartedActivity();
        Activity picker = build(request);
        waitFor(() -> list(picker).getAdapter() != null);
        row(picker, 0).performClick();
        // The picker sets its result when its row is clicked, and Robolectric doesn't pass it
        // between activities built separately, so it is delivered by hand.
        shadowOf(from).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void menuAddsItemsWithAddOnsAndOpensTheCartWithItsExtras() {
        MenuActivity menu = openMenu(R.id.cardDelivery);
        assertEquals("Margherita", text(row(menu, 1), R.id.txtTitle));
        assertEquals("$8.50", text(row(menu, 1), R.id.txtItemPrice));
        // Add-on 1 is the first entry under the group title; the totals below show it adds 1.50.
        tick(row(menu, 1), 1);
        row(menu, 1).findViewById(R.id.txtAdd).performClick();
        row(menu, 4).findViewById(R.id.txtAdd).performClick();
        row(menu, 4).findViewById(R.id.txtAdd).performClick();

        MenuItemsBean margherita = MenuActivity.viewCartList.get(0);
        // Both entries are items; the other cart rows are added only when the cart opens.
        assertEquals(Arrays.asList(0, 0), viewTypes());
        assertEquals(1, margherita.getQty());
        assertEquals("$", margherita.getCurrency());
        assertTrue(margherita.getAddOnsList().get(0).getAddOnItemList().get(0).isAddToCart());
        assertEquals(2, MenuActivity.viewCartList.get(1).getQty());
        assertEquals("3 item(s)", text(menu, R.id.txtCartCount));
        // 8.50 + 1.50 for Margherita with its add-on, plus 2 x 2.00 for the second item, makes
        // 14.00 over 3 items.
        assertEquals("$14.00", text(menu, R.id.txtCartTotal));

        menu.findViewById(R.id.layCart).performClick();
        Intent cart = shadowOf(menu).getNextStartedActivity();
        assertEquals(ViewCartActivity.class.getName(), cart.getComponent().getClassName());
        // Every extra the menu was opened with reaches the cart unchanged.
        for (String key : menu.getIntent().getExtras().keySet()) {
            assertEquals(key, menu.getIntent().getExtras().get(key), cart.getExtras().get(key));
        }
    }

    @Test
    public void cartResultsBringTheMenuInStepAndAnOrderIsHandedUp() {
        MenuActivity menu = openMenu(R.id.cardDelivery);
        row(menu, 1).findViewById(R.id.txtAdd).performClick();
        row(menu, 4).findViewById(R.id.txtAdd).performClick();
        menu.findViewById(R.id.layCart).performClick();
        Intent cartIntent = shadowOf(menu).getNextStartedActivity();
        ViewCartActivity cart = (ViewCartActivity) build(cartIntent);

        // Minus on a quantity of 1 removes the item, and the cart's result names it by deleted_id.
        row(cart, 1).findViewById(R.id.txtMinus).performClick();
        assertEquals("11", shadowOf(cart).getResultIntent().getStringExtra("deleted_id"));
        // Once the result is delivered, the menu applies the deletion to its own row and count.
        shadowOf(menu).receiveResult(cartIntent, shadowOf(cart).getResultCode(), shadowOf(cart).getResultIntent());
        assertEquals(View.GONE, row(menu, 1).findViewById(R.id.txtQty).getVisibility());
        assertEquals("1 item(s)", text(menu, R.id.txtCartCount));

        Intent placed = new Intent().putExtra("delivery_type", "false");
        // 3333, the placed-order code, makes the menu finish and pass the same intent object up
        // with that code.
        shadowOf(menu).receiveResult(cartIntent, 3333, placed);
        assertTrue(menu.isFinishing());
        assertEquals(3333, shadowOf(menu).getResultCode());
        assertSame(placed, shadowOf(menu).getResultIntent());
    }

    @Test
    public void cartKeepsTotalsInStepAndRefusesDeliveryUnderTheMinimum() {
        MenuActivity menu = openMenu(R.id.cardDelivery);
        tick(row(menu, 1), 1, 2);
        row(menu, 1).findViewById(R.id.txtAdd).performClick();
        row(menu, 4).findViewById(R.id.txtAdd).performClick();
        ViewCartActivity cart = openCart(menu);

        // Opening the cart adds the restaurant, sign-in, note and pickup-or-delivery rows around
        // the two items; signed out, there is no coupon or address row.
        assertEquals(Arrays.asList(4, 0, 0, 1, 6, 5), viewTypes());
        assertEquals("Downtown", text(row(cart, 0), R.id.txtRestaurantName));
        assertEquals(View.VISIBLE, row(cart, 3).findViewById(R.id.layLogin).getVisibility());
        assertEquals(View.VISIBLE, row(cart, 5).findViewById(R.id.layPickup).getVisibility());
        // 8.50 + 1.50 + 0.75 for Margherita with both add-ons, plus 2.00, makes 12.75.
        assertEquals("$12.75", text(cart, R.id.txtSubTotalPrice));
        row(cart, 1).findViewById(R.id.txtPlus).performClick();
        // 2 x (8.50 + 1.50 + 0.75) + 2.00
        assertEquals("$23.50", text(cart, R.id.txtSubTotalPrice));
        // The item row shows its line total: 2 x 10.75 = 21.50.
        assertEquals("$21.50", text(row(cart, 1), R.id.txtItemPrice));
        assertEquals("3", ((NotificationBadge) cart.findViewById(R.id.badgeCount)).getTextView().getText().toString());

        // Two minuses take Margherita from 2 to 0, which removes its row and leaves a cart of
        // 2.00.
        row(cart, 1).findViewById(R.id.txtMinus).performClick();
        row(cart, 1).findViewById(R.id.txtMinus).performClick();
        assertEquals(Arrays.asList(4, 0, 1, 6, 5), viewTypes());
        ((EditText) row(cart, 3).findViewById(R.id.et_note)).setText("Ring twice");
        // The note field writes through to its bean in the shared list.
        assertEquals("Ring twice", MenuActivity.viewCartList.get(3).getDeliveryNote());

        cart.findViewById(R.id.txtCheckOut).performClick();
        // At 2.00 the cart is under the 10 minimum for delivery, so checkout stops at the dialog
        // and starts nothing.
        assertEquals("A minimum order of $10 is required for delivery.", dialogText(R.id.message));
        assertEquals(null, shadowOf(cart).getNextStartedActivity());

        // After switching to pickup the checkout goes through, and a signed-out customer is sent
        // to guest sign-in with type 2.
        row(cart, 4).findViewById(R.id.rdPickup).performClick();
        cart.findViewById(R.id.txtCheckOut).performClick();
        Intent guest = shadowOf(cart).getNextStartedActivity();
        assertEquals(SigninGuest.class.getName(), guest.getComponent().getClassName());
        assertEquals("2", guest.getStringExtra("type"));
    }

    @Test
    public void signedInCartAppliesRewardsAndCouponAndChecksOut() throws Exception {
        signIn("demo@example.com", "demo1234");
        MenuActivity menu = openMenu(R.id.cardDelivery);
        tick(row(menu, 1), 1);
        row(menu, 1).findViewById(R.id.txtAdd).performClick();
        ViewCartActivity cart = openCart(menu);
        // Signed in, the rewards and coupon rows appear, plus the address row for delivery; the
        // address list loads separately.
        assertEquals(Arrays.asList(4, 0, 1, 2, 6, 5, 3), viewTypes());
        waitFor(() -> addressCount(cart, 6) == 1);
        assertEquals("$5.00", text(row(cart, 2), R.id.txtCreditAmount));
        // Ticking the checkbox redeems the 5.00 of rewards, which is sent below as
        // redeemRewardPoints.
        row(cart, 2).findViewById(R.id.checkbox).performClick();
        // Makes two units, checked below as units 2.
        row(cart, 1).findViewById(R.id.txtPlus).performClick();

        row(cart, 3).findViewById(R.id.txtApplyCoupon).performClick();
        Intent couponRequest = shadowOf(cart).getNextStartedActivity();
        assertEquals("1", couponRequest.getStringExtra("id"));
        Activity coupons = build(couponRequest);
        waitFor(() -> list(coupons).getAdapter() != null);
        assertEquals("SAVE10", text(row(coupons, 0), R.id.txtName));
        row(coupons, 0).performClick();
        // The chosen coupon comes back through the list's own result code and intent.
        shadowOf(cart).receiveResult(couponRequest, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("Coupon applied: SAVE10", text(row(cart, 3), R.id.txtCouponCode));

        // Pickup drops the address row (type 3), and delivery brings it back at the end.
        row(cart, 5).findViewById(R.id.rdPickup).performClick();
        assertEquals(Arrays.asList(4, 0, 1, 2, 6, 5), viewTypes());
        row(cart, 5).findViewById(R.id.rdDelivery).performClick();
        assertEquals(Arrays.asList(4, 0, 1, 2, 6, 5, 3), viewTypes());

        cart.findViewById(R.id.txtCheckOut).performClick();
        // The confirm screen starts only after the server replies, so the test waits for it.
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        Intent confirm = shadowOf(cart).getNextStartedActivity();
        assertEquals(ViewCartConfirmOrderActivity.class.getName(), confirm.getComponent().getClassName());
        // request_response holds the order JSON that was sent, and response holds the server's
        // reply, here with a coupon discount of 2.00.
        JSONObject body = new JSONObject(confirm.getStringExtra("request_response"));
        JSONObject item = body.getJSONArray("orderItems").getJSONObject(0);
        assertEquals(2, item.getInt("units"));
        assertEquals("Extras", item.getJSONArray("addons").getJSONObject(0).getString("group"));
        assertEquals("[101]", item.getJSONArray("addonsSelected").toString());
        // addonTotalPrice stays at 1.50 although units is 2.
        assertEquals(1.5, item.getDouble("addonTotalPrice"), 0);
        // 1 means delivery here; the guest pickup test gets 2.
        assertEquals(1, body.getInt("orderDeliveryOption"));
        assertEquals(1, body.getInt("CustomerAddressId"));
        assertEquals("SAVE10", body.getString("couponCode"));
        assertTrue(body.getBoolean("redeemRewardPoints"));
        assertEquals(2.0, new JSONObject(confirm.getStringExtra("response")).getDouble("applicableCouponDiscount"), 0);

        row(cart, 3).findViewById(R.id.txtRemoveCoupon).performClick();
        assertEquals(View.VISIBLE, row(cart, 3).findViewById(R.id.txtApplyCoupon).getVisibility());
    }

    @Test
    public void addressesAreAddedEditedAndDeletedFromTheCart() throws Exception {
        signIn("demo@example.com", "demo1234");
        MenuActivity menu = openMenu(R.id.cardDelivery);
        row(menu, 4).findViewById(R.id.txtAdd).performClick();
        ViewCartActivity cart = openCart(menu);
        // One saved address to start with.
        waitFor(() -> addressCount(cart, 6) == 1);

        row(cart, 6).findViewById(R.id.txtAddAddress).performClick();
        Intent addRequest = shadowOf(cart).getNextStartedActivity();
        // The add screen is built from the request, and its state and city are filled through
        // pickers.
        Activity add = build(addRequest);
        ((EditText) add.findViewById(R.id.et_title)).setText("Work");
        ((EditText) add.findViewById(R.id.et_address)).setText("5 Office Plaza");
        ((EditText) add.findViewById(R.id.et_zipCode)).setText("10002");
        add.findViewById(R.id.et_state).performClick();
        pickFirst(add);
        add.findViewById(R.id.et_city).performClick();
        pickFirst(add);
        add.findViewById(R.id.btnSubmit).performClick();
        waitFor(add::isFinishing);
        // Only the result code is passed back, and the list then reaches two addresses without
        // being handed any data.
        shadowOf(cart).receiveResult(addRequest, shadowOf(add).getResultCode(), null);
        waitFor(() -> addressCount(cart, 6) == 2);

        View work = ((ViewGroup) row(cart, 6).findViewById(R.id.layAddressList)).getChildAt(1);
        assertEquals("Work", text(work, R.id.rdSelect));
        // The row joins the address, city and state with commas, then adds the zip after a space.
        assertEquals("5 Office Plaza, New York City, New York 10002", text(work, R.id.txtAddress));
        work.findViewById(R.id.rdSelect).performClick();
        // Selecting the radio marks that bean in the shared list.
        assertTrue(MenuActivity.viewCartList.get(6).getAddressBeanArrayList().get(1).isSelected());

        work.findViewById(R.id.txtEdit).performClick();
        Intent editRequest = shadowOf(cart).getNextStartedActivity();
        Activity edit = build(editRequest);
        // The edit screen opens filled with the address's values.
        assertEquals("Work", text(edit, R.id.et_title));
        ((EditText) edit.findViewById(R.id.et_title)).setText("Office");
        edit.findViewById(R.id.btnSubmit).performClick();
        waitFor(edit::isFinishing);
        shadowOf(cart).receiveResult(editRequest, shadowOf(edit).getResultCode(), null);
        // The new title shows once the reloaded list reaches the shared list.
        waitFor(() -> "Office".equals(MenuActivity.viewCartList.get(6).getAddressBeanArrayList().get(1).getTitle()));

        ((ViewGroup) row(cart, 6).findViewById(R.id.layAddressList)).getChildAt(1).findViewById(R.id.txtDelete).performClick();
        // Deleting brings the list back to one address.
        waitFor(() -> addressCount(cart, 6) == 1);
    }

    @Test
    public void signedOutCartChecksOutAsGuestOrSignsInAndRebuildsItsRows() throws Exception {
        // The pickup card, so there is no address row and no delivery minimum.
        MenuActivity menu = openMenu(R.id.cardPickup);
        row(menu, 4).findViewById(R.id.txtAdd).performClick();
        ViewCartActivity cart = openCart(menu);

        cart.findViewById(R.id.txtCheckOut).performClick();
        Intent guestRequest = shadowOf(cart).getNextStartedActivity();
        // Registers a guest with the server directly to get a gci for the guest result.
        String gci = call(this, "//api/accounts/registerasguest?guestuserName=Ann&guestEmail=ann@example.com&guestMobile=5550100");
        // A failed guest preview is sent again as a guest preview on Retry.
        FixedReply broken = new FixedReply(500, "oops");
        // 1235 is the guest screen's result code, carrying the gci.
        shadowOf(cart).receiveResult(guestRequest, 1235, new Intent().putExtra("gci", gci));
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmationAlertRetry);
        broken.stop();
        // Stopping FixedReply leaves api.base.url on its closed port, so it is pointed back at the
        // server before Retry.
        System.setProperty("api.base.url", server.baseUrl());
        ShadowDialog.getLatestDialog().findViewById(R.id.button_accept).performClick();
        waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null);
        JSONObject body = new JSONObject(shadowOf(cart).getNextStartedActivity().getStringExtra("request_response"));
        assertEquals(gci, body.getString("gci"));
        // 2 is pickup, the card this menu was opened from.
        assertEquals(2, body.getInt("orderDeliveryOption"));

        row(cart, 2).findViewById(R.id.txtLogin).performClick();
        Intent login = shadowOf(cart).getNextStartedActivity();
        assertEquals(SigninSignupActivity.class.getName(), login.getComponent().getClassName());
        signIn("demo@example.com", "demo1234");
        // Result 1001 from sign-in makes the cart rebuild its rows for a signed-in customer,
        // adding the coupon row.
        shadowOf(cart).receiveResult(login, 1001, null);
        assertEquals(Arrays.asList(4, 0, 1, 2, 6, 5), viewTypes());
        // After the rebuild, each bean's index must match its new position.
        for (int i = 2; i < MenuActivity.viewCartList.size(); i++) {
            assertEquals(i, MenuActivity.viewCartList.get(i).getIndex());
        }
        row(cart, 5).findViewById(R.id.rdDelivery).performClick();
        assertEquals(Arrays.asList(4, 0, 1, 2, 6, 5, 3), viewTypes());
        // Delivery adds the address row at the end and loads the saved address.
        waitFor(() -> addressCount(cart, 6) == 1);
    }

    @Test
    public void previewRefusalsShowTheServersMessageAndNoConnectionIsSaid() throws Exception {
        signIn("demo@example.com", "demo1234");
        MenuActivity menu = openMenu(R.id.cardDelivery);
        tick(row(menu, 1), 1);
        row(menu, 1).findViewById(R.id.txtAdd).performClick();
        ViewCartActivity cart = openCart(menu);
        waitFor(() -> addressCount(cart, 6) == 1);
        // FIVEOFF, as the coupon list hands it back, needs an order of $25.
        row(cart, 3).findViewById(R.id.txtApplyCoupon).performClick();
        // Delivered directly as the list's 8001 result, without opening the list.
        shadowOf(cart).receiveResult(shadowOf(cart).getNextStartedActivity(), 8001, new Intent().putExtra("id", 2).putExtra("name", "FIVEOFF"));
        cart.findViewById(R.id.txtCheckOut).performClick();
        // The dialog shows the server's refusal text as it was sent.
        waitFor(() -> dialogText(R.id.message).equals("The coupon code FIVEOFF needs an order of at least $25.00."));

        // Without the coupon, and the address deleted on another device: the server's orderException.
        row(cart, 3).findViewById(R.id.txtRemoveCoupon).performClick();
        // Deletes the address on the server only, so the cart still sends its id.
        call(this, "//api/customer/deleteAddress?id=1");
        cart.findViewById(R.id.txtCheckOut).performClick();
        waitFor(() -> dialogText(R.id.message).equals("Please choose a delivery address."));

        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, checkout shows the no-internet message without sending a request.
        shadowOf(manager).setActiveNetworkInfo(null);
        cart.findViewById(R.id.txtCheckOut).performClick();
        assertEquals(cart.getString(R.string.no_internet_body), dialogText(R.id.message));
    }
}
