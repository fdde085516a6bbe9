/*
 * Shows the customer's payment choices for an order the caller has already described in JSON. It
 * then either posts a cash order straight to the orders API or hands off to PaymentBrowser for
 * online payment. onCreate must run setToolbar, findViewByIdS, init and getBundleData in that
 * order: the header view is looked up inside the toolbar, and sending an order needs the queue,
 * the progress dialog and the bundle fields. The cash path builds its body with setParseDataCOD
 * and sends it in hitCreateOrder. Failures open retry dialogs that call back into
 * onConfirmationCompleteRetry, which rebuilds and resends the body. Success on either path is
 * passed to the caller as result code 3333.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PaymentActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private Toolbar toolbar;

    private TextView txtItemAndPay;
    private TextView txtTitleCod;
    private LinearLayout layCashOnDelivery;
    private TextView txtPayCash;
    private TextView txtTitleOnline;
    private LinearLayout laySquare;
    private TextView txtSquarPay;
    private LinearLayout layPayPal;
    private TextView txtPayPayPal;

    /**
     * Which payment rows to show. setInitData overwrites both from the pickup or delivery JSON, so
     * the isCash value read from the intent only survives if that parse fails.
     */
    private boolean isCreditCard;
    private boolean isCash;

    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;

    //Get Bundle Data
    public String id = "";
    public String name = "";
    public String guid = "";
    public String address = "";
    public String date = "";
    public String timing = "";
    public String userSelectedAddressTitle = "";
    private boolean isTip;
    private boolean isCustomTip;
    private boolean isGuestUser;
    private String numberOfItem = "";
    private String totalPay = "";
    private String currency = "";
    public String onPickup = "";
    public String onDelivery = "";
    /**
     * Order JSON from the caller. setParseDataCOD and hitCreateOrder read its batchNo, and it is
     * passed unchanged to PaymentBrowser.
     */
    private String response = "";

    /**
     * Chooses whether setInitData reads onPickup or onDelivery.
     */
    private boolean isPickupSelected;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setToolbar();
        findViewByIdS();
        init();
        getBundleData();
        // A total of zero or less skips the choice and submits a cash order at once; for example
        // "0.00" parses to 0.0 and triggers it. The request is asynchronous, so the rest of the
        // screen is still set up below. A non-numeric or empty totalPay throws
        // NumberFormatException here, and a null one throws NullPointerException.
        if (Double.parseDouble(this.totalPay) <= 0) {
            hitCreateOrder(setParseDataCOD());

        }
        new CommonUtils().hideKeyboard(PaymentActivity.this);
        setOnClick();
        setInitData();

    }

    private void setOnClick() {
        txtPayCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The payload is built fresh on each tap, so its TimeStamp is the time of the tap.
                hitCreateOrder(setParseDataCOD());
            }
        });
        txtPayPayPal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Type "2" is read by PaymentBrowser.setData, and these extras use the keys its
                // getBundleData reads back. isCash here is the value left by setInitData, not the
                // one from the intent.
                Intent i = new Intent(PaymentActivity.this, PaymentBrowser.class);
                i.putExtra("paymentMethodType", "2");
                i.putExtra("response", response);
                i.putExtra("id", id);
                i.putExtra("name", name);
                i.putExtra("guid", guid);
                i.putExtra("address", address);
                i.putExtra("date", date);
                i.putExtra("timing", timing);
                i.putExtra("userSelectedAddressTitle", userSelectedAddressTitle);
                i.putExtra("isCash", isCash);
                i.putExtra("isTip", isTip);
                i.putExtra("isCustomTip", isCustomTip);
                i.putExtra("isGuestUser", isGuestUser);
                // Request code 1006 is the one matched in onActivityResult.
                startActivityForResult(i, 1006);
            }
        });

        // Same hand-off as the PayPal button but with type "1". setInitData hides laySquare
        // whatever the flags say.
        txtSquarPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(PaymentActivity.this, PaymentBrowser.class);
                i.putExtra("paymentMethodType", "1");
                i.putExtra("response", response);
                i.putExtra("id", id);
                i.putExtra("name", name);
                i.putExtra("guid", guid);
                i.putExtra("address", address);
                i.putExtra("date", date);
                i.putExtra("timing", timing);
                i.putExtra("userSelectedAddressTitle", userSelectedAddressTitle);
                i.putExtra("isCash", isCash);
                i.putExtra("isTip", isTip);
                i.putExtra("isCustomTip", isCustomTip);
                i.putExtra("isGuestUser", isGuestUser);
                startActivityForResult(i, 1006);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PaymentBrowser finishes with 1006 when it reaches the success URL and 1007 on the
        // failure URL. Success is passed up as 3333, the same code a completed cash order gives.
        // Any other result, such as backing out, leaves this screen open with no message.
        if (requestCode == 1006 && resultCode == 1006) {

            setResult(3333);
            finish();
        } else if (requestCode == 1006 && resultCode == 1007) {
            //Transaction Failed
            AlertMessage alertMessage = new AlertMessage(PaymentActivity.this, getString(R.string.transaction_failed),
                    getString(R.string.sorry_your_transcation_failed), PaymentActivity.this);
            alertMessage.show();
        }
    }

    /**
     * A missing key gives null for a string and false for a boolean. With no extras at all, the
     * fields keep their initial values.
     */
    private void getBundleData() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.id = extras.getString("id");
            this.name = extras.getString("name");
            this.guid = extras.getString("guid");
            this.address = extras.getString("address");
            this.date = extras.getString("date");
            this.timing = extras.getString("timing");
            this.userSelectedAddressTitle = extras.getString("userSelectedAddressTitle");
            this.isCash = extras.getBoolean("isCash");
            this.isTip = extras.getBoolean("isTip");
            this.isCustomTip = extras.getBoolean("isCustomTip");
            this.isGuestUser = extras.getBoolean("isGuestUser");
            this.numberOfItem = extras.getString("numberOfItem");
            this.totalPay = extras.getString("totalPay");
            this.currency = extras.getString("currency");
            this.onPickup = extras.getString("onPickup");
            this.onDelivery = extras.getString("onDelivery");
            this.response = extras.getString("response");
            this.isPickupSelected = extras.getBoolean("isPickupSelected");
        }
    }

    /**
     * Builds the cash-order body: batchNo copied from the stored response, payment mode 1, a fixed
     * COD token and a Pending status. Returns null if response is not JSON or has no batchNo.
     */
    private JSONObject setParseDataCOD() {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject jCod = new JSONObject();
            jCod.put("BatchNo", jsonObject.getString("batchNo"));
            jCod.put("OrderTotalAmount", totalPay);
            jCod.put("PaymentModeFkId", 1);
            jCod.put("Acknowledgement", "Success");
            jCod.put("Token", "COD");
            jCod.put("PayerId", "");
            jCod.put("Build", "");
            jCod.put("TransactionNo", "");
            jCod.put("PaymentStatus", "Pending");
            jCod.put("TimeStamp", new CommonUtils().getCurrentTimeStamp());

            // The date extra can arrive as the literal text "null". For example, date "null" gives
            // IsScheduledOrder false, while any other non-null date gives true. TimeSlotId and
            // ScheduleOrderDate are sent as received either way.
            if (date != null && !date.equals("null")) {
                jCod.put("IsScheduledOrder", true);
            } else {
                jCod.put("IsScheduledOrder", false);
            }
            jCod.put("TimeSlotId", timing);
            jCod.put("ScheduleOrderDate", date);

            return jCod;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }


    /**
     * Writes the item count and amount into the header, then shows one payment row per flag found
     * in the JSON for the chosen fulfilment mode.
     */
    private void setInitData() {
        txtItemAndPay.setText(numberOfItem + " Item, To Pay: " + currency + (new CommonUtils().decimalFormatFromSting(totalPay)));
        try {
            JSONObject jsonObject = null;
            if (isPickupSelected) {
                jsonObject = new JSONObject(onPickup);
            } else {
                jsonObject = new JSONObject(onDelivery);
            }
            // getBoolean throws when a key is missing or not a boolean. isCreditCard is read
            // first, so if it is missing, both flags keep their earlier values.
            isCreditCard = jsonObject.getBoolean("isCreditCard");
            isCash = jsonObject.getBoolean("isCash");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isCash) {
            layCashOnDelivery.setVisibility(View.VISIBLE);
        } else {
            layCashOnDelivery.setVisibility(View.GONE);
        }

        if (isCreditCard) {
            layPayPal.setVisibility(View.VISIBLE);
        } else {
            layPayPal.setVisibility(View.GONE);
        }
        // The Square row is hidden whatever the flags say.
        laySquare.setVisibility(View.GONE);
    }

    private void setToolbar() {
        this.toolbar = ((Toolbar) findViewById(R.id.toolbar));
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because setSupportActionBar has just been
        // given the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setToolbarText(null);
    }

    private void init() {
        this.requestQueue = SingletonRequestQueue.getInstance();
        this.sharedPreferenceHelper = new SharedPreferenceHelper(PaymentActivity.this);
        this.progressDialogSecond = new ProgressDialogSecond();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * setToolbar calls this with null to clear the toolbar's title.
     */
    public void setToolbarText(String toolbarText) {
        toolbar.setTitle(toolbarText);
    }

    private void findViewByIdS() {
        // Looked up inside the toolbar, so setToolbar must run before this.
        txtItemAndPay = ((TextView) toolbar.findViewById(R.id.txtItemAndPay));
        txtTitleCod = ((TextView) findViewById(R.id.txtTitleCod));
        layCashOnDelivery = ((LinearLayout) findViewById(R.id.layCashOnDelivery));
        txtPayCash = ((TextView) findViewById(R.id.txtPayCash));
        txtTitleOnline = ((TextView) findViewById(R.id.txtTitleOnline));
        laySquare = ((LinearLayout) findViewById(R.id.laySquare));
        txtSquarPay = ((TextView) findViewById(R.id.txtSquarPay));
        layPayPal = ((LinearLayout) findViewById(R.id.layPayPal));
        txtPayPayPal = ((TextView) findViewById(R.id.txtPayPayPal));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return (true);
        }
        return (super.onOptionsItemSelected(item));
    }

    /**
     * showProgress and hideProgress work on one shared dialog instance. Every response path in
     * hitCreateOrder hides it before showing an alert.
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(PaymentActivity.this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Type 5 is the dialog type every retry alert in hitCreateOrder uses. Pressing button 1 on it
     * rebuilds the payload, with a new TimeStamp, and resends it. Button 1 with type 1 is accepted
     * but does nothing.
     */
    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        if (button == 1 && type == 1) {
        } else if (button == 1 && type == 5) {
            hitCreateOrder(setParseDataCOD());
        }

    }

    private void callUserRewardPoint() {
        sharedPreferenceHelper.getSharedValue("login").equals("true");
    }

    /**
     * Posts the cash order; on success it stores batch_no and finishes with 3333. With no network
     * connection it only shows an alert and sends nothing.
     */
    public void hitCreateOrder(JSONObject jsonObject) {
        Log.e("send", "Send Json " + jsonObject);
        new CommonUtils().hideKeyboard(PaymentActivity.this);

        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title),
                    getString(R.string.no_internet_body), this).show();
        } else {
            showProgress();
            CustomJsonRequest createFinalHit = new CustomJsonRequest(Request.Method.POST, "https://orders-api.example//api/orders/createweborder"
                    , jsonObject, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // The reply parameter is not read. This log line and the batchNo saved below
                    // both use the activity's stored response field.
                    Log.e("Res", "Res" + PaymentActivity.this.response);
                    hideProgress();
                    try {
                        JSONObject jsonObject = new JSONObject(PaymentActivity.this.response);
                        sharedPreferenceHelper.saveSharedValue("batch_no", jsonObject.getString("batchNo"));
                        setResult(3333);
                        // If that parse fails, the screen stays open and the progress dialog is
                        // already hidden.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", "response Error " + error.getMessage());
                    hideProgress();
                    // A timeout, which under the retry policy below means no answer within 33
                    // seconds, offers a retry instead of an error message.
                    if (error instanceof TimeoutError) {
                        ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.internet_slow),
                                getString(R.string.internet_slow_msg), PaymentActivity.this, PaymentActivity.this, 5);
                        confirmationAlert.show();
                    } else {
                        NetworkResponse response = error.networkResponse;
                        if (error != null && response != null) {
                            switch (response.statusCode) {
                                // A 401 shows the server's message and records login as "false" in
                                // shared preferences, with no retry offered. If the body has no
                                // message, it falls back to the generic retry dialog.
                                case 401 /*Invalid Cred.*/:
                                    try {
                                        JSONObject jsonObject = new JSONObject(new String(response.data));
                                        AlertMessage alertMessage = new AlertMessage(PaymentActivity.this,
                                                getString(R.string.error), jsonObject.getString("message"), PaymentActivity.this);
                                        alertMessage.show();
                                        sharedPreferenceHelper.saveSharedValue("login", "false");
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.server_erro),
                                                getString(R.string.server_error_msg), PaymentActivity.this, PaymentActivity.this, 5);
                                        confirmationAlert.show();
                                    }
                                    break;

                                // A 500 or 409 shows the server's message in a retry dialog. It
                                // falls back to generic text when the body is not JSON with a
                                // message.
                                case 500 /*500- Internal Server Error*/:
                                    try {
                                        JSONObject jsonObject = new JSONObject(new String(response.data));
                                        ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.error),
                                                jsonObject.getString("message"), PaymentActivity.this, PaymentActivity.this, 5);
                                        confirmationAlert.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.server_erro),
                                                getString(R.string.server_error_msg), PaymentActivity.this, PaymentActivity.this, 5);
                                        confirmationAlert.show();
                                    }
                                    break;
                                case 409 /*409- conflict*/:
                                    try {
                                        JSONObject jsonObject = new JSONObject(new String(response.data));
                                        ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.error),
                                                jsonObject.getString("message"), PaymentActivity.this, PaymentActivity.this, 5);
                                        confirmationAlert.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.server_erro),
                                                getString(R.string.server_error_msg), PaymentActivity.this, PaymentActivity.this, 5);
                                        confirmationAlert.show();
                                    }
                                    break;
                                // Any other status, or an error with no network response, gets the
                                // generic retry dialog.
                                default:
                                    ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.server_erro),
                                            getString(R.string.server_error_msg), PaymentActivity.this, PaymentActivity.this, 5);
                                    confirmationAlert.show();
                                    break;
                            }
                        } else {
                            ConfirmationAlertRetry confirmationAlert = new ConfirmationAlertRetry(PaymentActivity.this, getString(R.string.server_erro),
                                    getString(R.string.server_error_msg), PaymentActivity.this, PaymentActivity.this, 5);
                            confirmationAlert.show();
                        }
                    }
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    // Volley asks for headers when it sends the request, so the bearer token is
                    // read from shared preferences at that point.
                    Map<String, String> headers = new HashMap<>();
                    headers.put("client_id", "YOUR_CLIENT_ID");
                    headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                    return headers;
                }
            };

            // 33-second timeout, no automatic retries and no backoff, so a resend happens only
            // through the retry dialogs.
            createFinalHit.setRetryPolicy(new DefaultRetryPolicy(33000,
                    0,
                    0
            ));
            // The tag "getCreateFinalHit" labels this request in the shared queue.
            requestQueue.addToRequestQueue(createFinalHit, "getCreateFinalHit");
        }
    }
}
