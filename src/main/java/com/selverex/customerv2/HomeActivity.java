/*
 * Runs two chained POSTs at start. The first loads the restaurant profile, whose guid and contact
 * details are stored in shared preferences. The second loads the banner list and needs that stored
 * guid. Only when the banners arrive is OrderFragment placed in the container, so it always finds
 * the saved values. A failure in either call opens a retry dialog tagged 1 or 2, and
 * onConfirmationCompleteRetry resumes from that step. The options menu launches other screens or
 * swaps the coupon outlet list into the same container.
 */
package com.selverex.customerv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.nex3z.notificationbadge.NotificationBadge;
import com.selverex.frag.OrderFragment;
import com.selverex.frag.OutletListCouponFragment;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The start screen. Loads the restaurant profile and banners, saves what OrderFragment reads
 * (restaurantGuid, r_orderDeliveryOption, r_mobile1, r_mobile2, r_banner) and then shows
 * OrderFragment. The toolbar's badge shows the notification count, and the menu opens my orders,
 * events, table booking and coupons. Retry types: 1 profile, 2 banners.
 */
public class HomeActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    public String notificationCount = "0";
    private NotificationBadge badge;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        badge = (NotificationBadge) findViewById(R.id.badge);

        // init must run first, because both requests use the queue, the preferences helper and the
        // progress dialog it creates.
        init();
        // Handled before the profile loads, so the orders screen opens on top while this one keeps
        // loading underneath.
        getBundleData();
        hitRestaurantProfile();
    }

    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        // PaymentBrowser sends go_to "6" after a payment: open my orders.
        if (bundle != null && "6".equals(bundle.getString("go_to"))) {
            startActivity(new Intent(this, OrderHistoryActivity.class));
        }
    }

    /**
     * Shows the count on the toolbar's badge; "0" hides it.
     */
    public void setCount(Context context, String count) {
        // The count arrives as text and is parsed to an int.
        badge.setNumber(Integer.parseInt(count));
    }

    private void showOrderFragment() {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, new OrderFragment()).commit();
    }

    private void hitRestaurantProfile() {
        new CommonUtils().hideKeyboard(this);
        // With no connection a plain AlertMessage is shown and no request is made; unlike the
        // failures below, it carries no retry type.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        progressDialogSecond.showDialogCircle(this);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, AppConstants.API_RESTU_PROFILE, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res profile " + response);
                        progressDialogSecond.cancelCircleProgress();
                        // Keys are saved one by one, so a missing key stops the rest. Without
                        // mobile2, the guid, delivery option and mobile1 are kept, the banners are
                        // not fetched and the type 1 retry shows.
                        try {
                            JSONObject object = new JSONObject(response);
                            sharedPreferenceHelper.saveSharedValue("restaurantGuid", object.getString("guid"));
                            sharedPreferenceHelper.saveSharedValue("r_orderDeliveryOption", object.getString("orderDeliveryOption"));
                            sharedPreferenceHelper.saveSharedValue("r_mobile1", object.getString("mobile1"));
                            sharedPreferenceHelper.saveSharedValue("r_mobile2", object.getString("mobile2"));
                            // Chained here because the banner request reads the guid just saved.
                            hitBanner();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(HomeActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), HomeActivity.this, HomeActivity.this, 1).show();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogSecond.cancelCircleProgress();
                showError(error, 1);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                return headers;
            }
        };
        // 33000 ms timeout with no retries or backoff; the banner request uses the same policy.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(request, "getRestaurantProfile");
    }

    private void hitBanner() {
        JSONObject parameters = new JSONObject();
        try {
            // The guid comes from preferences as saved by the profile step, and it is sent both in
            // the body and as a header.
            parameters.put("guid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
        } catch (Exception e) {

        }
        progressDialogSecond.showDialogCircle(this);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, AppConstants.API_BANNER_IMG, parameters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res banner " + response);
                        progressDialogSecond.cancelCircleProgress();
                        // The answer is the JSON array of image URLs that OrderFragment reads.
                        sharedPreferenceHelper.saveSharedValue("r_banner", response);
                        // The fragment is placed only now, after r_banner is stored; if this call
                        // fails, the container stays as it was.
                        showOrderFragment();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialogSecond.cancelCircleProgress();
                showError(error, 2);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                headers.put("guid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(request, "getBanner");
    }

    /**
     * Maps a Volley failure to a retry dialog whose type routes the retry. A timeout shows the
     * slow-connection text. A 401 or 500 shows the body's "message" when it parses, otherwise the
     * generic text. Every other status, or none, shows the generic text, so a 404 with a message
     * still reads as a server error.
     */
    private void showError(VolleyError error, int type) {
        Log.e("error", "response Error " + error.getMessage());
        NetworkResponse response = error.networkResponse;
        if (error instanceof TimeoutError) {
            new ConfirmationAlertRetry(this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), this, this, type).show();
        } else if (response != null && (response.statusCode == 401 || response.statusCode == 500)) {
            try {
                JSONObject object = new JSONObject(new String(response.data));
                new ConfirmationAlertRetry(this, getString(R.string.error), object.getString("message"), this, this, type).show();
            } catch (Exception e) {
                e.printStackTrace();
                new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, type).show();
            }
        } else {
            new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, type).show();
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        if (button == 1) {
            // Type 1 reruns the profile, which chains the banners again; type 2 reruns the banners
            // alone with the guid already saved. Other buttons do nothing.
            if (type == 1) {
                hitRestaurantProfile();
            } else if (type == 2) {
                hitBanner();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_my_orders:
                startActivity(new Intent(this, OrderHistoryActivity.class));
                return true;
            case R.id.menu_events:
                // The same outlet list screen serves both flows: "from" is "1" for events and "2"
                // for table booking.
                startActivity(new Intent(this, OutletListBookEvent.class).putExtra("from", "1"));
                return true;
            case R.id.menu_book_table:
                startActivity(new Intent(this, OutletListBookEvent.class).putExtra("from", "2"));
                return true;
            case R.id.menu_coupons:
                // Added to the back stack, so Back pops it and shows the previous fragment again.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, new OutletListCouponFragment()).addToBackStack(null).commit();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * OrderFragment asks for CALL_PHONE through this activity; its own handler places the call
     * once granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on to whichever fragment is currently in the container.
        getSupportFragmentManager().findFragmentById(R.id.container).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
