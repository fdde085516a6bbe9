/*
 * Shows the confirm-order screen: it turns the previous screen's priced order JSON into an ordered
 * list of recycler rows, lets the user pick or type a tip, and submits the order before handing
 * off to PaymentActivity. onCreate binds views, reads the intent extras and builds dataList
 * through parseBundleData, then creates the adapter over that list and, when tips are on, fetches
 * the tip options whose reply fills the tip row. confirmOrderBean (the tip row when tips are on)
 * and cPayTo (the pay row) are shared state: tip handlers write the tip into the first and the
 * tipped total into the second, then redraw each row by its stored index. Tapping checkout copies
 * the raw request JSON, adds the tip fields and posts it to the member or guest endpoint, chosen
 * by the "login" preference. A successful post opens the payment screen, and a 3333 result from
 * that screen closes this one with the same result.
 */
package com.selverex.customerv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.ConfirmOrderBean;
import com.Model.MenuItemsBean;
import com.Model.TaxBean;
import com.Model.TipModel;
import com.adapter.ViewCartItemConfirmAdapter;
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
import com.common.CustomTipAlert;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.nex3z.notificationbadge.NotificationBadge;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as the retry-dialog and custom-tip-dialog listener, so the dialogs it opens call back into
 * onConfirmationCompleteRetry and onCustomTipConfirm.
 */
public class ViewCartConfirmOrderActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry, CustomTipAlert.CustomTipAlertInterface {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows in display order; each bean's index is set to its position just before it is added, so
     * notifyItemChanged(getIndex()) only hits the right row while the list is never reordered or
     * shrunk.
     */
    private ArrayList<ConfirmOrderBean> dataList = new ArrayList<>();
    /**
     * Sent as "Id" in the tip request and forwarded to the payment screen.
     */
    public String id = "";
    public String name = "";
    public String guid = "";
    public String address = "";
    public String date = "";
    public String timing = "";
    public String userSelectedAddressTitle = "";
    public String onPickup = "";
    public String onDelivery = "";
    /**
     * The raw create-order request from the previous screen; checkout parses it again and adds the
     * tip fields, so it must hold a JSON object.
     */
    public String responseString = "";
    public String gci_id = "";

    private boolean isCash = false;
    private boolean isSquareUp = false;
    private boolean isPayPal = false;
    /**
     * When true, parseBundleData adds the tip row and onCreate starts the tip fetch.
     */
    private boolean isTip = false;
    private boolean isCustomTip = false;
    private boolean isCoupon = false;
    private boolean isGuestUser = false;

    private boolean isPickupSelected = false;


    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Built from the "response" extra; holds the tip state, and it is the tip row itself when
     * isTip is true. It stays null if that extra cannot be parsed as JSON.
     */
    private ConfirmOrderBean confirmOrderBean = null;
    /**
     * Clone of confirmOrderBean shown as the pay row; tip changes write the tipped total into its
     * toPay, which the payment screen later receives.
     */
    private ConfirmOrderBean cPayTo = null;
    private NotificationBadge badgeCountView;

    private TextView txtCheckOut, txtSubTotalPrice;
    private RelativeLayout layCheckOut;
    private Toolbar toolbar;
    ViewCartItemConfirmAdapter viewCartItemAdapter = null;
    /**
     * Last amount picked from the predefined tips; a later tip whose text differs from it has its
     * tipId reset to 0.
     */
    private String tipFromSelection = "";


    /**
     * The order of calls matters: views must be bound and the preference helper created before
     * getBundleData, because parsing writes the total and badge and reads "login"; the adapter is
     * created after dataList is filled; the tip fetch comes last because its reply notifies the
     * adapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cart_confirm_order);
        setToolbar();
        findViewByIdS();
        init();
        getBundleData();
        setRecyclerView();
        setMainMeuAdapter();
        new CommonUtils().hideKeyboard(ViewCartConfirmOrderActivity.this);
        setOnClick();


        // Fetches tips only when the tip row was added, so parseTip has a row to update.
        if (isTip) {
            hitGetTip();
        }

    }


    /**
     * The "login" preference is read at tap time, so a 401 during this screen, which writes
     * "false", sends the next tap down the guest path.
     */
    private void setOnClick() {
        txtCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
                    hitPreviewOrder();
                } else {
                    hitPreviewOrderGuest();
                }

            }
        });

    }


    /**
     * Function to get data from the bundle
     */
    private void getBundleData() {
        // With no extras nothing is read or parsed, dataList stays empty and confirmOrderBean
        // stays null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            guid = bundle.getString("guid");
            address = bundle.getString("address");
            date = bundle.getString("date");
            timing = bundle.getString("timing");
            userSelectedAddressTitle = bundle.getString("userSelectedAddressTitle");
            isCash = bundle.getBoolean("isCash");
            isSquareUp = bundle.getBoolean("isSquareUp");
            isPayPal = bundle.getBoolean("isPayPal");
            isTip = bundle.getBoolean("isTip");
            isCustomTip = bundle.getBoolean("isCustomTip");
            isGuestUser = bundle.getBoolean("isGuestUser");
            // Kept as text, unlike "response", which is parsed for display; the create-order
            // request is rebuilt from it at checkout.
            responseString = bundle.getString("request_response");
            isCoupon = bundle.getBoolean("isCoupon");
            gci_id = bundle.getString("gci_id");
            onPickup = bundle.getString("onPickup");
            onDelivery = bundle.getString("onDelivery");
            isPickupSelected=bundle.getBoolean("isPickupSelected");
            // Parsed last so the tip and payment flags read above are already set when they are
            // copied into the bean.
            parseBundleData(bundle.getString("response"));
        }
    }

    /**
     * Function to Add restaurents header in data list
     */

    private void addRestHeader() {
        // Header row, always at index 0 because parseBundleData adds it before anything else.
        ConfirmOrderBean bean = new ConfirmOrderBean();
        bean.setRestName(name);
        bean.setRestAddress(address);
        bean.setViewType(0);
        // For example a date of "Mon 5" and a timing of "7:00 PM" show as "Mon 5, 7:00 PM".
        bean.setDateTiming(date + ", " + timing);
        dataList.add(bean);
    }

    /**
     * Prefixes the currency to the formatted amount, so confirmOrderBean must already be set; it
     * is called with plain numbers, either from the server or from a total computed with a tip.
     */
    private void setTotalPay(String text) {
        txtSubTotalPrice.setText(confirmOrderBean.getCurrency() + new CommonUtils().decimalFormatFromSting(text));
        txtSubTotalPrice.invalidate();
    }

    /**
     * Function to parse the bundle response from the previous screen and storing data in data list
     *
     * @param response
     */
    private void parseBundleData(String response) {
        // Added outside the try, so the header is shown even when the JSON fails to parse.
        addRestHeader();
        try {
            // Any missing key or type mismatch below jumps to the catch, which leaves only the
            // rows added before the failure.
            JSONObject mainObject = new JSONObject(response);
            confirmOrderBean = new ConfirmOrderBean();
            confirmOrderBean.setBatchNo(mainObject.getString("batchNo"));
            confirmOrderBean.setUserName(mainObject.getString("userName"));
            confirmOrderBean.setEmail(mainObject.getString("email"));
            confirmOrderBean.setMobileNo(mainObject.getString("mobileNo"));
            confirmOrderBean.setDeliveryAddress(mainObject.getString("deliveryAddress"));
            confirmOrderBean.setDeliveryOption(mainObject.getString("orderDeliveryOption"));
            confirmOrderBean.setOrderId(mainObject.getString("orderId"));
            confirmOrderBean.setMobileNo(mainObject.getString("mobileNo"));
            confirmOrderBean.setNote(mainObject.getString("note"));
            confirmOrderBean.setCurrency(mainObject.getString("currency"));
            // Amounts are stored as strings run through decimalFormatFromSting, and later tip
            // maths parses them back with Double.parseDouble.
            confirmOrderBean.setOrderTotal(new CommonUtils().decimalFormatFromSting(mainObject.getString("orderTotal")));
            confirmOrderBean.setApplicableCouponDiscount(new CommonUtils().decimalFormatFromSting(mainObject.getString("applicableCouponDiscount")));
            confirmOrderBean.setApplicableRewardPointsDiscount(new CommonUtils().decimalFormatFromSting(mainObject.getString("applicableRewardPointsDiscount")));
            confirmOrderBean.setFreshRewardPoints(new CommonUtils().decimalFormatFromSting(mainObject.getString("freshRewardPoints")));
            confirmOrderBean.setOrderTotalAfterCoupon_RewardPointDiscount(new CommonUtils().decimalFormatFromSting(mainObject.getString("orderTotalAfterCoupon_RewardPointDiscount")));
            confirmOrderBean.setDeliveryCharges(new CommonUtils().decimalFormatFromSting(mainObject.getString("deliveryCharges")));
            confirmOrderBean.setOrderTotalWithTax(new CommonUtils().decimalFormatFromSting(mainObject.getString("orderTotalWithTax")));
            // Until a tip is chosen, the amount to pay equals the with-tax total.
            confirmOrderBean.setToPay(confirmOrderBean.getOrderTotalWithTax());

            confirmOrderBean.setCoupon(isCoupon);
            confirmOrderBean.setCash(isCash);
            confirmOrderBean.setSquareUp(isSquareUp);
            confirmOrderBean.setPayPal(isPayPal);
            confirmOrderBean.setTip(isTip);
            confirmOrderBean.setCustomTip(isCustomTip);
            // The bottom bar starts at the untipped with-tax total.
            setTotalPay(confirmOrderBean.getOrderTotalWithTax());

            // Each tax entry keeps its amount, name and rate as strings for the tax row.
            JSONArray jsonArrayTexes = mainObject.getJSONArray("taxesList");

            ArrayList<TaxBean> taxBeanArrayList = new ArrayList<>();
            for (int i = 0; i < jsonArrayTexes.length(); i++) {
                JSONObject jsonObject = jsonArrayTexes.getJSONObject(i);
                TaxBean taxBean = new TaxBean();

                taxBean.setAmount(jsonObject.getString("amount"));
                taxBean.setName(jsonObject.getString("taxName"));
                taxBean.setRate(jsonObject.getString("taxRate"));
                taxBeanArrayList.add(taxBean);
            }
            confirmOrderBean.setTaxList(taxBeanArrayList);

            JSONArray jsonOrderArray = mainObject.getJSONArray("orderItemsList");
            ArrayList<MenuItemsBean> menuBeansArray = new ArrayList<>();
            for (int i = 0; i < jsonOrderArray.length(); i++) {
                JSONObject objectItems = jsonOrderArray.getJSONObject(i);
                MenuItemsBean menuItemsBean = new MenuItemsBean();
                menuItemsBean.setItemName(objectItems.getString("itemName"));
                menuItemsBean.setQty(objectItems.getInt("units"));
                menuItemsBean.setUnitPrice(objectItems.getDouble("unitPrice"));
                menuItemsBean.setOnPrintedPrice(objectItems.getBoolean("isOnPrintedPrice"));
                menuItemsBean.setNote(objectItems.getString("note"));
                menuItemsBean.setCurrency(confirmOrderBean.getCurrency());
                menuItemsBean.setTotalPrice(new CommonUtils().decimalFormatFromSting(objectItems.getString("itemTotal")));
                // The line price is the unit price times units, plus every selected add-on price
                // times units, summed over all add-on groups. Example: a unit price of 8.50, 2
                // units and add-ons of 1.00 and 0.50 give 17.0 + 2.0 + 1.0 = 20.0.
                Double calculatedPrice = objectItems.getDouble("unitPrice") * (objectItems.getInt("units"));
                JSONArray arrAddonsMain = objectItems.getJSONArray("addons");
                for (int j = 0; j < arrAddonsMain.length(); j++) {
                    JSONArray jsonArrayAdons = arrAddonsMain.getJSONObject(j).getJSONArray("addonsSelected");
                    for (int k = 0; k < jsonArrayAdons.length(); k++) {
                        JSONObject jsonObjectAddon = jsonArrayAdons.getJSONObject(k);
                        calculatedPrice = calculatedPrice + (jsonObjectAddon.getDouble("price") * (objectItems.getInt("units")));
                    }


                }
                menuItemsBean.setCalculatedPrice(calculatedPrice);
                menuBeansArray.add(menuItemsBean);
            }

            // The badge counts order lines, not units; two lines of 3 units each show 2.
            badgeCountView.setNumber(menuBeansArray.size());
            confirmOrderBean.setItemsBeanArrayList(menuBeansArray);

            if (isTip) {

                // The tip row starts in a loading state that parseTip clears once the options
                // arrive.
                confirmOrderBean.setProgress(true);
                confirmOrderBean.setViewType(8);
                // The tip row is confirmOrderBean itself rather than a clone, so later tip writes
                // to confirmOrderBean show up when its index is notified.
                confirmOrderBean.setIndex(dataList.size());
                dataList.add(confirmOrderBean);
            }


            // Each following row is a clone of confirmOrderBean with its own view type and index;
            // the adapter picks a layout from the view type. With tips on, a logged-in user and
            // non-zero fresh reward points, the indices run header 0, tip 1, items 2, sub-total 3,
            // type 5 at 4, type 6 at 5, tax 6, type 7 at 7, pay 8, note 9; for a guest without
            // tips they run 0, 1, 2, then tax 3, type 7 at 4, pay 5, note 6.
            ConfirmOrderBean confirmOrderBeanItems = (ConfirmOrderBean) confirmOrderBean.clone();
            confirmOrderBeanItems.setItemsBeanArrayList(menuBeansArray);
            confirmOrderBeanItems.setViewType(1);
            confirmOrderBeanItems.setIndex(dataList.size());
            dataList.add(confirmOrderBeanItems);

            ConfirmOrderBean confirmOrderBeanSubTotal = (ConfirmOrderBean) confirmOrderBean.clone();
            confirmOrderBeanSubTotal.setViewType(2);
            confirmOrderBeanSubTotal.setIndex(dataList.size());
            dataList.add(confirmOrderBeanSubTotal);

            // if user is logged in then add solid points and reward points in recycler

            if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
                // This row and the optional type 6 row after it appear only for a logged-in user,
                // so the later indices shift by one or two.
                ConfirmOrderBean confirmOrderBeanSolidPoint = (ConfirmOrderBean) confirmOrderBean.clone();
                confirmOrderBeanSolidPoint.setViewType(5);
                confirmOrderBeanSolidPoint.setIndex(dataList.size());
                dataList.add(confirmOrderBeanSolidPoint);
                // fresh reward points are only shown when they are not 0
                if (!confirmOrderBean.getFreshRewardPoints().equals("0.00") && !confirmOrderBean.getFreshRewardPoints().equals("0")) {
                    // The check above compares the formatted string against "0.00" and "0", so any
                    // other formatting of zero would still add this row.
                    ConfirmOrderBean confirmOrderBeanRewardPoint = (ConfirmOrderBean) confirmOrderBean.clone();
                    confirmOrderBeanRewardPoint.setViewType(6);
                    confirmOrderBeanRewardPoint.setIndex(dataList.size());
                    dataList.add(confirmOrderBeanRewardPoint);
                }
            }
            ConfirmOrderBean confirmOrderBeanTax = (ConfirmOrderBean) confirmOrderBean.clone();
            confirmOrderBeanTax.setViewType(3);
            confirmOrderBeanTax.setIndex(dataList.size());
            dataList.add(confirmOrderBeanTax);


            ConfirmOrderBean confirmOrderBeanInfo = (ConfirmOrderBean) confirmOrderBean.clone();
            confirmOrderBeanInfo.setViewType(7);
            confirmOrderBeanInfo.setIndex(dataList.size());
            dataList.add(confirmOrderBeanInfo);


            // Kept in a field because the tip maths reads its totals and writes its toPay, and
            // startPaymentActivity reads that toPay.
            cPayTo = (ConfirmOrderBean) confirmOrderBean.clone();
            cPayTo.setViewType(9);
            cPayTo.setIndex(dataList.size());
            dataList.add(cPayTo);


            ConfirmOrderBean confirmOrderBeanNote = (ConfirmOrderBean) confirmOrderBean.clone();
            confirmOrderBeanNote.setViewType(4);
            confirmOrderBeanNote.setIndex(dataList.size());
            dataList.add(confirmOrderBeanNote);

        } catch (Exception e) {
            // The error is only printed; the adapter is still created over whatever rows exist.
            e.printStackTrace();
        }


    }




    /**
     * Initializing toolbar
     */
    private void setToolbar() {
        // Needs the toolbar view, so it runs before setToolbarText can be called.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles by finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setToolbarText(getString(R.string.confirm_order));

    }

    /**
     * Initializing  required objects
     */

    private void init() {
        // Must run before getBundleData, because parseBundleData and the click handler read
        // sharedPreferenceHelper.
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(ViewCartConfirmOrderActivity.this);
        progressDialogSecond = new ProgressDialogSecond();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * Function to set title in toolbar
     *
     * @param title
     */
    public void setToolbarText(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        return super.onCreateView(parent, name, context, attrs);
    }

    private void findViewByIdS() {
        // Must run before getBundleData, because parsing writes txtSubTotalPrice and
        // badgeCountView.
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        layCheckOut = (RelativeLayout) findViewById(R.id.layCheckOut);

        txtCheckOut = (TextView) findViewById(R.id.txtCheckOut);
        txtSubTotalPrice = (TextView) findViewById(R.id.txtSubTotalPriceOFConfirm);

        badgeCountView = (NotificationBadge) findViewById(R.id.badgeCount);

    }

    private void setRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    public void setMainMeuAdapter() {
        // The adapter holds the same dataList, so field changes on its beans show up once their
        // indices are notified.
        viewCartItemAdapter = new ViewCartItemConfirmAdapter(dataList, this, this, userSelectedAddressTitle);
        recyclerView.setAdapter(viewCartItemAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes without setting a result, so the caller never sees 3333 on this path.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int caseNumber) {
        // caseNumber 5 comes from failed tip fetches and re-runs hitGetTip; 6 comes from failed
        // order posts and re-runs the checkout path picked by "login". Any other combination does
        // nothing.
        if (button == 1 && caseNumber == 1) {
        } else if (button == 1 && caseNumber == 5) {
            hitGetTip();
        } else if (button == 1 && caseNumber == 6) {
            if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
                hitPreviewOrder();
            } else {
                hitPreviewOrderGuest();
            }
        }
    }

    private void callUserRewardPoint() {
        if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {

        } else {
        }
    }

    /**
     * Function to make network call to retrieve tip data
     */
    public void hitGetTip() {
        // Without a connection an alert is shown and no request is made, so the tip row stays in
        // its loading state.
        new CommonUtils().hideKeyboard(ViewCartConfirmOrderActivity.this);
        if (!new CommonUtils().isNetworkConnected(ViewCartConfirmOrderActivity.this)) {
            new AlertMessage(ViewCartConfirmOrderActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), ViewCartConfirmOrderActivity.this).show();
            return;
        }
        JSONObject jsonObjectBody = null;
        try {
            jsonObjectBody = new JSONObject();
            // The request body carries only the id from the bundle.
            jsonObjectBody.put("Id", id);

        } catch (Exception e) {
        }
        Log.e("TIP", "TIP");
        // The reply is read as a JSON array of tip options and handed to parseTip; a throw there
        // is only printed.
        CustomJsonRequest stringRequestForTip = new CustomJsonRequest(Request.Method.POST, "https://orders-api.example//api/outlet/availabletipvalue", jsonObjectBody,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res TIP " + response);
                        try {
                            parseTip(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", "response Error " + error.getMessage());
                        // A timeout shows a retry dialog with case 5, whose positive button calls
                        // hitGetTip again.
                        if (error instanceof TimeoutError) {

                            new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                new AlertMessage(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this).show();
                                // On 401 the server's message is shown and the stored login flag
                                // is cleared, so a later checkout posts to the guest endpoint.
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();

                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {

                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                // 500 and 409 both show the server's "message" in a retry dialog;
                                // if the body has no such key, the generic server error is shown
                                // instead.
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();

                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();

                            }
                        } else {

                            // Errors with no response or with other status codes get the generic
                            // server error and the same retry case.
                            new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 5).show();


                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", "YOUR_CLIENT_ID");
                // Both headers are rebuilt on each request, so the token is read from preferences
                // at send time.
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return params;
            }
        };
        // Uses a 33000 ms timeout with 0 retries and no backoff, so a slow reply fails once and
        // the user decides whether to retry.
        stringRequestForTip.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(stringRequestForTip, "getDeleteAddress");
    }

    /**
     * Function to parse response of tip and update dataList by fetching confirmOrderBean
     *
     * @param result
     */

    private void parseTip(String result) {
        // A parse failure is swallowed; the list keeps the options read before it and may be
        // empty.
        ArrayList<TipModel> tipModelArrayList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(result);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                TipModel tipModel = new TipModel();
                tipModel.setActive(jsonObject.getBoolean("isActive"));
                tipModel.setTipAmount(jsonObject.getDouble("tipAmount"));
                tipModel.setTipId(jsonObject.getInt("tipId"));
                tipModel.setTipType(jsonObject.getInt("tipType"));
                tipModelArrayList.add(tipModel);
            }

        } catch (Exception e) {
        }

        // Even with no options the loading state is cleared and the tip row is redrawn by its
        // index.
        confirmOrderBean.setTipList(tipModelArrayList);
        confirmOrderBean.setProgress(false);
        viewCartItemAdapter.notifyItemChanged(confirmOrderBean.getIndex());
    }

    /**
     * Function to add tip amount from predefined tip amount list and update confirm order bean which is in dataList
     *
     * @param text
     * @param pos
     */
    public void updateTipAmount(String text, int tipId, int pos, int tipType) {


        // Called with the text of a predefined tip; the type tells addTipAndTotalOrderPrice
        // whether it is a flat amount (2) or a percentage (anything else).
        confirmOrderBean.setTipAmount(text);
        confirmOrderBean.setTipId(tipId);
        confirmOrderBean.setSelectedTipIndex(pos);
        confirmOrderBean.setProgress(false);
        // Recorded before the total is computed, so the tipId comparison in
        // addTipAndTotalOrderPrice matches and this tipId is kept.
        tipFromSelection = text;
        Log.e("tip", "tip selected " + text);

        // Redraws the tip row to show the selection, and addTipAndTotalOrderPrice then redraws the
        // pay row.
        updateRecyleView(confirmOrderBean.getIndex());

        /**
         * Calling addTipAndTotalOrderPrice()by passing tip amount
         */
        addTipAndTotalOrderPrice(text, tipType);
    }

    @Override
    public void onCustomTipConfirm(String text, int result) {
        // Only result 1 applies the typed tip; any other result leaves the tip unchanged.
        if (result == 1) {
            /**
             * selected tip index is set to -1 if user entered tip in edittext and clicked on ok
             */
            confirmOrderBean.setSelectedTipIndex(-1);

            confirmOrderBean.setTipAmount(text);
            // Uses the type stored by addTip, so addTip must open the dialog first; if it never
            // ran, the default 0 takes the percentage branch.
            addTipAndTotalOrderPrice(text, customTipType);
            updateRecyleView(confirmOrderBean.getIndex());
        }
    }

    /**
     * Holds the tip type between opening the custom tip dialog and its confirm callback.
     */
    private int customTipType = 0;

    public void addTip(int tipType) {
        this.customTipType = tipType;


        // The dialog calls back into onCustomTipConfirm on this activity.
        new CustomTipAlert(ViewCartConfirmOrderActivity.this, getString(R.string.custom_tip), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, this.customTipType, 0).show();
    }




    /**
     * Function to compute order price with tip either using tip percentage or tip amount
     *
     * @param text
     * @param tipType
     */
    public void addTipAndTotalOrderPrice(String text, int tipType) {

        try {
            Double totalOrderPrice = 0.0;

            // Type 2 is a flat amount added as is; every other type is a percentage of the
            // after-discount total.
            if (tipType == 2) {
                // The currency symbol is stripped before parsing, so "$3" with currency "$" and a
                // with-tax total of 54.00 gives 57.0. Text that is not a number throws and falls
                // through to the catch, which resets to the untipped total.
                totalOrderPrice = Double.parseDouble(text.replace(confirmOrderBean.getCurrency(), "")) + Double.parseDouble(cPayTo.getOrderTotalWithTax());
                confirmOrderBean.setTipAmount(text);
            } else {
                double tip = Double.parseDouble(text.replace(confirmOrderBean.getCurrency(), ""));
                // The percentage is taken on the after-discount total, but the result is added to
                // the with-tax total, so tax is not tipped on. It is rounded to cents once, so the
                // total adds the same tip that is shown and sent.
                double calculatedTip = Double.parseDouble(new CommonUtils().decimalFormat((tip * Double.parseDouble(cPayTo.getOrderTotalAfterCoupon_RewardPointDiscount())) / 100));
                // Example: a 10 percent tip on an after-discount total of 50.00 gives a tip of
                // 5.00, which is added to a with-tax total of 54.00 to make 59.0.
                totalOrderPrice = Double.parseDouble(cPayTo.getOrderTotalWithTax()) + calculatedTip;
                // In the percentage case the stored tip amount becomes the computed money value,
                // not the percentage typed, and that value is what checkout sends as TipAmount.
                confirmOrderBean.setCalculatedTip(new CommonUtils().decimalFormat(calculatedTip));
                confirmOrderBean.setTipAmount(new CommonUtils().decimalFormat(calculatedTip));
            }
            Log.e("total", " total " + totalOrderPrice + " = " + text + " + " + cPayTo.getOrderTotalWithTax());
            try {
                // Failures while formatting or showing the total are swallowed, so the tipId check
                // and pay-row redraw below still run.
                cPayTo.setToPay(new CommonUtils().decimalFormat(totalOrderPrice));
                setTotalPay(new CommonUtils().decimalFormat(totalOrderPrice));



            } catch (Exception e) {

            }

            Log.e("tip", "tip on text " + text + "  top " + tipFromSelection);
            // A tip that no longer matches the last predefined selection is sent with tipId 0.
            if (!tipFromSelection.replace(confirmOrderBean.getCurrency(), "").equalsIgnoreCase(text.replace(confirmOrderBean.getCurrency(), ""))) {
                confirmOrderBean.setTipId(0);
            }
            Log.e("caa", "c pay" + cPayTo.getIndex());
            // Redraws the pay row, whose toPay now holds the tipped total.
            updateRecyleView(cPayTo.getIndex());
        } catch (Exception e) {
            // Reached when the tip text or a stored total cannot be parsed; the screen falls back
            // to the untipped total.
            Log.e("Error", "Error in tip calcuation " + text + "ex " + e.getMessage());
            e.printStackTrace();
            try {
                // Resets both the pay row and the bottom bar to the with-tax total, so no partly
                // computed sum is shown.
                cPayTo.setToPay(cPayTo.getOrderTotalWithTax());
                setTotalPay(cPayTo.getOrderTotalWithTax());
                // The raw text is still stored as the tip, so checkout sends it with the currency
                // stripped.
                confirmOrderBean.setTipAmount(text);
                if (!tipFromSelection.replace(confirmOrderBean.getCurrency(), "").equalsIgnoreCase(text.replace(confirmOrderBean.getCurrency(), ""))) {
                    confirmOrderBean.setTipId(0);
                }

                updateRecyleView(cPayTo.getIndex());

            } catch (Exception es) {
                es.printStackTrace();

                Log.e("Error", "Error in tip calcuation " + es.getMessage());
            }
        }
    }

    /**
     * Function to update recyler view item by index
     *
     * @param index
     */
    private void updateRecyleView(final int index) {
        try
        {
            // notifyItemChanged throws while RecyclerView is computing a layout, so the change is
            // deferred instead.
            if (!recyclerView.isComputingLayout()) {
                viewCartItemAdapter.notifyItemChanged(index);
            }
            else {
                // Checks again after 1 s, then 2 s, then 3 s; if the list is still computing a
                // layout at the last check, that update is dropped and the row shows its new
                // values only when it is next bound.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!recyclerView.isComputingLayout()) {

                            viewCartItemAdapter.notifyItemChanged(index);
                        }
                        else {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (!recyclerView.isComputingLayout()) {

                                        viewCartItemAdapter.notifyItemChanged(index);
                                    }
                                    else {
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (!recyclerView.isComputingLayout()) {

                                                    viewCartItemAdapter.notifyItemChanged(index);
                                                }
                                            }
                                        }, 1000);
                                    }
                                }
                            }, 1000);
                        }
                    }
                }, 1000);
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Function to build the order request with the tip and create the order
     */

    private void hitPreviewOrder() {
        JSONObject jsonObjectCreateOrder = null;
        try {
            // Parses a new object from the stored request each time, so repeated taps never stack
            // fields from earlier attempts.
            jsonObjectCreateOrder = new JSONObject(responseString);
            // tipId is 0 whenever addTipAndTotalOrderPrice reset it because the tip differs from
            // the predefined one.
            jsonObjectCreateOrder.put("tipId", confirmOrderBean.getTipId());
            // The tip goes as text with the currency symbol removed; a null tip amount throws here
            // and the catch below ends the tap silently.
            jsonObjectCreateOrder.put("TipAmount", confirmOrderBean.getTipAmount().replace(confirmOrderBean.getCurrency(), ""));
            jsonObjectCreateOrder.put("Source", 1);

            // Any exception while building the body means no request is sent and nothing is shown.
            hitCreateOrder(jsonObjectCreateOrder);
        } catch (Exception e) {
        }
    }

    public void hitCreateOrder(JSONObject jsonObjectBody) {
        Log.e("jsonObject", "json obj= " + jsonObjectBody);
        new CommonUtils().hideKeyboard(ViewCartConfirmOrderActivity.this);
        if (!new CommonUtils().isNetworkConnected(ViewCartConfirmOrderActivity.this)) {
            new AlertMessage(ViewCartConfirmOrderActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), ViewCartConfirmOrderActivity.this).show();
            return;
        }
        // Shown only after the connectivity check, so the early return never leaves a dialog open;
        // both listeners hide it.
        showProgress();
        CustomJsonRequest createOrderRequest = new CustomJsonRequest(Request.Method.POST, "https://orders-api.example//api/orders/createwebpreorder", jsonObjectBody,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);
                        hideProgress();
                        try {
                            // The server reply is handed to the payment screen as text and is not
                            // parsed here.
                            startPaymentActivity(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", "response Error " + error.getMessage());
                        hideProgress();
                        // Order failures use retry case 6, which re-runs the checkout path chosen
                        // by "login" at retry time.
                        if (error instanceof TimeoutError) {

                            new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                new AlertMessage(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this).show();
                                // As with the tip request, a 401 clears the login flag, so a retry
                                // posts to the guest endpoint.
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {

                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                // A 409 here reads "orderException" rather than "message"; if that
                                // key is missing, the generic server error is shown.
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("orderException"), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                            }
                        } else {

                            new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();


                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return params;
            }
        };
        // Same single-attempt 33000 ms policy as the tip request, so a timeout is offered for
        // retry once instead of being resent automatically.
        createOrderRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(createOrderRequest, "getCreateOrder");
    }

    /**
     * Function to start payment activity
     *
     * @param response
     */
    private void startPaymentActivity(String response) {
        // Forwards the bundle values received from the previous screen, plus the order reply and
        // the computed totals.
        Intent intent = new Intent(ViewCartConfirmOrderActivity.this, PaymentActivity.class);
        intent.putExtra("response", response);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("guid", guid);
        intent.putExtra("address", address);
        intent.putExtra("date", date);
        intent.putExtra("timing", timing);
        intent.putExtra("userSelectedAddressTitle", userSelectedAddressTitle);
        intent.putExtra("isCash", isCash);
        intent.putExtra("isSquareUp", isSquareUp);
        intent.putExtra("isPayPal", isPayPal);
        intent.putExtra("isTip", isTip);
        intent.putExtra("isCustomTip", isCustomTip);
        intent.putExtra("isGuestUser", isGuestUser);
        intent.putExtra("onPickup", onPickup);
        intent.putExtra("onDelivery", onDelivery);
        intent.putExtra("isPickupSelected", isPickupSelected);
        // Number of order lines as text, taken from confirmOrderBean.
        intent.putExtra("numberOfItem", String.valueOf(confirmOrderBean.getItemsBeanArrayList().size()));
        // The total to pay is the pay row's toPay with the currency symbol removed, so it includes
        // any tip the user set.
        intent.putExtra("totalPay", cPayTo.getToPay().replace(confirmOrderBean.getCurrency(),""));
        intent.putExtra("currency", confirmOrderBean.getCurrency());
        // Request code 3333 is matched in onActivityResult.
        startActivityForResult(intent, 3333);
    }
    @Override
protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only result code 3333 from the payment screen is passed on; on any other result the user
    // stays here and can change the tip or check out again.
    if (requestCode==3333) {
        if (resultCode==3333) {
            // Gives this screen's caller the same 3333 result before closing, so each screen in
            // the chain can close in turn.
            setResult(3333);
            finish();
        }

    }
}

    /**
     * Function to build the order request with the tip and create the order if user is guest
     */

    private void hitPreviewOrderGuest() {
        JSONObject jsonObjectCreateOrder = null;
        try {
            // Builds the same body as hitPreviewOrder; only the endpoint it is posted to differs.
            jsonObjectCreateOrder = new JSONObject(responseString);
            jsonObjectCreateOrder.put("tipId", confirmOrderBean.getTipId());
            jsonObjectCreateOrder.put("TipAmount", confirmOrderBean.getTipAmount().replace(confirmOrderBean.getCurrency(), ""));
            jsonObjectCreateOrder.put("Source", 1);

            // As in the member path, any exception while building the body stops the tap without a
            // request or message.
            hitCreateOrderGuest(jsonObjectCreateOrder);
        } catch (Exception e) {
        }
    }

    public void hitCreateOrderGuest(JSONObject jsonObjectBody) {
        Log.e("jsonObject", "json obj= " + jsonObjectBody);
        new CommonUtils().hideKeyboard(ViewCartConfirmOrderActivity.this);
        if (!new CommonUtils().isNetworkConnected(ViewCartConfirmOrderActivity.this)) {
            new AlertMessage(ViewCartConfirmOrderActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), ViewCartConfirmOrderActivity.this).show();
            return;
        }
        showProgress();
        // Posts to the guest order endpoint; the headers, retry policy and success path are the
        // same as hitCreateOrder.
        CustomJsonRequest createOrderRequest = new CustomJsonRequest(Request.Method.POST, "https://orders-api.example//api/orders/createwebpreguestorder", jsonObjectBody,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);
                        hideProgress();
                        try {
                            startPaymentActivity(response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", "response Error " + error.getMessage());
                        hideProgress();
                        if (error instanceof TimeoutError) {

                            new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                new AlertMessage(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this).show();
                                // The login flag is cleared here too, even though this path
                                // already runs for guests.
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {

                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("message"), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                            }
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                            NetworkResponse response = error.networkResponse;
                            JSONObject jsonObjectError = null;
                            try {
                                jsonObjectError = new JSONObject(new String(response.data));
                                // A 409 shows the server's "orderException" text, as in the member
                                // path.
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.error), jsonObjectError.getString("orderException"), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();

                            }
                        } else {

                            new ConfirmationAlertRetry(ViewCartConfirmOrderActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartConfirmOrderActivity.this, ViewCartConfirmOrderActivity.this, 6).show();


                        }

                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return params;
            }
        };
        // Uses the same request tag as the member order request.
        createOrderRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0F));
        requestQueue.addToRequestQueue(createOrderRequest, "getCreateOrder");
    }

}
