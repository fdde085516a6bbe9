/*
 * Collects an address in a form, checks it on the device and posts it as JSON with the saved
 * bearer token. onCreate builds the views, then calls the getBundleData hook and wires the clicks.
 * The state and city pickers return through onActivityResult and fill stateId and cityId. Submit
 * validates the form, then hitSaveAddress sends it. Success sets result 1002 and closes the
 * screen, while a timeout or an unreadable error offers Retry, which sends the form again. The
 * protected fields and getBundleData let a subclass fill the form and change the id and URL that
 * are sent.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.annotation.Nullable;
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
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Form for a new delivery address of the signed-in customer: title, address, state and city
 * (StateActivity, CityActivity) and zip code, sent to AppConstants.API_ADD_ADDRESS. A stored
 * address ends the screen with result 1002. EditAddress is the same form filled in.
 */
public class AddNewAddress extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    TextInputLayout title_layout, address_layout, state_layout, city_layout, zipcode_layout;
    TextInputEditText et_title, et_address, et_state, et_city, et_zipCode;
    Button btnSubmit;
    /**
     * Empty for a new address; EditAddress sets the edited one's id, which is then sent.
     */
    protected String addressId = "";
    /**
     * Always the app's configured country; no field on this screen changes it.
     */
    protected String countryId = AppConstants.countryID;
    /**
     * Set only from the state picker's result. While it is empty no state has been picked, and the
     * city picker stays blocked.
     */
    protected String stateId = "";
    /**
     * Cleared whenever a new state is picked, so it never holds a city of an earlier state.
     */
    protected String cityId = "";
    /**
     * Protected and not final, so a subclass can send the same body to another URL.
     */
    protected String url = AppConstants.API_ADD_ADDRESS;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_add_address));

        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
        // findViewByID must run first, since getBundleData and addClick use the views it looks up.
        findViewByID();
        getBundleData();
        addClick();
    }

    private void findViewByID() {
        title_layout = findViewById(R.id.title_layout);
        address_layout = findViewById(R.id.address_layout);
        state_layout = findViewById(R.id.state_layout);
        city_layout = findViewById(R.id.city_layout);
        zipcode_layout = findViewById(R.id.zipcode_layout);
        et_title = findViewById(R.id.et_title);
        et_address = findViewById(R.id.et_address);
        et_state = findViewById(R.id.et_state);
        et_city = findViewById(R.id.et_city);
        et_zipCode = findViewById(R.id.et_zipCode);
        btnSubmit = findViewById(R.id.btnSubmit);
        // The zip code lengths SignupSecond allows.
        if (AppConstants.countryID.equals("238")) {
            // The filter only caps typing at 5 characters; addressValidation still catches a
            // shorter code. Other country ids get no cap.
            et_zipCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(5)});
        } else if (AppConstants.countryID.equals("108")) {
            et_zipCode.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        }
    }

    /**
     * Nothing to read for a new address.
     */
    protected void getBundleData() {
    }

    private void addClick() {
        // The pickers are called as SignupSecond calls them.
        et_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2001 is also the result code onActivityResult expects, so backing
                // out of the picker changes nothing.
                startActivityForResult(new Intent(AddNewAddress.this, StateActivity.class), 2001);
            }
        });
        et_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stateId is tested, not the state text, so a state must come from the picker
                // before CityActivity opens.
                if (stateId.length() == 0) {
                    city_layout.setError(getString(R.string.please_select_state_first));
                } else {
                    Intent intent = new Intent(AddNewAddress.this, CityActivity.class);
                    intent.putExtra("id", stateId);
                    startActivityForResult(intent, 2002);
                }
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressValidation()) {
                    hitSaveAddress();
                }
            }
        });
    }

    /**
     * Every field is needed; the zip code has SignupSecond's length for countries "238" and
     * "108". All errors show at once.
     */
    private boolean addressValidation() {
        boolean returnVal = true;
        // Old errors are cleared first, so a field fixed since the last try loses its error.
        title_layout.setError(null);
        address_layout.setError(null);
        state_layout.setError(null);
        city_layout.setError(null);
        zipcode_layout.setError(null);
        if (getText(et_title).length() == 0) {
            returnVal = false;
            title_layout.setError(getString(R.string.address_title_required));
        }
        if (getText(et_address).length() == 0) {
            returnVal = false;
            address_layout.setError(getString(R.string.address_required));
        }
        // State and city are checked by their text; the ids sent are the ones the pickers last
        // returned.
        if (getText(et_state).length() == 0) {
            returnVal = false;
            state_layout.setError(getString(R.string.state_required));
        }
        if (getText(et_city).length() == 0) {
            returnVal = false;
            city_layout.setError(getString(R.string.city_required));
        }
        // With countryID "238", a zip of "1234" fails as invalid and "12345" passes. "108" needs
        // exactly 6 characters, and any other country accepts any non-empty length.
        if (getText(et_zipCode).length() == 0) {
            returnVal = false;
            zipcode_layout.setError(getString(R.string.zip_code_required));
        } else if ((AppConstants.countryID.equals("238") && getText(et_zipCode).length() != 5)
                || (AppConstants.countryID.equals("108") && getText(et_zipCode).length() != 6)) {
            returnVal = false;
            zipcode_layout.setError(getString(R.string.zip_code_invalid));
        }
        return returnVal;
    }

    private String getText(TextInputEditText edittext) {
        // Trimmed, so a field of only spaces counts as empty, and the value is sent without its
        // outer spaces.
        return edittext.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2001 && resultCode == 2001) {
            // The pickers must put "id" and "name" in the result extras; both are read without
            // checks.
            Bundle bundle = data.getExtras();
            stateId = bundle.getString("id");
            et_state.setText(bundle.getString("name"));
            // A city of the earlier state no longer fits.
            cityId = "";
            et_city.setText("");
            state_layout.setError(null);
        } else if (requestCode == 2002 && resultCode == 2002) {
            Bundle bundle = data.getExtras();
            cityId = bundle.getString("id");
            et_city.setText(bundle.getString("name"));
            city_layout.setError(null);
        }
    }

    private void hitSaveAddress() {
        // The keyboard is hidden before any alert or progress dialog appears.
        new CommonUtils().hideKeyboard(this);
        // When offline, only an alert shows: no progress dialog opens and nothing is sent.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }
        JSONObject params = new JSONObject();
        try {
            // The id key is left out entirely while addressId is empty.
            if (addressId.length() > 0) {
                params.put("id", addressId);
            }
            params.put("addressTitle", getText(et_title));
            params.put("address", getText(et_address));
            params.put("countryId", countryId);
            params.put("stateId", stateId);
            params.put("cityId", cityId);
            params.put("zipCode", getText(et_zipCode));
        } catch (Exception e) {
        }
        // Opened just before sending. Both listeners close it first, so it never outlives the
        // request.
        progressDialogSecond.showDialogCircle(this);

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, url, params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);
                        // Any success response closes the screen; the body is only logged.
                        progressDialogSecond.cancelCircleProgress();
                        // ViewCartActivity shows its confirmation and loads the addresses again.
                        setResult(1002);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                progressDialogSecond.cancelCircleProgress();
                // A timeout offers Retry with type 1, the only type this screen uses.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(AddNewAddress.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), AddNewAddress.this, AddNewAddress.this, 1).show();
                    return;
                }
                // networkResponse is null when no response came back, so reading its data throws
                // and the catch shows the server-error retry instead. The same happens for a body
                // that is not JSON or has no "message".
                NetworkResponse response = error.networkResponse;
                try {
                    // 401, 409 and 500 carry the server's message; a 401 also signs out.
                    JSONObject jsonObject = new JSONObject(new String(response.data));
                    new AlertMessage(AddNewAddress.this, getString(R.string.error), jsonObject.getString("message"), AddNewAddress.this).show();
                    if (response.statusCode == 401) {
                        // A 401 marks the user as signed out in preferences but leaves this screen
                        // open.
                        sharedPreferenceHelper.saveSharedValue("login", "false");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    new ConfirmationAlertRetry(AddNewAddress.this, getString(R.string.server_erro), getString(R.string.server_error_msg), AddNewAddress.this, AddNewAddress.this, 1).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                // The token is read on every send; if none was ever saved, the header carries
                // "N/A".
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return headers;
            }
        };
        // 33-second timeout with no automatic retries and no backoff, so a failure reaches the
        // error listener once and the Retry dialog is the only way to resend.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        // Queued on the app-wide queue under the tag "saveAddress".
        requestQueue.addToRequestQueue(jsonObjectRequest, "saveAddress");
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // type is not checked: every retry here resends the address. Cancel leaves the form filled
        // in for another submit.
        if (button == 1) {
            hitSaveAddress();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Closing without setResult leaves the result as RESULT_CANCELED, so the caller does
            // not get 1002.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
