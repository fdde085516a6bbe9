/*
 * Loads an order list from the server with the stored access token and shows it in a vertical
 * RecyclerView. onCreate finds the views, sets up the queue and preferences, then posts an
 * empty-body request whose JSON array response parseData turns into OrderHistory items in
 * dataList. The screen switches between spinner, list and no-orders text through showProgress,
 * showOrderList and showNoOrderList. Errors lead to an alert or a retry dialog whose confirmation
 * reloads the list, and viewOrderDetail opens a chosen order by its batch number.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.OrderHistory;
import com.adapter.OrderHistoryAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderHistoryActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry{


    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Filled only by parseData, which appends to it, and handed to each adapter built in
     * setAdapter.
     */
    private  ArrayList<OrderHistory> dataList=new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_history);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // Views are found first because setRecyclerView and the progress methods use them, and
        // init must run before hitMyOrderService because the request needs requestQueue and
        // sharedPreferenceHelper.
        findViewByIdS();
        init();
        setRecyclerView();
        hitMyOrderService();
    }

    private void init() {
        requestQueue=SingletonRequestQueue.getInstance();
        sharedPreferenceHelper= new SharedPreferenceHelper(this);
    }

    private void findViewByIdS() {
        recyclerView=(RecyclerView)findViewById(R.id.my_recycler_view);
        geometricProgressView=(GeometricProgressView)findViewById(R.id.progressView15);
        txtNoEvent=(TextView)findViewById(R.id.txtNoEvent);
    }

    private void setRecyclerView() {
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * showProgress hides both the list and the no-orders text while loading; hideProgress touches
     * only the spinner, leaving the other two views to showOrderList or showNoOrderList.
     */
    private void showProgress() {
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);
    }
    private void hideProgress() {
        geometricProgressView.setVisibility(View.GONE);
    }

    /**
     * Builds a new adapter over dataList each time it is called; it runs only from parseData when
     * at least one order was read.
     */
    private  void setAdapter()
    {
        OrderHistoryAdapter adapter=new OrderHistoryAdapter(dataList,this,this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * When offline, an alert is shown and the method returns before the spinner appears. Otherwise
     * it posts an empty string body; the orders to return depend only on the headers.
     */
    private void hitMyOrderService() {
        new CommonUtils().hideKeyboard(this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }

        showProgress();


        String url="https://api.example//api/orders/myorders";
        CustomStringRequest postRequest = new CustomStringRequest(Request.Method.POST, url,
                "",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response)
                    {

                        Log.e("Res","Reis"+response);
                        try {
                            // The response must be a top-level JSON array. Anything else skips
                            // parseData and shows the no-orders text.
                            parseData(new JSONArray(response));
                        }
                        catch (Exception ex)
                        {
                            ex.printStackTrace();
                            showNoOrderList();
                        }
                        // Runs after parseData or showNoOrderList, both of which already hid the
                        // spinner, so the spinner is hidden on every success path.
                        hideProgress();
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        // error

                        Log.e("error","response Error "+error.getMessage());

                        hideProgress();

                        // Every dialog below passes type -100, and onConfirmationCompleteRetry
                        // ignores type, so any confirmed retry simply calls hitMyOrderService
                        // again.
                        if(error instanceof TimeoutError)
                        {

                            new ConfirmationAlertRetry(OrderHistoryActivity.this,getString(R.string.internet_slow),getString(R.string.internet_slow_msg),OrderHistoryActivity.this,OrderHistoryActivity.this,-100).show();

                        }
                        else if(error.networkResponse != null && error.networkResponse.statusCode == 401)
                        {
                            // For 401 the body's "message" is shown and "login" is set to "false";
                            // if the body has no parsable "message", the exception skips that save
                            // and the generic retry dialog is shown instead.
                            try {
                                JSONObject jsonObject= new JSONObject(new String(error.networkResponse.data));
                                new AlertMessage(OrderHistoryActivity.this,getString(R.string.error),jsonObject.getString("message"), OrderHistoryActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");

                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(OrderHistoryActivity.this,getString(R.string.server_erro),getString(R.string.server_error_msg),OrderHistoryActivity.this,OrderHistoryActivity.this,-100).show();
                            }

                        }
                        else if(error.networkResponse != null && error.networkResponse.statusCode == 500)
                        {
                            try {
                                JSONObject jsonObject= new JSONObject(new String(error.networkResponse.data));
                                new ConfirmationAlertRetry(OrderHistoryActivity.this,getString(R.string.error),jsonObject.getString("message"),OrderHistoryActivity.this,OrderHistoryActivity.this,-100).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(OrderHistoryActivity.this,getString(R.string.server_erro),getString(R.string.server_error_msg),OrderHistoryActivity.this,OrderHistoryActivity.this,-100).show();
                            }
                        }
                        else
                        {
                            new ConfirmationAlertRetry(OrderHistoryActivity.this,getString(R.string.server_erro),getString(R.string.server_error_msg),OrderHistoryActivity.this,OrderHistoryActivity.this,-100).show();
                        }

                    }
                }
        )
        {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", "YOUR_CLIENT_ID");
                return headers;
            }



        };
        // 33-second timeout with zero automatic retries and no backoff, so a slow server goes
        // straight to the TimeoutError branch.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(33 * 1000, 0, 0));
        requestQueue.addToRequestQueue(postRequest,"getOrderHistory");

    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {

        // A reload happens only when button is 1; any other value leaves the screen as it is.
        if(button==1)
        {
            hitMyOrderService();
        }
    }

    /**
     * Each element must be an object with every listed key, since getInt and getString throw on a
     * missing or mistyped value. The catch ends the loop but keeps items already added: with three
     * elements where the second lacks "batchNo", only the first is kept and the list shows one
     * row. An empty array "[]" leaves dataList empty and shows the no-orders text. The date and
     * amount strings are reformatted through CommonUtils before being stored.
     */
    private void parseData(JSONArray jsonArray) {
        try {
            for(int i=0;i<jsonArray.length();i++)
            {
                JSONObject object=jsonArray.getJSONObject(i);
                OrderHistory orderHistory=new OrderHistory();
                orderHistory.setId(object.getInt("id"));
                orderHistory.setOrderId(object.getString("orderId"));
                orderHistory.setOrderDate(new CommonUtils().getDateTimeCombFromUTC(object.getString("orderDate")));
                orderHistory.setOrderAmount(new CommonUtils().decimalFormatFromSting(object.getString("orderAmount")));
                orderHistory.setCurrency(object.getString("currency"));
                orderHistory.setBatchNo(object.getString("batchNo"));
                orderHistory.setDeliveryStatus(object.getString("orderDeliveryStatus"));
                orderHistory.setOutletName(object.getString("outletName"));

                dataList.add(orderHistory);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        // The list and adapter are shown only when at least one order was read, so a partly parsed
        // array still shows the orders before the failing element.
        if(dataList.size()>0) {
            showOrderList();
            setAdapter();
        }
        else
        {
            showNoOrderList();
        }
    }

    private void showOrderList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        txtNoEvent.setVisibility(View.GONE);
    }

    private void showNoOrderList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.VISIBLE);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home)
        {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only the batch number is passed on, under the "batch_no" extra; ViewConfirmOrder gets none
     * of the order's other fields from here.
     */
    public void viewOrderDetail(OrderHistory orderHistory) {
        Intent intent=new Intent(this, ViewConfirmOrder.class);
        intent.putExtra("batch_no",orderHistory.getBatchNo());
        startActivity(intent);
    }
}
