/*
 * Fetches the lines of one past order and shows them in a list, or a no-record text when there are
 * none. onCreate wires the views, reads the order id from the extras and fires
 * hitOrderDetailService at once. The Volley success callback hands the raw body to parseData,
 * which fills dataList and swaps in the adapter. The error callback picks between a retry dialog
 * and a plain alert. A retry comes back through onConfirmationCompleteRetry and reissues the same
 * request.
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

import com.Model.OrderHistoryDetailBean;
import com.adapter.OrderHistoryDetailAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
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
 * Lists the lines of one past order (name, quantity, amount, note) from the myorderdetails
 * endpoint, for the order id it is started with under "orderId".
 */
public class OrderHistoryDetailActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private RecyclerView recyclerView;
    private GeometricProgressView geometricProgressView;
    private TextView txtNoRecord;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Appended straight onto the detail URL; stays empty when the activity starts without extras.
     */
    private String orderId = "";
    /**
     * Every parsed line is appended here, and the list is given to the adapter as it stands.
     */
    private ArrayList<OrderHistoryDetailBean> dataList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order detail screen's layout holds the same toolbar, list, progress and no-record views.
        setContentView(R.layout.activity_confirm_order);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        geometricProgressView = (GeometricProgressView) findViewById(R.id.progressView15);
        txtNoRecord = (TextView) findViewById(R.id.txtNoRecord);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderId = bundle.getString("orderId");
        }
        // The request goes out as soon as the views exist, so every field it touches must already
        // be set by this point.
        hitOrderDetailService();
    }

    /**
     * Leaves only the spinner visible while a request runs; the callbacks hide the spinner again,
     * and parseData then reveals either the list or the no-record text.
     */
    private void showProgress() {
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoRecord.setVisibility(View.GONE);
    }

    private void hitOrderDetailService() {
        new CommonUtils().hideKeyboard(this);
        // Checked before the spinner is shown, so without a connection the screen only gets the
        // alert and no request is queued.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        showProgress();
        // POST with a null body: the order id travels only in the URL.
        CustomJsonRequest postRequest = new CustomJsonRequest(Request.Method.POST, AppConstants.API_ORDER_HISTORY_DETAIL + orderId, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);
                        // Hidden before parsing, so the spinner is gone whichever branch parseData
                        // takes.
                        geometricProgressView.setVisibility(View.GONE);
                        parseData(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("error", "response Error " + error.getMessage());
                        geometricProgressView.setVisibility(View.GONE);
                        // A timeout offers a retry; the -100 type is ignored by
                        // onConfirmationCompleteRetry, which always repeats this one request.
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(OrderHistoryDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OrderHistoryDetailActivity.this, OrderHistoryDetailActivity.this, -100).show();
                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // For a 401 the body must be JSON with a "message" field; that text is
                            // shown and the stored login flag is set to "false". A body that fails
                            // to parse falls through to the generic retry dialog.
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                new AlertMessage(OrderHistoryDetailActivity.this, getString(R.string.error), jsonObject.getString("message"), OrderHistoryDetailActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(OrderHistoryDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderHistoryDetailActivity.this, OrderHistoryDetailActivity.this, -100).show();
                            }
                        } else {
                            // Any other status, or a failure with no response at all, gets the
                            // generic server-error retry.
                            new ConfirmationAlertRetry(OrderHistoryDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OrderHistoryDetailActivity.this, OrderHistoryDetailActivity.this, -100).show();
                        }
                    }
                }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // The customer's stored access token is sent as a bearer token.
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id", "YOUR_CLIENT_ID");
                return headers;
            }
        };
        // 33 s timeout, zero retries, zero backoff multiplier: Volley does not resend on its own,
        // and a slow server reaches the error listener exactly once.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(33 * 1000, 0, 0));
        requestQueue.addToRequestQueue(postRequest, "getOrderHistoryDetail");
    }

    /**
     * Reads the order's lines; a line that fails to parse ends the list there.
     */
    private void parseData(String response) {
        try {
            // The body must be a top-level JSON array, one object per order line.
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                OrderHistoryDetailBean bean = new OrderHistoryDetailBean();
                bean.setMenuName(object.getString("menuName"));
                bean.setUnitOrdered(object.getString("unitOrdered"));
                bean.setCurrency(object.getString("currency"));
                // The raw totalAmount string is reformatted by decimalFormatFromSting before it is
                // stored, so the adapter gets the formatted value.
                bean.setTotalAmount(new CommonUtils().decimalFormatFromSting(object.getString("totalAmount")));
                bean.setNote(object.getString("note"));
                dataList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached even after a parse exception. Lines read before the failure are still shown, and
        // a body that yields none shows the no-record text.
        if (dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new OrderHistoryDetailAdapter(dataList, this, this));
        } else {
            txtNoRecord.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Only button 1 repeats the request; any other choice leaves the screen with the spinner
        // already hidden.
        if (button == 1) {
            hitOrderDetailService();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow just closes this screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
