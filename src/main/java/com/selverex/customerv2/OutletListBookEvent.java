/*
 * Loads the restaurant's outlets, sorts them and shows them in a list that the search box can
 * filter. A tap in the adapter comes back through showSubmit. Depending on the mode it either
 * fetches that outlet's events at once, or asks for confirmation and then requests a table.
 * selectedOutlet is the shared state between the tap and both follow-up requests, and retries
 * reuse it. All three requests send failures to showError with a type, and the retry dialog hands
 * that type back so the matching request runs again.
 */
package com.selverex.customerv2;

import android.app.SearchManager;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.OutletModal;
import com.adapter.OutletListBookEventAdapter;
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
import com.common.ConfirmationAlert;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the restaurant's outlets for events ("from" "1": Show events shows the outlet's events)
 * or table booking ("from" "2": Book a table asks, then requests a table with the customer's
 * token). Retry types: -100 outlet list, 1 events, 2 table request.
 */
public class OutletListBookEvent extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry, ConfirmationAlert.ConfirmationInterface {
    private RecyclerView recyclerView;
    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Modal circle used for the event and table requests, while the outlet list itself loads under
     * the inline geometric view.
     */
    private ProgressDialogSecond progressDialogSecond;
    private ArrayList<OutletModal> dataList = new ArrayList<>();
    /**
     * Stays null until outlets arrive and the list is non-empty; the search listener checks for
     * that.
     */
    private OutletListBookEventAdapter adapter = null;
    /**
     * Decides the toolbar title and what a tap on an outlet does.
     */
    private String from = "";
    /**
     * Set by showSubmit and read by hitEventService, hitRequestTable and their callbacks, so it
     * must be set before either request is built.
     */
    private OutletModal selectedOutlet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        geometricProgressView = (GeometricProgressView) findViewById(R.id.progressView15);
        txtNoEvent = (TextView) findViewById(R.id.txtNoEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        from = getIntent().getStringExtra("from");
        // Only "1" gets the events title; "2", or any other value, gets the book-table title.
        getSupportActionBar().setTitle(from.equals("1") ? getString(R.string.events) : getString(R.string.book_table));
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
        hitGetOutLetList();
    }

    private void hitGetOutLetList() {
        new CommonUtils().hideKeyboard(this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        // An empty Orderdeliveryoption asks for every outlet of the restaurant.
        JSONObject parameters = new JSONObject();
        try {
            // An empty string here is sent in the request body.
            parameters.put("Orderdeliveryoption", "");
            // The restaurant guid is sent both in this body and as a header.
            parameters.put("guid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
        } catch (Exception e) {

        }
        // Only the spinner stays visible until a callback runs.
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, AppConstants.API_RESTU_OUTLET_LIST, parameters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);
                        geometricProgressView.setVisibility(View.GONE);
                        try {
                            // A parse exception is only logged here. It skips parseData's
                            // visibility step, so neither the list nor the no-event text is shown
                            // afterwards.
                            parseData(new JSONArray(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                geometricProgressView.setVisibility(View.GONE);
                showError(error, -100);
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
        // 33 s timeout with no automatic resend, the same as the other two requests.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(request, "getOutLetList");
    }

    /**
     * Any missing or mistyped field throws out of here to the caller's catch, keeping the outlets
     * added before that entry.
     */
    private void parseData(JSONArray jsonArray) throws Exception {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            OutletModal added = new OutletModal();
            added.setId(object.getInt("id"));
            added.setGuid(object.getString("guid"));
            added.setOutletName(object.getString("outletName"));
            added.setAddress(object.getString("address"));
            added.setSequence(object.getInt("sequence"));
            dataList.add(added);
        }
        // Ordered by OutletModal's own comparison before the adapter sees the list.
        Collections.sort(dataList);
        if (dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter also receives from, so it works in the same mode as this screen.
            adapter = new OutletListBookEventAdapter(dataList, this, this, from);
            recyclerView.setAdapter(adapter);
        } else {
            txtNoEvent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by OutletListBookEventAdapter with the tapped outlet.
     */
    public void showSubmit(OutletModal outlet) {
        // Stored before branching because a retry of either request reads it again later.
        selectedOutlet = outlet;
        // Events load with no confirmation step; a table is only requested after the dialog; any
        // other mode ignores the tap.
        if (from.equals("1")) {
            hitEventService();
        } else if (from.equals("2")) {
            // Dialog id 2 must match the check in onConfirmationComplete. The message is
            // book_table_msg, a space, the outlet name and "?".
            new ConfirmationAlert(this, getString(R.string.book_table), getString(R.string.book_table_msg) + " " + outlet.getOutletName() + "?", this, this, 2).show();
        }
    }

    @Override
    public void onConfirmationComplete(int button, int id) {
        // Only the positive button on the book-table dialog sends the request.
        if (button == 1 && id == 2) {
            hitRequestTable();
        }
    }

    private void hitEventService() {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        JSONObject parameters = new JSONObject();
        try {
            // Sends the outlet's numeric id, not its guid.
            parameters.put("outletId", selectedOutlet.getId());
        } catch (Exception e) {

        }
        // Cancelled in both callbacks so the dialog never outlives the request.
        progressDialogSecond.showDialogCircle(this);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, AppConstants.API_EVENT, parameters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res events " + response);
                        progressDialogSecond.cancelCircleProgress();
                        try {
                            // Each event shows as its title, date and description, one after the other.
                            JSONArray events = new JSONArray(response);
                            StringBuilder text = new StringBuilder();
                            for (int i = 0; i < events.length(); i++) {
                                JSONObject event = events.getJSONObject(i);
                                text.append(event.getString("title")).append("\n").append(event.getString("eventDate"))
                                        .append("\n").append(event.getString("description")).append("\n\n");
                            }
                            // An empty array shows no_event_found. Otherwise the trailing blank
                            // lines are trimmed, so two events give "T1\nD1\nX1\n\nT2\nD2\nX2".
                            String msg = events.length() == 0 ? getString(R.string.no_event_found) : text.toString().trim();
                            // The dialog is titled with the selected outlet's name.
                            new AlertMessage(OutletListBookEvent.this, selectedOutlet.getOutletName(), msg, OutletListBookEvent.this).show();
                        } catch (Exception e) {
                            e.printStackTrace();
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
                // Events need only the client header, with no customer token.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(request, "getEvent");
    }

    private void hitRequestTable() {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("outletId", selectedOutlet.getId());
        } catch (Exception e) {

        }
        progressDialogSecond.showDialogCircle(this);
        CustomJsonRequest request = new CustomJsonRequest(Request.Method.POST, AppConstants.API_REQUEST_TABLE, parameters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res table " + response);
                        progressDialogSecond.cancelCircleProgress();
                        try {
                            // The table reply must be a JSON object whose "message" is shown as
                            // is; anything else is only logged.
                            JSONObject object = new JSONObject(response);
                            new AlertMessage(OutletListBookEvent.this, getString(R.string.book_table), object.getString("message"), OutletListBookEvent.this).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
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
                // Booking a table carries the customer's stored access token.
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(request, "requestTable");
    }

    /**
     * A 401 or 409 shows the server's message (a 401 also marks the customer signed out); a
     * timeout, a 500 or anything else offers retry with the given type.
     */
    private void showError(VolleyError error, int type) {
        Log.e("error", "response Error " + error.getMessage());
        NetworkResponse response = error.networkResponse;
        // Timeout is tested first; only after that are status codes read from the response.
        if (error instanceof TimeoutError) {
            new ConfirmationAlertRetry(this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), this, this, type).show();
        } else if (response != null && (response.statusCode == 401 || response.statusCode == 409)) {
            try {
                // The error body is decoded with the platform default charset and must be JSON
                // with a "message" field.
                JSONObject object = new JSONObject(new String(response.data));
                new AlertMessage(this, getString(R.string.error), object.getString("message"), this).show();
                // Only a 401 clears the login flag; a 409 just shows the server's text.
                if (response.statusCode == 401) {
                    sharedPreferenceHelper.saveSharedValue("login", "false");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable 401/409 body falls back to the generic retry dialog with the
                // caller's type.
                new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, type).show();
            }
        } else if (response != null && response.statusCode == 500) {
            try {
                JSONObject object = new JSONObject(new String(response.data));
                // A 500 still offers retry, but titled as an error and with the server's own
                // message.
                new ConfirmationAlertRetry(this, getString(R.string.error), object.getString("message"), this, this, type).show();
            } catch (Exception e) {
                e.printStackTrace();
                new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, type).show();
            }
        } else {
            // Other statuses, or a failure with no response, get the generic retry.
            new ConfirmationAlertRetry(this, getString(R.string.server_erro), getString(R.string.server_error_msg), this, this, type).show();
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Only button 1 reruns, and the type picks which request; types 1 and 2 reuse the outlet
        // chosen earlier.
        if (button == 1) {
            if (type == -100) {
                hitGetOutLetList();
            } else if (type == 1) {
                hitEventService();
            } else if (type == 2) {
                hitRequestTable();
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The search box filters the outlets by name or address.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_resturent, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // Ties the search box to this activity's searchable configuration.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Submitting applies the same filter as typing.
                return onQueryTextChange(query);
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Before the outlets have loaded there is no adapter, so typing does nothing.
                if (adapter != null) {
                    adapter.getFilter().filter(query);
                }
                // Returning false leaves the SearchView's default handling in place.
                return false;
            }
        });
        return true;
    }
}
