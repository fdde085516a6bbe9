package com.selverex.customerv2;

import static com.selverex.customerv2.ViewCartConfirmOrderPayTest.checkout;
import static com.selverex.customerv2.ViewCartConfirmOrderPayTest.confirm;
import static com.selverex.customerv2.ViewCartConfirmOrderPayTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paying by cash or online (PaymentActivity, PaymentBrowser), against the server in stubs/.
 */
public class PaymentActivityTest extends ServerTest {

    /** The confirmed order's payment screen, opened from the chain. */
    private PaymentActivity payment(List<Activity> chain) {
        confirm(this, chain).findViewById(R.id.txtCheckOut).performClick();
        return (PaymentActivity) open(this, chain);
    }

    private static String batch(Activity screen) throws Exception {
        return new JSONObject(screen.getIntent().getStringExtra("response")).getString("batchNo");
    }

    /** Hands each finished activity's result to the one below it, top first. */
    private static void unwind(List<Activity> chain) {
        for (int i = chain.size() - 1; i > 0 && chain.get(i).isFinishing(); i--) {
            shadowOf(chain.get(i - 1)).receiveResult(chain.get(i).getIntent(), shadowOf(chain.get(i)).getResultCode(), shadowOf(chain.get(i)).getResultIntent());
        }
    }

    /** What the WebView does with a page of the server it is led to: asks the client, then loads it. */
    private void deliver(PaymentBrowser browser, String path) {
        String url = server.baseUrl() + path;
        WebView web = browser.findViewById(R.id.webView1);
        WebViewClient client = shadowOf(web).getWebViewClient();
        if (!client.shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
            client.onPageStarted(web, url, null);
            client.onPageFinished(web, url);
        }
    }

    private static String link(String page, String id) {
        Matcher matcher = Pattern.compile("id=\"" + id + "\" href=\"([^\"]+)\"").matcher(page);
        assertTrue(matcher.find());
        return matcher.group(1);
    }

    @Test
    public void cashPaymentStoresTheBatchAndUnwindsToTheHomeDialog() throws Exception {
        List<Activity> chain = checkout(this, R.id.cardPickup, 0);
        PaymentActivity payment = payment(chain);
        assertEquals("1 Item, To Pay: $10.80", text(payment.findViewById(R.id.toolbar), R.id.txtItemAndPay));

        payment.findViewById(R.id.txtPayCash).performClick();
        waitFor(payment::isFinishing);
        String batch = batch(payment);
        assertEquals(batch, prefs().getSharedValue("batch_no"));
        assertTrue(call(this, "//api/orders/vieworder?batchNo=" + batch).contains("{\"paymode\":\"Cash\",\"amount\":10.8}"));

        unwind(chain);
        assertTrue(chain.get(1).isFinishing());
        assertEquals(payment.getString(R.string.pikcup_success_msg) + " 20 " + payment.getString(R.string.minute), dialogText(R.id.message));
    }

    @Test
    public void onlinePaymentEndsWithSuccessOrTheFailedMessage() throws Exception {
        signIn("demo@example.com", "demo1234");
        List<Activity> chain = checkout(this, R.id.cardDelivery, 0);
        PaymentActivity payment = payment(chain);
        payment.findViewById(R.id.txtPayPayPal).performClick();
        PaymentBrowser browser = (PaymentBrowser) open(this, chain);
        WebView web = browser.findViewById(R.id.webView1);
        String gateway = "/payment/gateway?batchNo=" + batch(payment);
        assertEquals(server.baseUrl() + gateway, web.getUrl());
        String page = call(this, gateway);

        // The gateway's own page is neither paid nor cancelled.
        deliver(browser, gateway);
        assertFalse(browser.isFinishing());
        assertEquals(View.VISIBLE, web.getVisibility());
        deliver(browser, link(page, "cancel"));
        assertEquals(1007, shadowOf(browser).getResultCode());
        unwind(chain);
        assertEquals(payment.getString(R.string.sorry_your_transcation_failed), dialogText(R.id.message));

        chain.remove(browser);
        // Without the outlet's links (the process was restarted), no page counts as paid.
        String[] links = {PaymentBrowser.paymentLink, PaymentBrowser.successLink, PaymentBrowser.failedLink};
        PaymentBrowser.paymentLink = PaymentBrowser.successLink = PaymentBrowser.failedLink = "";
        payment.findViewById(R.id.txtPayPayPal).performClick();
        PaymentBrowser lost = (PaymentBrowser) open(this, chain);
        deliver(lost, gateway);
        assertEquals(1007, shadowOf(lost).getResultCode());
        chain.remove(lost);
        PaymentBrowser.paymentLink = links[0];
        PaymentBrowser.successLink = links[1];
        PaymentBrowser.failedLink = links[2];

        payment.findViewById(R.id.txtPayPayPal).performClick();
        PaymentBrowser again = (PaymentBrowser) open(this, chain);
        call(this, link(page, "pay"));
        deliver(again, link(page, "pay"));
        assertEquals(1006, shadowOf(again).getResultCode());
        assertEquals(batch(payment), prefs().getSharedValue("batch_no"));
        unwind(chain);
        Activity cart = chain.get(3);
        assertEquals(3333, shadowOf(cart).getResultCode());
        assertEquals("false", shadowOf(cart).getResultIntent().getStringExtra("delivery_type"));
    }

    @Test
    public void paymentMethodsFollowTheChosenOptionsSettingsAndNothingToPayGoesOutAsCash() {
        Intent intent = new Intent(context(), PaymentActivity.class).putExtra("response", "{\"batchNo\":\"B100001\"}")
                .putExtra("numberOfItem", "1").putExtra("totalPay", "5").putExtra("currency", "$")
                .putExtra("onPickup", "{\"isCash\":false,\"isCreditCard\":true}").putExtra("onDelivery", "{\"isCash\":true,\"isCreditCard\":false}");
        Activity delivery = build(intent);
        assertEquals(View.VISIBLE, delivery.findViewById(R.id.layCashOnDelivery).getVisibility());
        assertEquals(View.GONE, delivery.findViewById(R.id.layPayPal).getVisibility());
        assertEquals(View.GONE, delivery.findViewById(R.id.laySquare).getVisibility());
        Activity pickup = build(new Intent(intent).putExtra("isPickupSelected", true));
        assertEquals(View.GONE, pickup.findViewById(R.id.layCashOnDelivery).getVisibility());
        assertEquals(View.VISIBLE, pickup.findViewById(R.id.layPayPal).getVisibility());

        // A total of 0 is sent as a cash payment at once; the server's refusal (the order is
        // already paid) can be retried.
        build(new Intent(intent).putExtra("totalPay", "0.00"));
        waitFor(() -> dialogText(R.id.message).equals("Order CP-1001 is already paid."));
        Dialog refused = ShadowDialog.getLatestDialog();
        refused.findViewById(R.id.button_accept).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != refused && dialogText(R.id.message).startsWith("Order CP-1001"));
    }
}
