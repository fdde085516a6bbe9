/*
 * Shows an outlet's working days as a list and hands the chosen one to ScheduleTimingActivity.
 * onCreate reads the launch extras into fields, then posts the outlet id to the server. The
 * returned array of date strings fills dateList and, when it is not empty, a ScheduleDateAdapter.
 * showProgress, showDateList and showNoDateList switch between the spinner, the list and the
 * empty-state text. Failures open alert or retry dialogs, and confirming a retry calls
 * onConfirmationCompleteRetry, which repeats the request. Picking a date forwards every stored
 * extra plus the date, and a 3333 result from the next screen is passed back up and closes this
 * one.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adapter.ScheduleDateAdapter;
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
 * This activity is handed to every ConfirmationAlertRetry it builds, which is how a confirmed
 * retry reaches onConfirmationCompleteRetry.
 */
public class ScheduleDateActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    /*
     * Progress drawable
     * */
    private GeometricProgressView geometricProgressView;
    /*
     * This show text when no data found
     * */
    private TextView txtNoEvent;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Outlet id sent as the request's "Id" and forwarded in selectedItem; it stays "" only when
     * the activity starts with no extras.
     */
    private String id = "";
    /**
     * name, guid, address and every field below down to isThirdParty are only read in
     * getBundleData and passed on unchanged in selectedItem; this screen uses none of them itself.
     */
    private String name = "";
    private String guid = "";
    private String address = "";
    private String menuLevel = "";
    private String Orderdeliveryoption = "";
    private String title = "";
    private String onPickup = "";
    private String onDelivery = "";
    private boolean isThirdParty;



    /*
     * Adapter
     * */
    ScheduleDateAdapter dateAdapter = null;
    /*
     * Working day list
     * */
    ArrayList<String> dateList = new ArrayList<>();
    /**
     * Checkout flags carried through like the strings above; getBoolean leaves each false when its
     * key is absent.
     */
    private boolean isCash;
    private boolean isSquareUp;
    private boolean isPayPal;
    private boolean isTip;
    private boolean isCustomTip;
    private boolean isGuestUser;
    private boolean isCoupon;
    /**
     * Has no default, so it stays null without extras and becomes null when the key is missing.
     */
    private String Orderdeliveryoption_available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_date);

        // Order matters here. Views must be looked up before showProgress touches them.
        // getBundleData and init must finish before hitGetWorkingDays sends id through
        // requestQueue.
        setToolbar();
        findViewByIdS();
        getBundleData();
        init();

        setRecyclerView();
        hitGetWorkingDays();
    }

    /*
     * Method to set action bar
     * */
    private void setToolbar() {
        // getSupportActionBar is used without a null check right after setSupportActionBar; the up
        // arrow enabled here is handled in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /*
     * Method to get initial bundle data
     * */
    private void getBundleData() {
        // With no extras the fields keep their "" and false defaults; with extras, getString
        // returns null for any missing key and replaces the "" default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            guid = bundle.getString("guid");
            address = bundle.getString("address");

        Orderdeliveryoption =  bundle.getString("Orderdeliveryoption");
        title =  bundle.getString("title");
        Orderdeliveryoption_available = bundle.getString("Orderdeliveryoption_available");
        isCash =  bundle.getBoolean("isCash");
        isSquareUp =  bundle.getBoolean("isSquareUp");
        isPayPal =  bundle.getBoolean("isPayPal");
        isTip =  bundle.getBoolean("isTip");
        isCustomTip = bundle.getBoolean("isCustomTip");
        isGuestUser = bundle.getBoolean("isGuestUser");
        isCoupon = bundle.getBoolean("isCoupon");
        menuLevel = bundle.getString("menuLevel");
        onPickup = bundle.getString("onPickup");
        onDelivery = bundle.getString("onDelivery");
        isThirdParty = bundle.getBoolean( "isThirdParty");


        }

    }

    /*
     * Method to init objects
     * */
    private void init() {
        // Shared Volley queue used by hitGetWorkingDays; the preference helper is only used to
        // write the login flag after a 401.
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);

    }

    /*
     * Method to find view by id
     * */
    private void findViewByIdS() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        geometricProgressView = (GeometricProgressView) findViewById(R.id.progressView15);
        txtNoEvent = (TextView) findViewById(R.id.txtNoEvent);
    }

    /*
     * Method to set Recycler view
     * */
    private void setRecyclerView() {
        // A LinearLayoutManager built from a context alone stacks the dates in a vertical list.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /*
     * This method show progress drawable
     * */
    private void showProgress() {
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);

    }

    /*
     * This method hide progress
     * */
    private void hideProgress() {
        // Only the spinner is hidden; whether the list or the empty text appears is decided in
        // parseData.
        geometricProgressView.setVisibility(View.GONE);

    }


    /*
     * This method set adapter
     * */
    private void setAdapter() {
        // A new adapter is built over the whole dateList each time parseData finds data, and this
        // activity is passed to it as well.
        dateAdapter = new ScheduleDateAdapter(dateList, ScheduleDateActivity.this,this);
        recyclerView.setAdapter(dateAdapter);

    }

    /*
     * Method to fetch the outlet working days
     *
     * */
    private void hitGetWorkingDays() {
        /*
         * hide Keyboard
         * */
        new CommonUtils().hideKeyboard(ScheduleDateActivity.this);
        /*
         * Show internet message if no internet is available
         * */
        if (!new CommonUtils().isNetworkConnected(ScheduleDateActivity.this)) {
            // With no connection nothing is sent and showProgress is never reached, so the views
            // keep their current state and no retry dialog is offered.
            new AlertMessage(ScheduleDateActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), ScheduleDateActivity.this).show();
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // If id is null, JSONObject.put removes the key instead of storing it, so the body
            // goes out as an empty object.
            jsonObject.put("Id", id);
        } catch (Exception e) {

        }
        Log.e("stateId", " state Id " + id);
        // showProgress hides both the list and the empty-state text. Only showDateList or
        // showNoDateList, reached through parseData, makes one of them visible again.
        showProgress();
        // POSTs the JSON body; the listener gets the raw response as a String, which is expected
        // to parse as a JSON array of dates.
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, "https://orders-api.example//api/outlet/outletworkingdays", jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Res", "Res" + response);
                try {
                    // A body that is not a JSON array throws here, so parseData is skipped and
                    // only the spinner is hidden below.
                    parseData(new JSONArray(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                hideProgress();
                // A timeout, reached after the 33-second limit set below, offers a retry dialog;
                // the type value passed is not read by onConfirmationCompleteRetry.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ScheduleDateActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ScheduleDateActivity.this, ScheduleDateActivity.this, -100).show();
                } else {
                    NetworkResponse response = error.networkResponse;

                    // On 401 the server's "message" is shown in a plain alert with no retry, and
                    // the stored login flag becomes "false". If the body is not JSON or lacks
                    // "message", the generic retry dialog appears instead and the flag is left as
                    // it was.
                    if (response != null && response.statusCode == 401) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            new AlertMessage(ScheduleDateActivity.this, getString(R.string.error), jsonObject.getString("message"), ScheduleDateActivity.this).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ScheduleDateActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ScheduleDateActivity.this, ScheduleDateActivity.this, -100).show();
                        }
                    } else if (response != null && response.statusCode == 500) {
                        try {
                            // On 500 the server's "message" is shown in a retry dialog; an
                            // unreadable body falls back to the generic server-error text.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            new ConfirmationAlertRetry(ScheduleDateActivity.this, getString(R.string.error), jsonObject.getString("message"), ScheduleDateActivity.this, ScheduleDateActivity.this, -100).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ScheduleDateActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ScheduleDateActivity.this, ScheduleDateActivity.this, -100).show();
                        }
                    } else {
                        // Any other status, or a failure with no network response at all, gets the
                        // generic server-error retry dialog.
                        new ConfirmationAlertRetry(ScheduleDateActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ScheduleDateActivity.this, ScheduleDateActivity.this, -100).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // Every request carries a fixed client_id header.
                headers.put("client_id", "YOUR_CLIENT_ID");
                return headers;
            }
        };
        // 33-second timeout, no retries and a zero backoff multiplier, so a slow server fails once
        // with TimeoutError and is resent only if the user confirms.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000,
                0,
                0));
        // Queued under the tag "getEvent", the same tag the timing screen uses.
        requestQueue.addToRequestQueue(jsonObjectRequest, "getEvent");
    }

    /*
     * Retry the request when the user confirms
     * */
    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Only button 1 sends the request again; any other value leaves the screen as it is.
        if (button == 1) {
            hitGetWorkingDays();
        }
    }

    /**
     * Appends every array element to dateList as a string, then shows either the list or the
     * empty-state text. getString turns a non-string element into text, so a number 5 becomes "5".
     * Entries are added to whatever dateList already holds, and if an element throws, those added
     * before it are kept.
     */
    private void parseData(JSONArray jsonArray) {
        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                dateList.add(jsonArray.getString(i));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: ["Mon","Tue"] adds two entries and the list is shown; [] adds none and
        // txtNoEvent is shown.
        if (dateList.size() > 0) {
            showDateList();
            // The list is made visible first, then the adapter is rebuilt over the full dateList.
            setAdapter();
        } else {
            showNoDateList();
        }
    }

    /*
     * Method to show the list of available dates
     * */
    private void showDateList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        txtNoEvent.setVisibility(View.GONE);
    }


    /*
     * Method to show that no date is available
     * */
    private void showNoDateList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens ScheduleTimingActivity for the picked date with every value read in getBundleData plus
     * the date; request code 3001 is matched in onActivityResult.
     */
    public void selectedItem(String actual_date){
        Intent intent = new Intent(ScheduleDateActivity.this, ScheduleTimingActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        intent.putExtra("guid",guid);
        intent.putExtra("address",address);
        intent.putExtra("date",actual_date);


        // String.valueOf turns a null Orderdeliveryoption or title into the text "null", while the
        // other strings are forwarded as null.
        intent.putExtra("Orderdeliveryoption",String.valueOf(Orderdeliveryoption));
        intent.putExtra("title",String.valueOf(title));
        intent.putExtra("Orderdeliveryoption_available", Orderdeliveryoption_available);
        intent.putExtra("isCash",  isCash);
        intent.putExtra("isSquareUp",  isSquareUp);
        intent.putExtra("isPayPal",  isPayPal);
        intent.putExtra("isTip",  isTip);
        intent.putExtra("isCustomTip",  isCustomTip);
        intent.putExtra("isGuestUser",  isGuestUser);
        intent.putExtra("isCoupon",  isCoupon);
        intent.putExtra("menuLevel",  menuLevel);
        intent.putExtra("onPickup", onPickup);
        intent.putExtra("onDelivery", onDelivery);
        intent.putExtra("isThirdParty", isThirdParty);

        startActivityForResult(intent,3001);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 3333 for request 3001 is handled: it is passed on with the same data and
        // this screen closes, so a 3333 coming back from the timing screen closes both. Any other
        // result, such as a plain back press, leaves this screen open.
        if (requestCode == 3001 && resultCode == 3333){
            setResult(3333,data);
            finish();
        }
    }
    /*
     * To handle action bar item click
     * */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow closes the screen without setting a result, so the caller gets no 3333.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
