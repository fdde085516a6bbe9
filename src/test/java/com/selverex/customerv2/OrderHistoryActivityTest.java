/*
 * Checks the order history list, an order's detail screen and the order-lines screen against the
 * seeded server. When a case needs JSON that the seed lacks, a FixedReply with a fixed status and
 * handmade body takes its place. answerWith stops any running FixedReply before starting the next,
 * and the @After hook stops the last one, so only one is alive at a time. Lists are measured and
 * laid out by hand before rows are read, since view holders exist only for laid-out rows.
 */
package com.selverex.customerv2;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.common.CommonUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * My orders, an order's detail and its lines, against the server in stubs/
 * (the demo customer's seeded order CP-1001, batch B100001, paid in cash).
 */
public class OrderHistoryActivityTest extends ServerTest {
    /**
     * The last FixedReply started, kept so that it can be stopped before the next one and after
     * the test.
     */
    private FixedReply reply;

    @After
    public void stopReply() {
        if (reply != null) {
            reply.stop();
        }
    }

    private void answerWith(String body) throws IOException {
        // Stopping first keeps two fixed replies from running at once when a test switches bodies
        // partway through.
        stopReply();
        reply = new FixedReply(200, body);
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static RecyclerView list(View parent) {
        RecyclerView recyclerView = parent.findViewById(R.id.my_recycler_view);
        // measure(0, 0) passes UNSPECIFIED specs. The fixed 1080 by 20000 layout is tall enough
        // that every row of these short lists gets a bound view holder.
        recyclerView.measure(0, 0);
        recyclerView.layout(0, 0, 1080, 20000);
        return recyclerView;
    }

    private static View row(View parent, int position) {
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so a
        // row outside the laid-out area throws NullPointerException here.
        return list(parent).findViewHolderForAdapterPosition(position).itemView;
    }

    private static View root(Activity activity) {
        // The decor view is the window's root, so list and row can find views anywhere in the
        // activity through it.
        return activity.getWindow().getDecorView();
    }

    private ViewConfirmOrder viewOrder(String batchNo) {
        ViewConfirmOrder order = start(ViewConfirmOrder.class, new Intent().putExtra("batch_no", batchNo));
        // Either outcome ends the wait: an adapter means the order was parsed, and a visible
        // txtNoRecord means it was not. That way both success and failure can be asserted.
        waitFor(() -> list(root(order)).getAdapter() != null || order.findViewById(R.id.txtNoRecord).getVisibility() == View.VISIBLE);
        return order;
    }

    private static List<Integer> rowTypes(ViewConfirmOrder order) {
        RecyclerView rows = list(root(order));
        List<Integer> types = new ArrayList<>();
        // View types are read from the adapter, not from laid-out rows, so every section is
        // counted whether or not it was bound.
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            types.add(rows.getAdapter().getItemViewType(i));
        }
        return types;
    }

    @Test
    public void myOrdersListsTheOrdersAndOpensOneByItsBatch() throws Exception {
        signIn("demo@example.com", "demo1234");
        OrderHistoryActivity orders = start(OrderHistoryActivity.class, new Intent());
        waitFor(() -> list(root(orders)).getAdapter() != null);
        View card = row(root(orders), 0);
        assertEquals("Downtown", text(card, R.id.txtOutletName));
        assertEquals("Order id: CP-1001", text(card, R.id.txtOrderId));
        // The expected date comes from getDateTimeCombFromUTC at run time rather than from a
        // literal, so it matches whatever that method yields on the test machine.
        assertEquals(new CommonUtils().getDateTimeCombFromUTC("2025-01-12T18:30:00"), text(card, R.id.txtOrderDate));
        assertEquals("$26.76", text(card, R.id.txtOrderAmount));
        assertEquals("Placed", text(card, R.id.txtStatus));

        card.performClick();
        // getNextStartedActivity hands back the intent that the card click started, with the batch
        // number it carried.
        Intent detail = shadowOf(orders).getNextStartedActivity();
        assertEquals(ViewConfirmOrder.class.getName(), detail.getComponent().getClassName());
        assertEquals("B100001", detail.getStringExtra("batch_no"));
    }

    @Test
    public void noOrdersPartialListAndRefusalAreShown() throws Exception {
        // No signIn here, so the server refuses with its authorization message and login is stored
        // as "false".
        OrderHistoryActivity refused = start(OrderHistoryActivity.class, new Intent());
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("Authorization has been denied for this request.", dialogText(R.id.message));
        assertEquals("false", prefs().getSharedValue("login"));

        // An empty array makes the list show txtNoEvent instead of rows.
        answerWith("[]");
        OrderHistoryActivity none = start(OrderHistoryActivity.class, new Intent());
        waitFor(() -> none.findViewById(R.id.txtNoEvent).getVisibility() == View.VISIBLE);

        String order = "{\"id\":1,\"orderId\":\"A-1\",\"orderDate\":\"x\",\"orderAmount\":\"5\",\"currency\":\"$\","
                + "\"batchNo\":\"B1\",\"orderDeliveryStatus\":\"Placed\",\"outletName\":\"Downtown\"}";
        // The body holds two identical complete orders with only an id element between them; the
        // screen is expected to show a single row from it.
        answerWith("[" + order + ",{\"id\":2}," + order + "]");
        OrderHistoryActivity partial = start(OrderHistoryActivity.class, new Intent());
        waitFor(() -> list(root(partial)).getAdapter() != null);
        assertEquals(1, list(root(partial)).getAdapter().getItemCount());
    }

    @Test
    public void orderDetailShowsHeaderItemsWithAddOnsTaxesNoteAndAmountToPay() {
        ViewConfirmOrder order = viewOrder("B100001");
        // Types 0, 1, 3, 4 and 9 are the header, the item lines, the taxes, the note and the
        // amount to pay, in the order the row() calls below read them.
        assertEquals(Arrays.asList(0, 1, 3, 4, 9), rowTypes(order));
        View header = row(root(order), 0);
        assertEquals("Downtown", text(header, R.id.txtRestaurantName));
        assertEquals("Order id: CP-1001\n" + new CommonUtils().getDateTimeCombFromUTC("2025-01-12T18:30:00")
                + "\nPayment mode: Cash", text(header, R.id.txtAddress));
        assertEquals(View.GONE, header.findViewById(R.id.txtDateTiming).getVisibility());
        // Rows 1 and 2 hold nested lists, so row is applied twice: once to reach the section and
        // once to reach a line within it.
        View margherita = row(row(root(order), 1), 0);
        // An add-on is shown under its item as a second line that starts with "+ ".
        assertEquals("Margherita\n+ Cheese", text(margherita, R.id.txtTitle));
        assertEquals("Qty:- 2", text(margherita, R.id.txtQty));
        assertEquals("$20.00", text(margherita, R.id.txtItemPrice));
        assertEquals("Cola", text(row(row(root(order), 1), 1), R.id.txtTitle));
        View tax = row(row(root(order), 2), 0);
        assertEquals("Sales tax", text(tax, R.id.txtTitle));
        assertEquals("$1.76", text(tax, R.id.txtItemPrice));
        assertEquals("Ring the bell", text(row(root(order), 3), R.id.et_note));
        assertEquals("$26.76", text(row(root(order), 4), R.id.txtSubTotalPrice));
    }

    @Test
    public void orderParseRulesForPaymentsTaxesAndTheAmountToPay() throws Exception {
        // base leaves its closing brace off, so each case appends its own orderpayments and
        // ordertaxes and closes the object.
        String base = "{\"orderid\":\"A-1\",\"orderdate\":\"x\",\"orderdeliveryoption\":\"Pickup\",\"ordertotalwithtax\":\"10\","
                + "\"note\":\"\",\"orderTipAmount\":\"0\",\"deliverycharges\":\"0\",\"coupondiscount\":\"0\",\"rewardpointdiscount\":\"0\","
                + "\"freshrewardpoints\":\"0\",\"outletName\":\"Downtown\",\"orderamount\":\"9.5\",\"currency\":\"$\",\"customer\":[],"
                + "\"orderdetails\":[],\"scheduleorderdate\":\"06/20/2025 11:00 - 11:30\",";
        answerWith(base + "\"orderpayments\":[],\"ordertaxes\":[]}");
        ViewConfirmOrder unpaid = viewOrder("A");
        // With ordertaxes empty, the tax row (type 3) is left out, so the amount to pay moves up
        // to position 3.
        assertEquals(Arrays.asList(0, 1, 4, 9), rowTypes(unpaid));
        // With no payments, the amount to pay shows only the currency sign and not orderamount.
        assertEquals("$", text(row(root(unpaid), 3), R.id.txtSubTotalPrice));
        View header = row(root(unpaid), 0);
        // A scheduled order gets "Scheduled for " plus scheduleorderdate, and the view is shown;
        // on the seeded order it was GONE.
        assertEquals("Scheduled for 06/20/2025 11:00 - 11:30", text(header, R.id.txtDateTiming));
        assertEquals(View.VISIBLE, header.findViewById(R.id.txtDateTiming).getVisibility());

        answerWith(base + "\"orderpayments\":[{\"paymode\":\"Online\"}],\"ordertaxes\":[{\"taxName\":\"T\",\"amount\":\"1\"}]}");
        ViewConfirmOrder paid = viewOrder("A");
        assertEquals(Arrays.asList(0, 1, 3, 4, 9), rowTypes(paid));
        // Once a payment exists, orderamount 9.5 is shown with two decimals as $9.50;
        // ordertotalwithtax 10 is not the figure shown.
        assertEquals("$9.50", text(row(root(paid), 4), R.id.txtSubTotalPrice));

        // A body with only orderid cannot be read as an order, so the screen falls back to
        // txtNoRecord.
        answerWith("{\"orderid\":\"A-1\"}");
        ViewConfirmOrder broken = viewOrder("A");
        assertEquals(View.VISIBLE, broken.findViewById(R.id.txtNoRecord).getVisibility());
    }

    @Test
    public void orderLinesShowNameQuantityAmountAndNote() throws Exception {
        signIn("demo@example.com", "demo1234");
        OrderHistoryDetailActivity lines = start(OrderHistoryDetailActivity.class, new Intent().putExtra("orderId", "CP-1001"));
        waitFor(() -> list(root(lines)).getAdapter() != null);
        View margherita = row(root(lines), 0);
        assertEquals("Margherita", text(margherita, R.id.txtItemName));
        assertEquals("Qty:- 2", text(margherita, R.id.txtQty));
        assertEquals("$20.00", text(margherita, R.id.txtAmount));
        assertEquals("Well done", text(margherita, R.id.txtNote));
        // The second line has no note, and its note view is hidden rather than shown empty.
        assertEquals(View.GONE, row(root(lines), 1).findViewById(R.id.txtNote).getVisibility());
    }
}
