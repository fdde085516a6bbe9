/*
 * Collects the second registration step (birth date, address, state, city and zip code) and posts
 * it together with the name, email, mobile and password passed in from the first step. The "from"
 * extra picks one of two flows. With "1", the birth date is hidden, the full address is required
 * and the guest endpoint is called. Any other value keeps the address optional but all-or-nothing
 * and calls the full registration endpoint. State and city come back from picker activities
 * through onActivityResult. A success or a 409 conflict returns to the caller as a result code,
 * and other failures offer a retry dialog whose type routes back to the matching request method.
 */
package com.selverex.customerv2;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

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

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SignupSecond extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {


    TextInputLayout dob_layout, address_layout, state_layout, city_layout, zipcode_layout;
    TextInputEditText et_dob, et_address, et_state, et_city, et_zipCode;
    TextView txtTermAndCondi;
    Button btnSubmit;
    ImageView imgClose;
    /**
     * These hold the last date chosen in the picker. month is zero-based, exactly as DatePicker
     * reports it.
     */
    private int year = 0;
    private int month = 0;
    private int day = 0;
    /**
     * Filled from the intent extras. name, email, mobile and password come from the first step and
     * are sent unchanged; from selects the guest or the full flow.
     */
    private String name = "", email = "", mobile = "", password = "", from = "";
    private DatePickerDialog.OnDateSetListener startDatePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            year = selectedYear;
            month = selectedMonth;
            day = selectedDay;

            // set selected date into textview
            et_dob.setText(new CommonUtils().formatDate(year, month
                    , day));
        }
    };
    /**
     * These are filled only from picker results. The request sends the ids, not the displayed
     * names. While stateId is empty, the city picker cannot be opened.
     */
    String stateName = "";
    String stateId = "";
    String cityName = "";
    String cityId = "";

    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_second);
        // Order matters. applyUtils reads both the views and from, so findViewByID and
        // getBundleData must run first, and the listeners are attached only after their views
        // exist.
        init();
        findViewByID();
        getBundleData();
        applyUtils();
        addTextChange();
        addClick();
    }

    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
    }

    private void getBundleData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("name");
            email = bundle.getString("email");
            mobile = bundle.getString("mobile");
            password = bundle.getString("password");
            from = bundle.getString("from");
        }
    }

    private void findViewByID() {
        et_dob = (TextInputEditText) findViewById(R.id.et_dob);
        et_address = (TextInputEditText) findViewById(R.id.et_address);
        et_state = (TextInputEditText) findViewById(R.id.et_state);
        et_city = (TextInputEditText) findViewById(R.id.et_city);
        et_zipCode = (TextInputEditText) findViewById(R.id.et_zipCode);

        dob_layout = (TextInputLayout) findViewById(R.id.dob_layout);
        address_layout = (TextInputLayout) findViewById(R.id.address_layout);
        state_layout = (TextInputLayout) findViewById(R.id.state_layout);
        city_layout = (TextInputLayout) findViewById(R.id.city_layout);
        zipcode_layout = (TextInputLayout) findViewById(R.id.zipcode_layout);
        txtTermAndCondi = (TextView) findViewById(R.id.txtTermAndCondi);
        hideCity();

        btnSubmit = (Button) findViewById(R.id.btnSubmit);

        imgClose = (ImageView) findViewById(R.id.imgClose);


    }

    private void hideCity() {
    }

    private void applyUtils() {
        // from "1" marks the guest flow, which hides both the birth-date layout and its field, so
        // no date can be picked there.
        if(from.equals("1")){
            dob_layout.setVisibility(View.GONE);
            et_dob.setVisibility(View.GONE);
        }else{
            dob_layout.setVisibility(View.VISIBLE);
            et_dob.setVisibility(View.VISIBLE);
        }
        // This caps how many zip characters can be typed: countryID "238" allows at most 5 and
        // "108" at most 6. Any other countryID leaves the field unlimited. addressValidation
        // repeats these limits as exact-length checks.
        if (AppConstants.countryID.equals("238")) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(5);
            et_zipCode.setFilters(fArray);
        } else if (AppConstants.countryID.equals("108")) {
            InputFilter[] fArray = new InputFilter[1];
            fArray[0] = new InputFilter.LengthFilter(6);
            et_zipCode.setFilters(fArray);
        }
        if(from.equals("1")){
            address_layout.setHint(getString(R.string.address));
            state_layout.setHint(getString(R.string.state));
            city_layout.setHint(getString(R.string.city));
            zipcode_layout.setHint(getString(R.string.zipcode));
        }
    }

    private void clearCity() {
        // Called after a new state is picked, so that a city chosen under the previous state does
        // not stay in the field.
        et_city.setText("");
    }

    private void addTextChange() {

        // Each watcher clears its layout's error on any change, so messages from addressValidation
        // or the city click disappear as soon as the field changes. That includes setText calls
        // made when a picker returns.
        et_dob.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                dob_layout.setError(null);
            }
        });
        et_city.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                city_layout.setError(null);
            }
        });
        et_state.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                state_layout.setError(null);
            }
        });
        et_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                address_layout.setError(null);
            }
        });
        et_zipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                zipcode_layout.setError(null);
            }
        });

    }

    private void addClick() {
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The guest path requires the whole address before sending. The full path goes
                // through checkForNull, which lets a completely empty address through.
                if(from.equals("1")){
                    if(addressValidation()){
                        hitRegisterUserAsGuest();
                    }
                }else {
                    if (checkForNull()) {
                        hitRegisterUser();
                    }
                }

            }
        });

        et_dob.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // init the date picker ,  show it
                Calendar calender = Calendar.getInstance();
                // The picker opens on today, and setMaxDate caps it at today, so a future birth
                // date cannot be selected.
                int mYear = calender.get(Calendar.YEAR);
                int mMonth = calender.get(Calendar.MONTH);
                int mDay = calender.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(SignupSecond.this, startDatePickerListener, mYear, mMonth, mDay);
                datePickerDialog.getDatePicker().setMaxDate(calender.getTimeInMillis());
                datePickerDialog.show();
            }
        });

        et_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SignupSecond.this, StateActivity.class);
                // Request code 2001. onActivityResult accepts the picker's answer only if it also
                // comes back with result code 2001.
                startActivityForResult(intent, 2001);
            }
        });

        et_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // With no state chosen, the error appears only when the city field is empty; if it
                // already holds text, the click does nothing. Once a state is picked, its id goes
                // to the city picker as "id".
                if (stateId.length() == 0) {
                    if (getText(et_city).length() == 0) {
                        city_layout.setError(getString(R.string.please_select_state_first));
                    }
                } else {
                    Intent intent = new Intent(SignupSecond.this, CityActivity.class);
                    intent.putExtra("id", stateId);
                    startActivityForResult(intent, 2002);
                }


            }
        });

        txtTermAndCondi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new CommonUtils().openBrowser(SignupSecond.this,"https://www.foodorder.example/terms-of-use");
            }
        });

    }

    /**
     * Address fields are optional as a group in the full flow. If all four are blank,
     * addressNeedTocheck is false and true is returned, so the request goes out without an
     * address. If only a zip such as "12345" is entered, validation runs and marks address, state
     * and city as required, returning false.
     */
    private boolean checkForNull() {
        boolean returnVal = true;

        if (addressNeedTocheck()) {
            returnVal = addressValidation();
        }

        return returnVal;
    }

    private boolean addressNeedTocheck() {
        boolean returnVal = false;

        // Returns true as soon as any of the four fields holds non-blank text after trimming.
        if (getText(et_address).length() != 0)
            returnVal = true;
        else if (getText(et_state).length() != 0)
            returnVal = true;
        else if (getText(et_city).length() != 0)
            returnVal = true;
        else if (getText(et_zipCode).length() != 0)
            returnVal = true;

        return returnVal;

    }

    /**
     * Every check runs without an early return, so all empty fields show their errors at once, and
     * returnVal only ever moves from true to false. For zips with countryID "238", "1234" fails as
     * invalid while "12345" passes. "108" needs exactly 6 characters, and any other country
     * accepts any non-empty zip.
     */
    private boolean addressValidation() {
        boolean returnVal = true;
        if (getText(et_address).length() == 0) {
            returnVal = false;
            address_layout.setError(getString(R.string.address_required));
        }
        if (getText(et_state).length() == 0) {
            returnVal = false;
            state_layout.setError(getString(R.string.state_required));
        }
        if (getText(et_city).length() == 0) {
            returnVal = false;
            city_layout.setError(getString(R.string.city_required));
        }
        if (getText(et_zipCode).length() == 0) {
            returnVal = false;
            zipcode_layout.setError(getString(R.string.zip_code_required));
        } else {
            if (AppConstants.countryID.equals("238")) {
                if (getText(et_zipCode).length() != 5) {
                    returnVal = false;
                    zipcode_layout.setError(getString(R.string.zip_code_invalid));
                }
            } else if (AppConstants.countryID.equals("108")) {
                if (getText(et_zipCode).length() != 6) {
                    returnVal = false;
                    zipcode_layout.setError(getString(R.string.zip_code_invalid));
                }
            }
        }


        return returnVal;
    }

    private String getText(TextInputEditText edittext) {
        // Trimming makes whitespace-only input count as empty in every length check, and values
        // are sent in trimmed form.
        return edittext.getText().toString().trim();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must match, and the picker must return "name"
        // and "id" extras. A new state clears the city text because cities are chosen per state.
        if (requestCode == 2001 && resultCode == 2001) {
            Bundle bundle = data.getExtras();
            stateName = bundle.getString("name");
            stateId = bundle.getString("id");
            et_state.setText(stateName);
            clearCity();
        } else if (requestCode == 2002 && resultCode == 2002) {
            Bundle bundle = data.getExtras();
            cityName = bundle.getString("name");
            cityId = bundle.getString("id");
            et_city.setText(cityName);
        }
    }


    /**
     * These lifecycle overrides only delegate to the superclass.
     */
    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void showProgress() {
        // Both request methods show this dialog after building params, and every response and
        // error path calls hideProgress before any follow-up dialog.
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    private void hitRegisterUser() {
        // The keyboard is hidden and connectivity is checked first. When offline, an alert is
        // shown and the method returns before any progress dialog or request is created.
        new CommonUtils().hideKeyboard(this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title)
                    , getString(R.string.no_internet_body), this).show();
            return;
        }

        JSONObject params = null;
        try {
            params = new JSONObject();
            params.put("userName", name);
            params.put("mobile", mobile);
            params.put("eMail", email);
            params.put("password", password);
            // The same password is sent as both "password" and "confirmPassword", because this
            // activity receives only one password from the first step.
            params.put("confirmPassword", password);
            params.put("birthDate", getText(et_dob));
            params.put("address", getText(et_address));
            // countryId is the same AppConstants value that chooses the zip length rules.
            // restaurantGuid comes from shared preferences, and restaurantId is always sent as
            // "0".
            params.put("countryId", AppConstants.countryID);
            params.put("stateId", stateId);
            params.put("cityId", cityId);
            params.put("zipCode", getText(et_zipCode));
            params.put("restaurantGuid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
            params.put("restaurantId", "0");

        } catch (Exception e) {
        }

        showProgress();

        CustomJsonRequest jsonObjectRequest =
                new CustomJsonRequest(Request.Method.POST,
                        "https://api.foodorder.example//api/accounts/register", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // On success the response body is only logged. The result is 1001, the
                        // fields are cleared, and the activity finishes. hideProgress still runs
                        // afterwards, because finish does not end the method.
                        Log.e("Res","Res"+response);
                        try {
                            setResult(1001);
                            et_address.setText("");
                            et_city.setText("");
                            et_dob.setText("");
                            et_state.setText("");
                            et_zipCode.setText("");
                            finish();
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

                        // A timeout is handled before any status check. Its retry dialog carries
                        // type 1, which onConfirmationCompleteRetry maps back to hitRegisterUser.
                        if (error instanceof TimeoutError) {
                            ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.internet_slow)
                                    , getString(R.string.internet_slow_msg), SignupSecond.this, SignupSecond.this, 1);
                            confirmationAlertRetry.show();
                        } else {
                            NetworkResponse response = error.networkResponse;
                            // For 401, the server's "message" field is shown and "false" is stored
                            // under "login". If the body is not JSON or lacks "message", the
                            // generic server-error retry dialog is shown instead.
                            if (response != null && response.statusCode == 401) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data));
                                    AlertMessage alertMessage = new AlertMessage(SignupSecond.this, getString(R.string.error)
                                            , jsonObject.getString("message"), SignupSecond.this);
                                    alertMessage.show();
                                    sharedPreferenceHelper.saveSharedValue("login", "false");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                            , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 1);
                                    confirmationAlertRetry.show();
                                }
                            } else if (response != null && response.statusCode == 500) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data));
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.error)
                                            , jsonObject.getString("message"), SignupSecond.this, SignupSecond.this, 1);
                                    confirmationAlertRetry.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                            , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 1);
                                    confirmationAlertRetry.show();
                                }
                            } else if (response != null && response.statusCode == 409) {
                                try {
                                    setResult(1002);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                            , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 1);
                                    confirmationAlertRetry.show();
                                }


                            } else {
                                ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                        , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 1);
                                confirmationAlertRetry.show();
                            }
                        }


                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("client_id", "YOUR_CLIENT_ID");
                        return headers;
                    }
                };

        // Volley's DefaultRetryPolicy with a 33000 ms timeout, zero retries and a backoff
        // multiplier of 0 makes exactly one attempt. A slow server therefore surfaces as
        // TimeoutError, and the user retries through the dialog.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                33000,
                0,
                0));

        // Adding request to request queue
        requestQueue.addToRequestQueue(jsonObjectRequest, "signupSecond");
    }


    private void hitRegisterUserAsGuest() {
        new CommonUtils().hideKeyboard(this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title)
                    , getString(R.string.no_internet_body), this).show();
            return;
        }

        JSONObject params = null;
        try {
            params = new JSONObject();
            // The guest payload uses its own key names and sends no password. birthDate is still
            // read, from the birth-date field that this flow hides.
            params.put("guestuserName", name);
            params.put("guestMobile", mobile);
            params.put("guestEmail", email);
            params.put("birthDate", getText(et_dob));
            params.put("guestaddress", getText(et_address));
            params.put("guestCountryId", AppConstants.countryID);
            params.put("gueststateId", stateId);
            params.put("guestcityId", cityId);
            params.put("guestzipCode", getText(et_zipCode));
            params.put("restaurantGuid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
            params.put("restaurantId", "0");

        } catch (Exception e) {
        }
        // This logs the full payload, including name, mobile, email and address, before sending.
        Log.e("sent","Send "+params.toString());
        showProgress();

        CustomJsonRequest jsonObjectRequest =
                new CustomJsonRequest(Request.Method.POST,
                        "https://api.foodorder.example//api/accounts/registerasguest", params, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res","Res"+response);
                        try {
                            // On guest success, the raw response body is handed back under "gci"
                            // with result code 1235, unlike the full flow's bare 1001.
                            Intent intent = new Intent();
                            intent.putExtra("gci",response);
                            setResult(1235,intent);

                            et_address.setText("");
                            et_city.setText("");
                            et_dob.setText("");
                            et_state.setText("");
                            et_zipCode.setText("");
                            finish();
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

                        // Error handling matches hitRegisterUser, except that every retry dialog
                        // carries type 2, so retries route to hitRegisterUserAsGuest.
                        if (error instanceof TimeoutError) {
                            ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.internet_slow)
                                    , getString(R.string.internet_slow_msg), SignupSecond.this, SignupSecond.this, 2);
                            confirmationAlertRetry.show();
                        } else {
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.statusCode == 401) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data));
                                    AlertMessage alertMessage = new AlertMessage(SignupSecond.this, getString(R.string.error)
                                            , jsonObject.getString("message"), SignupSecond.this);
                                    alertMessage.show();
                                    sharedPreferenceHelper.saveSharedValue("login", "false");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                            , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 2);
                                    confirmationAlertRetry.show();
                                }
                            } else if (response != null && response.statusCode == 500) {
                                try {
                                    JSONObject jsonObject = new JSONObject(new String(response.data));
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.error)
                                            , jsonObject.getString("message"), SignupSecond.this, SignupSecond.this, 2);
                                    confirmationAlertRetry.show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                            , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 2);
                                    confirmationAlertRetry.show();
                                }
                            } else if (response != null && response.statusCode == 409) {
                                try {
                                    // A guest conflict returns the same 1002 code as the full
                                    // flow.
                                    setResult(1002);
                                    finish();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                            , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 2);
                                    confirmationAlertRetry.show();
                                }


                            } else {
                                ConfirmationAlertRetry confirmationAlertRetry = new ConfirmationAlertRetry(SignupSecond.this, getString(R.string.server_erro)
                                        , getString(R.string.server_error_msg), SignupSecond.this, SignupSecond.this, 2);
                                confirmationAlertRetry.show();
                            }
                        }


                    }
                }) {
                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        Map<String, String> headers = new HashMap<String, String>();
                        headers.put("client_id", "YOUR_CLIENT_ID");
                        return headers;
                    }
                };

        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                33000,
                0,
                0));

        // Adding request to request queue
        requestQueue.addToRequestQueue(jsonObjectRequest, "signupSecond");
    }

    /**
     * @param button is the button that was pressed
     * @param type   is what to do if its retry type
     */
    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // button must be 1. type 1 re-sends the full registration and type 2 the guest one;
        // any other combination does nothing.
        if (button == 1 && type == 1) {
            hitRegisterUser();
        } else if (type == 2 && button == 1) {
            hitRegisterUserAsGuest();
        }

    }
}
