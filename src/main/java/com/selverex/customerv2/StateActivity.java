/*
 * Loads a list of names and ids with a single POST, shows each name as a tappable card, and
 * returns the tapped pair to the caller. In onCreate the views are prepared first, then setRequest
 * fills the title and params, then hitGetList posts params to url with a client_id header. The
 * response array fills nameList and idList, which StateAdapter and selectedItem both read by
 * position. Because url, params and resultCode are protected and setRequest can be overridden, a
 * subclass reuses the whole flow for another list. Failures open a retry dialog whose Retry runs
 * hitGetList again.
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
import com.common.AlertMessage;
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
 * Picker of the states of AppConstants.countryID. Tapping one ends the screen with result 2001
 * and its "name" and "id". CityActivity is the same list for the cities of one state.
 */
public class StateActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent;
    private RecyclerView recyclerView;
    private SingletonRequestQueue requestQueue;
    /**
     * nameList and idList are parallel: index i of both comes from the same JSON element, so they
     * are always cleared and filled together.
     */
    ArrayList<String> nameList = new ArrayList<>();
    ArrayList<String> idList = new ArrayList<>();
    /**
     * What is asked and returned; CityActivity sets its own in setRequest.
     */
    protected String url = AppConstants.API_STATE;
    protected JSONObject params = new JSONObject();
    /**
     * The value the caller matches in onActivityResult; selectedItem sends it with the chosen
     * pair.
     */
    protected int resultCode = 2001;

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
        requestQueue = SingletonRequestQueue.getInstance();

        // setRequest must run before hitGetList because url and params are read when the request
        // object is built.
        setRequest();
        hitGetList();
    }

    protected void setRequest() {
        getSupportActionBar().setTitle(getString(R.string.select_state));
        try {
            // The countryId is read at this moment. Any exception from put is swallowed, and the
            // request then goes out without that key.
            params.put("countryId", AppConstants.countryID);
        } catch (Exception e) {
        }
    }

    private void showProgress() {
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);
    }

    private void hitGetList() {
        // With no connection the request is not sent and no retry dialog is offered, only the
        // alert.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        // Hiding the list and the no-data text here means a retry starts from a blank screen, not
        // from the previous result.
        showProgress();
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Res", "Res" + response);
                // The spinner is hidden before parsing. If the body is not a JSON array, the
                // exception is only logged, and neither the list nor the no-data text becomes
                // visible.
                geometricProgressView.setVisibility(View.GONE);
                try {
                    parseData(new JSONArray(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                geometricProgressView.setVisibility(View.GONE);
                // A timeout is handled first because it has no server body to read.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(StateActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), StateActivity.this, StateActivity.this, 1).show();
                    return;
                }
                NetworkResponse response = error.networkResponse;
                // A 500 whose body is JSON with a "message" shows that message. If the body cannot
                // be parsed or lacks the key, the code falls through to the generic server error
                // below.
                if (response != null && response.statusCode == 500) {
                    try {
                        JSONObject jsonObject = new JSONObject(new String(response.data));
                        new ConfirmationAlertRetry(StateActivity.this, getString(R.string.error), jsonObject.getString("message"), StateActivity.this, StateActivity.this, 1).show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new ConfirmationAlertRetry(StateActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), StateActivity.this, StateActivity.this, 1).show();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("client_id", AppConstants.client_ID);
                return headers;
            }
        };
        // 33000 ms timeout, 0 retries and a backoff multiplier of 0 give exactly one attempt, so a
        // slow server ends in a TimeoutError instead of a silent resend.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0));
        // The tag is the same for any subclass, since this method is private and shared.
        requestQueue.addToRequestQueue(jsonObjectRequest, "getState");
    }

    /**
     * Each element is {"id", "name"}; an empty list shows the no-data text.
     */
    private void parseData(JSONArray jsonArray) throws Exception {
        // Clearing first means a successful retry replaces the earlier entries instead of
        // appending to them.
        nameList.clear();
        idList.clear();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            nameList.add(jsonObject.getString("name"));
            idList.add(jsonObject.getString("id"));
        }
        // An empty array leaves recyclerView GONE from showProgress and shows only the no-data
        // text.
        if (nameList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new StateAdapter());
        } else {
            txtNoEvent.setVisibility(View.VISIBLE);
        }
    }

    public void selectedItem(int position) {
        Intent intent = new Intent();
        intent.putExtra("name", nameList.get(position));
        intent.putExtra("id", idList.get(position));
        // For example, a response of [{"id":"7","name":"A"},{"id":"9","name":"B"}] followed by a
        // tap on the second card returns name "B" and id "9" with resultCode, then the screen
        // closes.
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Only button 1 retries. type is not checked because every dialog here is opened with type
        // 1.
        if (button == 1) {
            hitGetList();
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
     * One card a name, in the schedule-date card; a tap picks it.
     */
    class StateAdapter extends RecyclerView.Adapter<StateAdapter.MyViewHolder> {

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.card_schedule_date, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, int position) {
            holder.txtName.setText(nameList.get(position));
            holder.card_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The holder's current adapter position is read at tap time rather than the
                    // position captured at bind time.
                    selectedItem(holder.getAdapterPosition());
                }
            });
        }

        @Override
        public int getItemCount() {
            // The count comes from nameList, and idList always has the same size.
            return nameList.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            TextView txtName;
            CardView card_view;

            MyViewHolder(View itemView) {
                super(itemView);
                card_view = (CardView) itemView.findViewById(R.id.card_view);
                txtName = (TextView) itemView.findViewById(R.id.txtName);
            }
        }
    }
}
