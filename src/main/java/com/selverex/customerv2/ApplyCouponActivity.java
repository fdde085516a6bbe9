/*
 * Fetches the coupons of one outlet with a POST carrying outletId, lists them with the inner
 * adapter and returns the tapped one to the caller. onCreate wires the views and calls
 * hitGetCoupons. Its listener fills couponList, which both the adapter and selectedItem index by
 * position, so the list must not change while it is shown. Every failure, from no connection to a
 * timeout or a server error, opens a ConfirmationAlertRetry of type 1, and
 * onConfirmationCompleteRetry reruns the same fetch.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The coupons of the outlet whose id comes as "id". Tapping one ends the screen with result 8001,
 * the coupon's int "id" and its code as "name".
 */
public class ApplyCouponActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent;
    private RecyclerView recyclerView;
    private SingletonRequestQueue requestQueue;
    /**
     * Outlet id from the launching intent; it becomes the request's outletId.
     */
    private String id = "";
    /**
     * Parsed coupon objects in server order. The list is cleared before each answer is read, so a
     * retry never doubles the rows.
     */
    ArrayList<JSONObject> couponList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_apply_coupon));

        recyclerView = findViewById(R.id.my_recycler_view);
        geometricProgressView = findViewById(R.id.progressView15);
        txtNoEvent = findViewById(R.id.txtNoEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        requestQueue = SingletonRequestQueue.getInstance();
        // Read before the fetch below, which sends it; a missing extra leaves it null.
        id = getIntent().getStringExtra("id");

        hitGetCoupons();
    }

    private void hitGetCoupons() {
        // Without a connection no request is queued, and the retry dialog is the only way to fetch
        // again.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, 1).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("outletId", id);
        } catch (Exception e) {
        }
        // Only the spinner shows while loading; the answer decides whether the list or the empty
        // text appears.
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, AppConstants.API_COUPON, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Res", "Res" + response);
                geometricProgressView.setVisibility(View.GONE);
                couponList.clear();
                try {
                    // The body must be a top-level JSON array of objects. If an element fails to
                    // parse, the ones before it stay: with four coupons and a bad third, two are
                    // listed.
                    JSONArray jsonArray = new JSONArray(response);
                    for (int i = 0; i < jsonArray.length(); i++) {
                        couponList.add(jsonArray.getJSONObject(i));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An empty array and an unreadable body both end on the no-coupon text.
                if (couponList.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // A fresh adapter is made each time, and it reads couponList directly.
                    recyclerView.setAdapter(new CouponAdapter());
                } else {
                    txtNoEvent.setText(getString(R.string.no_coupon_found));
                    txtNoEvent.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                geometricProgressView.setVisibility(View.GONE);
                // A timeout gets its own slow-connection text and skips the body check.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ApplyCouponActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ApplyCouponActivity.this, ApplyCouponActivity.this, 1).show();
                    return;
                }
                NetworkResponse response = error.networkResponse;
                // A body holding a JSON "message" shows that text. With no network response, a
                // non-JSON body or no message, the exception lands in the catch and the generic
                // server text shows instead.
                try {
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    new ConfirmationAlertRetry(ApplyCouponActivity.this, getString(R.string.error), jsonObject.getString("message"), ApplyCouponActivity.this, ApplyCouponActivity.this, 1).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    new ConfirmationAlertRetry(ApplyCouponActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ApplyCouponActivity.this, ApplyCouponActivity.this, 1).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every call sends the client_id header from AppConstants.
                headers.put("client_id", AppConstants.client_ID);
                return headers;
            }
        };
        // 33000 ms timeout, no retries and no backoff, so a slow server surfaces as a single
        // TimeoutError.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        requestQueue.addToRequestQueue(jsonObjectRequest, "getCoupon");
    }

    /**
     * Called from a card's click with the adapter position. Result 8001 carries the int id and the
     * couponCode string. A missing key or a position of -1 throws inside the try, and the screen
     * then stays open with no result set.
     */
    public void selectedItem(int position) {
        try {
            Intent intent = new Intent();
            intent.putExtra("id", couponList.get(position).getInt("id"));
            intent.putExtra("name", couponList.get(position).getString("couponCode"));
            setResult(8001, intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        if (button == 1) {
            hitGetCoupons();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen without setting a result.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * One card a coupon: its code and description; a tap picks it.
     */
    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_coupon, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            // optString yields an empty text rather than an exception when a coupon lacks a field.
            holder.txtName.setText(couponList.get(position).optString("couponCode"));
            holder.txtDescription.setText(couponList.get(position).optString("description"));
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's position at tap time is used rather than the bound position, so
                    // a recycled card still picks the coupon it shows.
                    selectedItem(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            return couponList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtName, txtDescription;
            CardView card_view;

            MyViewHolder(View itemView) {
                super(itemView);
                card_view = itemView.findViewById(R.id.card_view);
                txtName = itemView.findViewById(R.id.txtName);
                txtDescription = itemView.findViewById(R.id.txtDescription);
            }
        }
    }
}
