/*
 * Shows the details of a single order, identified by a batch number passed in the launching
 * intent. onCreate sets up the toolbar, views and list, reads the batch number, then calls
 * hitViewOrderService, which sends one authorised POST through the shared Volley queue. A
 * successful response goes to parseData, which builds one ConfirmOrderBean, copies it into several
 * list rows that differ only in view type, and hands dataList to a ViewConfirmOrderAdapter.
 * Failures become alert or retry dialogs chosen by timeout or HTTP status. The queued request is
 * kept in a field so onDestroy can cancel it.
 */
package com.selverex.customerv2;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.AddOns;
import com.Model.ConfirmOrderBean;
import com.Model.MenuItemsBean;
import com.Model.TaxBean;
import com.adapter.ViewConfirmOrderAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements ConfirmationAlertRetry.ConfirmationInterfaceRetry so the activity itself can be
 * passed as the callback to every retry dialog it opens.
 */
public class ViewConfirmOrder extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private Toolbar toolbar;
    private ProgressDialogSecond progressDialogSecond;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private RecyclerView my_recycler_view;
    private GeometricProgressView progressView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Rows for the adapter. Only parseData adds to this list, and it only appends, so rows from an
     * earlier parse would stay in front of new ones.
     */
    ArrayList<ConfirmOrderBean> dataList = new ArrayList<>();
    ViewConfirmOrderAdapter viewConfirmOrderAdapter = null;
    private TextView txtNoRecord;
    /**
     * Stays empty when the intent has no extras. If extras exist but lack "batch_no",
     * Bundle.getString returns null and the URL then ends in the text "null".
     */
    private String batchNo = "";
    private SingletonRequestQueue requestQueue;
    /**
     * The last request queued, held only so onDestroy can cancel it.
     */
    private CustomJsonRequest viewOrderRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: setToolbar must run before setToolbarText uses the toolbar. Views
        // must be found before setRecyclerView and the request touch them. The batch number must
        // be read before hitViewOrderService puts it in the URL.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setToolbar();
        init();
        findViewById();
        getBundleData();
        new CommonUtils().hideKeyboard(ViewConfirmOrder.this);
        setRecyclerView();
        hitViewOrderService();
    }

    /**
     * Gives the list a vertical linear layout with the default add/remove animations. It needs
     * my_recycler_view, which findViewById sets.
     */
    private void setRecyclerView() {
        layoutManager = new LinearLayoutManager(this);
        my_recycler_view.setLayoutManager(layoutManager);
        my_recycler_view.setItemAnimator(new DefaultItemAnimator());
    }

    private void findViewById() {
        my_recycler_view = (RecyclerView) findViewById(R.id.my_recycler_view);
        progressView = (GeometricProgressView) findViewById(R.id.progressView15);
        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
    }

    /**
     * While loading, both the list and the no-record text are hidden so only the spinner shows.
     */
    private void showProgressScreen() {
        my_recycler_view.setVisibility(View.GONE);
        txtNoRecord.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
    }

    /**
     * Both the list and the no-record text become visible here. After a successful response,
     * parseData then hides whichever one does not apply.
     */
    private void hideProgressScreen() {
        my_recycler_view.setVisibility(View.VISIBLE);
        txtNoRecord.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.GONE);
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            batchNo = bundle.getString("batch_no");
        }
    }

    private void setToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just given a
        // toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        this.setToolbarText(getString(R.string.view_order_detail));

    }

    /**
     * Must run before hitViewOrderService, which uses requestQueue for sending and
     * sharedPreferenceHelper for the access token and login flag.
     */
    private void init(){
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(ViewConfirmOrder.this);
        progressDialogSecond = new ProgressDialogSecond();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending order request answers no screen once this one is gone.
        if (viewOrderRequest != null) {
            viewOrderRequest.cancel();
        }
    }

    /**
     * Depends on the toolbar field set in setToolbar, so it must not be called earlier.
     */
    public void setToolbarText(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen. Any other item is left to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    private void showProgress() {
        progressDialogSecond.showDialogCircle(ViewConfirmOrder.this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    private void callUserRewardPoint(){
        String isLogin = sharedPreferenceHelper.getSharedValue("login");
        if(isLogin.equals("true")){
        }
    }

    /**
     * Flow: check connectivity, show the spinner, build the POST with the token header, queue it,
     * and remember it. Replies arrive through the two listeners below.
     */
    public void hitViewOrderService() {
        new CommonUtils().hideKeyboard(ViewConfirmOrder.this);
        // With no network, only an alert is shown. No request is sent and the spinner is not
        // shown.
        if (!new CommonUtils().isNetworkConnected(ViewConfirmOrder.this)) {
            new AlertMessage(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.no_internet_title), ViewConfirmOrder.this.getString(R.string.no_internet_body), ViewConfirmOrder.this).show();
        } else {
            showProgressScreen();
            // batchNo is concatenated into the query string as is, with no URL encoding.
            String url = "https://orders-api.example//api/orders/vieworder?batchNo=" + batchNo;
            // POST with a null body; the success listener receives the raw response text.
            CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, url, null, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.e("Res", "Resc= " + response);
                    // The spinner is removed before parsing, so it goes away even if parsing
                    // fails.
                    hideProgressScreen();
                    try {
                        parseData(response);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e("error", "response Error " + error.getMessage());
                    hideProgressScreen();
                    // Timeouts are checked first. A timeout comes from the 33-second limit set
                    // below, since no retries are allowed.
                    if (error instanceof TimeoutError) {
                        new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.internet_slow), ViewConfirmOrder.this.getString(R.string.internet_slow_msg), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                        //HTTP Status Code: 401 Unauthorized
                        try {
                            // A 401 body must be JSON with a "message" key. If it is not,
                            // getString throws before the login flag is cleared, and the generic
                            // retry dialog is shown instead.
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                            new AlertMessage(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.error), jsonObject.getString("message"), ViewConfirmOrder.this).show();
                            // Setting "login" to "false" marks the user as logged out for the rest
                            // of the app that reads this flag.
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.server_erro), ViewConfirmOrder.this.getString(R.string.server_error_msg), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
                        }
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                        //HTTP Status Code: 500 Internal Server Error
                        try {
                            // The server's own message is shown in a retry dialog. A body that is
                            // not JSON, or lacks "message", falls back to the generic server-error
                            // dialog.
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                            new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.error), jsonObject.getString("message"), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.server_erro), ViewConfirmOrder.this.getString(R.string.server_error_msg), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
                        }
                    } else if (error.networkResponse != null && error.networkResponse.statusCode == 409) {
                        //HTTP Status Code: 409 Conflict
                        try {
                            // Handled the same way as the 500 case: the server message if it can
                            // be read, otherwise the generic dialog.
                            JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                            new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.error), jsonObject.getString("message"), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.server_erro), ViewConfirmOrder.this.getString(R.string.server_error_msg), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
                        }
                    } else {
                        // Covers every other status, plus errors that carry no networkResponse at
                        // all, such as a refused connection.
                        new ConfirmationAlertRetry(ViewConfirmOrder.this, ViewConfirmOrder.this.getString(R.string.server_erro), ViewConfirmOrder.this.getString(R.string.server_error_msg), ViewConfirmOrder.this, ViewConfirmOrder.this, 5).show();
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
            // 33000 ms timeout, 0 retries, 0 backoff multiplier: exactly one attempt is made.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
            requestQueue.addToRequestQueue(jsonObjectRequest, "getCreateFinalHit");
            // Kept so onDestroy can cancel the request if the screen closes before the reply
            // arrives.
            viewOrderRequest = jsonObjectRequest;
        }
    }

    public void setMainMeuAdapter() {
        // A new adapter is built over the shared dataList each time this is called, replacing any
        // previous one.
        viewConfirmOrderAdapter = new ViewConfirmOrderAdapter(dataList, ViewConfirmOrder.this, ViewConfirmOrder.this,"");
        my_recycler_view.setAdapter(viewConfirmOrderAdapter);
    }

    @Override
    public void onConfirmationCompleteRetry(int responseCode, int requestCode) {

    }

    /**
     * Parses the whole response into one ConfirmOrderBean. Any missing key or wrong type throws,
     * skips the rest of the parse, and lands in the catch below.
     */
    private void parseData(String responseResult) {
        TaxBean taxBean;
        try {
            ArrayList<MenuItemsBean> itemsBeanArrayList;
            ArrayList<TaxBean> taxList;
            // Every top-level key read with getString is required. A missing key throws
            // JSONException before any row is added, so the no-record text ends up shown.
            JSONObject jsonObject = new JSONObject(responseResult);
            ConfirmOrderBean confirmOrderBean = new ConfirmOrderBean();
            confirmOrderBean.setOrderId(jsonObject.getString("orderid"));
            confirmOrderBean.setOrderDate(jsonObject.getString("orderdate"));
            confirmOrderBean.setDeliveryOption(jsonObject.getString("orderdeliveryoption"));
            confirmOrderBean.setOrderTotalWithTax(new CommonUtils().decimalFormatFromSting(jsonObject.getString("ordertotalwithtax")));
            confirmOrderBean.setNote(jsonObject.getString("note"));
            confirmOrderBean.setTipAmount(new CommonUtils().decimalFormatFromSting(jsonObject.getString("orderTipAmount")));
            // Unlike the other amounts, delivery charges are stored as the raw string without
            // passing through decimalFormatFromSting.
            confirmOrderBean.setDeliveryCharges(jsonObject.getString("deliverycharges"));
            confirmOrderBean.setApplicableCouponDiscount(new CommonUtils().decimalFormatFromSting(jsonObject.getString("coupondiscount")));
            confirmOrderBean.setApplicableRewardPointsDiscount(new CommonUtils().decimalFormatFromSting(jsonObject.getString("rewardpointdiscount")));
            confirmOrderBean.setFreshRewardPoints(new CommonUtils().decimalFormatFromSting(jsonObject.getString("freshrewardpoints")));
            confirmOrderBean.setScheduleOrderDate(jsonObject.getString("scheduleorderdate"));
            confirmOrderBean.setOutletName(jsonObject.getString("outletName"));

            JSONArray jsonArrayPayments = jsonObject.getJSONArray("orderpayments");
            // Each payment entry overwrites the payment mode, so the last entry wins. An empty
            // array leaves both payment mode and the amount to pay unset.
            for (int j = 0; j < jsonArrayPayments.length(); j++) {
                JSONObject jsonObjectPayment = jsonArrayPayments.getJSONObject(j);
                confirmOrderBean.setPaymentMode(jsonObjectPayment.getString("paymode"));
                try {
                    // Reads the top-level payable total, not a field of the payment entry. If
                    // "totalPayableAmount" is missing, getString throws and "orderamount" is used
                    // instead.
                    confirmOrderBean.setToPay(new CommonUtils().decimalFormatFromSting(jsonObject.getString("totalPayableAmount")));
                } catch (Exception e) {
                    confirmOrderBean.setToPay(new CommonUtils().decimalFormatFromSting(jsonObject.getString("orderamount")));
                }
            }

            JSONArray jsonArrayTax = jsonObject.getJSONArray("ordertaxes");
            taxList = new ArrayList<>();
            // Taxes keep the server's order. Each entry must have "taxName" and "amount".
            for (int k = 0; k < jsonArrayTax.length(); k++) {
                JSONObject jsonObjectTax = jsonArrayTax.getJSONObject(k);
                taxBean = new TaxBean();
                taxBean.setName(jsonObjectTax.getString("taxName"));
                taxBean.setAmount(new CommonUtils().decimalFormatFromSting(jsonObjectTax.getString("amount")));
                taxList.add(taxBean);
            }
            confirmOrderBean.setTaxList(taxList);

            JSONArray jsonArrayCustomer = jsonObject.getJSONArray("customer");
            // As with payments, each customer entry overwrites the previous one, so the last entry
            // supplies the contact and address fields.
            for (int i = 0; i < jsonArrayCustomer.length(); i++) {
                JSONObject jsonObjectCustomer = jsonArrayCustomer.getJSONObject(i);
                confirmOrderBean.setMobileNo(jsonObjectCustomer.getString("mobileno"));
                confirmOrderBean.setUserName(jsonObjectCustomer.getString("username"));
                confirmOrderBean.setEmail(jsonObjectCustomer.getString("email"));
                confirmOrderBean.setDeliveryAddress(jsonObjectCustomer.getString("deliveryaddress"));
            }

            JSONArray jsonArrayOrderdetails = jsonObject.getJSONArray("orderdetails");
            itemsBeanArrayList = new ArrayList<>();

            // Currency is read before the item loop so each item can copy it from the bean.
            confirmOrderBean.setCurrency(jsonObject.getString("currency"));
            for (int j = 0; j < jsonArrayOrderdetails.length(); j++) {
                JSONObject jsonObjectOrderDetail = jsonArrayOrderdetails.getJSONObject(j);
                MenuItemsBean menuItemsBean = new MenuItemsBean();
                menuItemsBean.setItemName(jsonObjectOrderDetail.getString("itemname"));
                // getDouble and getInt throw if the value is missing or cannot be read as a
                // number, which aborts the whole parse.
                menuItemsBean.setUnitPrice(jsonObjectOrderDetail.getDouble("unitprice"));
                menuItemsBean.setQty(jsonObjectOrderDetail.getInt("unitsordered"));
                menuItemsBean.setCurrency(confirmOrderBean.getCurrency());
                menuItemsBean.setCalculatedPrice(jsonObjectOrderDetail.getDouble("total"));

                ArrayList<AddOns> addOnsArrayList = new ArrayList<>();
                // Every order line must carry an "orderaddons" array, even an empty one. Only each
                // add-on's name is kept.
                JSONArray jsonArrayAddOns = jsonObjectOrderDetail.getJSONArray("orderaddons");
                for (int k = 0; k < jsonArrayAddOns.length(); k++) {
                    JSONObject jsonObjectAddOns = jsonArrayAddOns.getJSONObject(k);
                    AddOns addOns = new AddOns();
                    addOns.setName(jsonObjectAddOns.getString("addonname"));
                    addOnsArrayList.add(addOns);
                }
                menuItemsBean.setAddOnsList(addOnsArrayList);

                itemsBeanArrayList.add(menuItemsBean);
            }


            confirmOrderBean.setItemsBeanArrayList(itemsBeanArrayList);
            // The same parsed bean is cloned into one row per section, and each copy gets its own
            // view type. For example, an order with two taxes gives five rows (0, 1, 3, 4, 9);
            // with no taxes it gives four.
            ConfirmOrderBean headerBean = (ConfirmOrderBean) confirmOrderBean.clone();
            headerBean.setViewType(0);
            dataList.add(headerBean);

            ConfirmOrderBean orderDetailBean = (ConfirmOrderBean) confirmOrderBean.clone();
            orderDetailBean.setViewType(1);
            dataList.add(orderDetailBean);

            // The tax row is added only when the order has at least one tax.
            if (taxList.size() > 0) {
                ConfirmOrderBean taxRowBean = (ConfirmOrderBean) confirmOrderBean.clone();
                taxRowBean.setViewType(3);
                dataList.add(taxRowBean);
            }

            ConfirmOrderBean noteBean = (ConfirmOrderBean) confirmOrderBean.clone();
            noteBean.setViewType(4);
            dataList.add(noteBean);

            ConfirmOrderBean toPayBean = (ConfirmOrderBean) confirmOrderBean.clone();
            toPayBean.setViewType(9);
            dataList.add(toPayBean);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // With at least one row, the list is shown and the adapter is set. With none, for example
        // after an early parse failure, only the no-record text shows.
        if (dataList.size() > 0) {
            my_recycler_view.setVisibility(View.VISIBLE);
            txtNoRecord.setVisibility(View.GONE);
            setMainMeuAdapter();
        } else {
            my_recycler_view.setVisibility(View.GONE);
            txtNoRecord.setVisibility(View.VISIBLE);
        }
    }

}
