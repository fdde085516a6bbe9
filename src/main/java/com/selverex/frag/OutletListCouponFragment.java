/*
 * Requests the restaurant's outlet list for the guid stored under "restaurantGuid", turns each
 * JSON element into an OutletModal, sorts them, and hands them to OutletListBookEventAdapter with
 * this fragment as callback. The guid is sent both in the JSON body and as a header. The adapter
 * calls showSubmit, which opens ApplyCouponActivity with the outlet's numeric id as a string
 * extra. Every error opens a retry dialog with type -100, and only that type with button 1 sends
 * the request again.
 */
package com.selverex.frag;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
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
import com.common.ConfirmationAlertRetry;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.selverex.customerv2.ApplyCouponActivity;
import com.theorder2go.jlpizza.R;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen's coupons page: lists the outlets ("from" "3"), and Show coupons opens the
 * tapped outlet's coupons in ApplyCouponActivity.
 */
public class OutletListCouponFragment extends Fragment implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {
    private RecyclerView recyclerView;
    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Holds the parsed outlets, and the adapter is given this same list.
     */
    private ArrayList<OutletModal> dataList = new ArrayList<>();

    public OutletListCouponFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_outlet_list_coupon, container, false);
        recyclerView = view.findViewById(R.id.my_recycler_view);
        geometricProgressView = view.findViewById(R.id.progressView15);
        txtNoEvent = view.findViewById(R.id.txtNoEvent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        hitGetOutLetList();
        return view;
    }

    /**
     * Called by OutletListBookEventAdapter with the tapped outlet.
     */
    public void showSubmit(OutletModal outlet) {
        Intent intent = new Intent(getActivity(), ApplyCouponActivity.class);
        // The int id is passed as a string, e.g. 12 becomes "12".
        intent.putExtra("id", String.valueOf(outlet.getId()));
        startActivity(intent);
    }

    private void hitGetOutLetList() {
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new AlertMessage(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity()).show();
            return;
        }
        // An empty Orderdeliveryoption asks for every outlet of the restaurant.
        JSONObject parameters = new JSONObject();
        try {
            parameters.put("Orderdeliveryoption", "");
            // The guid is read from preferences each time the request is built.
            parameters.put("guid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
        } catch (Exception e) {

        }
        // Shows the spinner and hides the list and the no-data text while the request runs.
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
                            // A body that is not a JSON array is only logged, and the spinner is
                            // already hidden by then.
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
                NetworkResponse response = error.networkResponse;
                // A timeout is checked first because it has no server body to read.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), OutletListCouponFragment.this, -100).show();
                } else if (response != null && response.statusCode == 500) {
                    try {
                        JSONObject object = new JSONObject(new String(response.data));
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error), object.getString("message"), getActivity(), OutletListCouponFragment.this, -100).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OutletListCouponFragment.this, -100).show();
                    }
                } else {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OutletListCouponFragment.this, -100).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                // The guid header is read from preferences again when Volley asks for the headers.
                headers.put("guid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
                return headers;
            }
        };
        // 33000 ms timeout and no retries give a single attempt.
        request.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        SingletonRequestQueue.getInstance().addToRequestQueue(request, "getOutLetList");
    }

    private void parseData(JSONArray jsonArray) throws Exception {
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            OutletModal added = new OutletModal();
            // A missing or non-numeric field throws out of the loop, and onResponse only logs it.
            // Outlets added before the bad element stay in dataList, but no adapter is set and no
            // no-data text appears.
            added.setId(object.getInt("id"));
            added.setGuid(object.getString("guid"));
            added.setOutletName(object.getString("outletName"));
            added.setAddress(object.getString("address"));
            added.setSequence(object.getInt("sequence"));
            dataList.add(added);
        }
        // Sorting uses OutletModal's own compareTo; the call requires OutletModal to be
        // Comparable.
        Collections.sort(dataList);
        if (dataList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            // The adapter gets this fragment so that a tap can call showSubmit with the outlet.
            recyclerView.setAdapter(new OutletListBookEventAdapter(dataList, getActivity(), this, "3"));
        } else {
            txtNoEvent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // The type check limits Retry to dialogs opened by hitGetOutLetList, all of which use
        // -100.
        if (button == 1 && type == -100) {
            hitGetOutLetList();
        }
    }
}
