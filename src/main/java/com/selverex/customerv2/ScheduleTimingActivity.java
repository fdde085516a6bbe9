/*
 * Lists the time slots the server returns for one outlet and date, and hands the chosen slot to
 * MenuActivity. onCreate reads the extras forwarded by the date screen, then posts the outlet id
 * and date. Each element of the returned array goes into timingList, which backs a
 * ScheduleTimingAdapter when it is not empty. showProgress, showTimingList and showNoTimingList
 * switch between the spinner, the list and the empty-state text, and errors open alerts or retry
 * dialogs whose confirmation calls hitGetTimeSlots again. Picking a slot forwards every stored
 * extra plus date and timing, and a 3333 result from MenuActivity is returned to the caller and
 * closes this screen.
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

import com.adapter.ScheduleTimingAdapter;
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
 * This activity is given to every ConfirmationAlertRetry it creates, which routes a confirmed
 * retry back through onConfirmationCompleteRetry.
 */
public class ScheduleTimingActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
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
    private String resutrentId = "";
    /**
     * Outlet id sent as the request's "Id" and forwarded to MenuActivity.
     */
    private String id = "";
    /**
     * name, guid and address, like the strings and flags below other than date, are only read in
     * getBundleData and passed on unchanged in selectedItem.
     */
    private String name = "";
    private String guid = "";
    private String address = "";
    /**
     * Date chosen on the previous screen; sent as "ScheduleDate" in the request and forwarded with
     * the picked slot.
     */
    private String date = "";
    private String menuLevel = "";
    private String Orderdeliveryoption = "";
    private String title = "";
    private String onPickup = "";
    private String onDelivery = "";
    private boolean isThirdParty;

    /*
     * Adapter
     * */
    ScheduleTimingAdapter timingAdapter = null;
    /*
     * Time slot list
     * */
    ArrayList<String> timingList = new ArrayList<>();
    /**
     * Checkout flags carried through to MenuActivity; getBoolean gives false for any missing key.
     */
    private boolean isCash;
    private boolean isSquareUp;
    private boolean isPayPal;
    private boolean isTip;
    private boolean isCustomTip;
    private boolean isGuestUser;
    private boolean isCoupon;
    /**
     * Has no default, so it is null when the key is missing or when there are no extras.
     */
    private String Orderdeliveryoption_available;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the date screen's layout, so findViewByIdS depends on that layout holding the
        // toolbar, recycler, progress and empty-text ids.
        setContentView(R.layout.activity_schedule_date);

        // Order matters here. Views must be looked up before showProgress uses them. id and date
        // must be read, and requestQueue created, before hitGetTimeSlots runs.
        setToolbar();
        findViewByIdS();
        getBundleData();
        init();

        setRecyclerView();
        hitGetTimeSlots();
    }

    /*
     * Method to set action bar
     * */
    private void setToolbar() {
        // The up arrow enabled here closes the screen in onOptionsItemSelected.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /*
     * Method to get initial bundle data
     * */
    private void getBundleData() {
        // Without extras every field keeps its "" or false default; with extras, any missing
        // string key overwrites its default with null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            name = bundle.getString("name");
            guid = bundle.getString("guid");
            address = bundle.getString("address");
            // The date string is taken as given; nothing here checks its format before it is sent.
            date = bundle.getString("date");
            Orderdeliveryoption = bundle.getString("Orderdeliveryoption");
            title = bundle.getString("title");
            Orderdeliveryoption_available = bundle.getString("Orderdeliveryoption_available");
            isCash = bundle.getBoolean("isCash");
            isSquareUp = bundle.getBoolean("isSquareUp");
            isPayPal = bundle.getBoolean("isPayPal");
            isTip = bundle.getBoolean("isTip");
            isCustomTip = bundle.getBoolean("isCustomTip");
            isGuestUser = bundle.getBoolean("isGuestUser");
            isCoupon = bundle.getBoolean("isCoupon");
            menuLevel = bundle.getString("menuLevel");
            onPickup = bundle.getString("onPickup");
            onDelivery = bundle.getString("onDelivery");
            isThirdParty = bundle.getBoolean("isThirdParty");
        }

    }

    /*
     * Method to init objects
     * */
    private void init() {
        // Volley queue shared with the rest of the app; the preference helper only stores the
        // login flag after a 401.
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
        // A plain LinearLayoutManager lists the slots vertically.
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
        // Hides just the spinner; the list and empty text are set by showTimingList or
        // showNoTimingList.
        geometricProgressView.setVisibility(View.GONE);

    }


    /*
     * This method set adapter
     * */
    private void setAdapter() {
        // Builds a new adapter over the full timingList whenever parseData finds slots, passing
        // this activity as well.
        timingAdapter = new ScheduleTimingAdapter(timingList, ScheduleTimingActivity.this,this);
        recyclerView.setAdapter(timingAdapter);

    }

    /*
     * Method to fetch the time slots for the selected date
     *
     * */
    private void hitGetTimeSlots() {
        /*
         * hide Keyboard
         * */
        new CommonUtils().hideKeyboard(ScheduleTimingActivity.this);
        /*
         * Show internet message if no internet is available
         * */
        if (!new CommonUtils().isNetworkConnected(ScheduleTimingActivity.this)) {
            // Without a connection the request is skipped before showProgress, so the screen stays
            // as it was and no retry dialog is offered.
            new AlertMessage(ScheduleTimingActivity.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), ScheduleTimingActivity.this).show();
            return;
        }

        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // A null id or date is dropped from the body, because JSONObject.put removes the key
            // for a null value.
            jsonObject.put("Id", id);
            jsonObject.put("ScheduleDate", date);
        } catch (Exception e) {

        }
        // showProgress hides both the list and the empty-state text. Only showTimingList or
        // showNoTimingList makes one of them visible again.
        showProgress();
        // POSTs {"Id": id, "ScheduleDate": date} and receives the raw body as a String, expected
        // to parse as a JSON array of slot strings.
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, "https://orders-api.example//api/outlet/timeslotlist", jsonObject, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Res", "Res" + response);
                try {
                    // If the body is not a JSON array, parseData never runs and the empty-state
                    // text shows.
                    parseData(new JSONArray(response));
                } catch (Exception e) {
                    e.printStackTrace();
                    showNoTimingList();
                }
                hideProgress();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                // The spinner is hidden before any dialog opens, and the list and empty text stay
                // hidden until a retry succeeds.
                hideProgress();
                // A timeout after 33 seconds offers a retry; the type value passed is ignored by
                // onConfirmationCompleteRetry.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(ScheduleTimingActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ScheduleTimingActivity.this, ScheduleTimingActivity.this, -100).show();
                } else {
                    NetworkResponse response = error.networkResponse;

                    // On 401 the server's "message" appears in an alert with no retry, and the
                    // login flag is saved as "false". If parsing the body or reading "message"
                    // fails, the generic retry dialog shows and the flag is not written.
                    if (response != null && response.statusCode == 401) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            new AlertMessage(ScheduleTimingActivity.this, getString(R.string.error), jsonObject.getString("message"), ScheduleTimingActivity.this).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ScheduleTimingActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ScheduleTimingActivity.this, ScheduleTimingActivity.this, -100).show();
                        }
                    } else if (response != null && response.statusCode == 500) {
                        try {
                            // On 500 the server's own "message" is shown, still with a retry
                            // option; an unreadable body falls back to generic text.
                            JSONObject jsonObject = new JSONObject(new String(response.data));
                            new ConfirmationAlertRetry(ScheduleTimingActivity.this, getString(R.string.error), jsonObject.getString("message"), ScheduleTimingActivity.this, ScheduleTimingActivity.this, -100).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ScheduleTimingActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ScheduleTimingActivity.this, ScheduleTimingActivity.this, -100).show();
                        }
                    } else {
                        // Other statuses, and failures with no network response, all get the
                        // generic server-error retry dialog.
                        new ConfirmationAlertRetry(ScheduleTimingActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ScheduleTimingActivity.this, ScheduleTimingActivity.this, -100).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                // A fixed client_id header is sent with every request.
                headers.put("client_id", "YOUR_CLIENT_ID");
                return headers;
            }
        };
        // 33-second timeout, zero retries, zero backoff: a slow reply ends in one TimeoutError and
        // the retry dialog, not a silent resend.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000,
                0,
                0));
        // Tagged "getEvent", the same tag as the date screen's request.
        requestQueue.addToRequestQueue(jsonObjectRequest, "getEvent");
    }

    /*
     * Retry the request when the user confirms
     * */
    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Only button 1 sends the request again; any other value leaves the screen as it is.
        if (button == 1) {
            hitGetTimeSlots();
        }
    }

    /**
     * Appends each array element to timingList as a string. If an element cannot be read, the slots
     * added before it are kept and shown. An empty array shows the no-data text.
     */
    private void parseData(JSONArray jsonArray) {
        try {

            for (int i = 0; i < jsonArray.length(); i++) {

                // getString converts a non-string element to text, so a numeric element 930 is
                // stored as "930".
                timingList.add(jsonArray.getString(i));


            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: ["10:00","10:30"] yields two slots and shows the list; [] leaves timingList
        // empty and shows txtNoEvent.
        if (timingList.size() > 0) {
            showTimingList();
            // The list is shown first, then the adapter is rebuilt over every entry in timingList.
            setAdapter();
        } else {
            showNoTimingList();
        }
    }

    /*
     * Method to show the list of available time slots
     * */
    private void showTimingList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        txtNoEvent.setVisibility(View.GONE);
    }


    /*
     * Method to show that no time slot is available for this date
     * */
    private void showNoTimingList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.VISIBLE);
    }

    /**
     * Opens MenuActivity with the picked slot as "timing", plus the date and every value read in
     * getBundleData; request code 3001 is checked in onActivityResult.
     */
    public void selectedItem(String timing) {
        Intent intent = new Intent(ScheduleTimingActivity.this, MenuActivity.class);

        intent.putExtra("id",id);
        intent.putExtra("name",name);
        intent.putExtra("guid",guid);
        intent.putExtra("address",address);
        intent.putExtra("date",date);
        intent.putExtra("timing",timing);


        // String.valueOf sends a null Orderdeliveryoption or title as the text "null"; the other
        // strings are forwarded as they are, null included.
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
        // A 3333 result from MenuActivity is passed up with the same data and this screen closes,
        // so the date screen receives the 3333 in turn. Other results leave this screen open on
        // its current slots.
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
        if (itemId == android.R.id.home) {
            // Closing here sets no result, so the date screen stays open.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
