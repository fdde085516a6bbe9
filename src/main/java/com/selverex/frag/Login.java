/*
 * Validates the two fields, then sends a password-grant form POST with a client_id header. On
 * success, the token and a log-in flag go to shared preferences and the host activity closes with
 * 1001. On failure, the user sees either the server's error_description or a retry dialog whose
 * Retry calls hitLogin again. Both casts to SigninSignupActivity assume that activity is the host.
 */
package com.selverex.frag;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.fragment.app.Fragment;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selverex.customerv2.SigninSignupActivity;
import com.theorder2go.jlpizza.R;
import com.volleyRequest.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The log-in page of SigninSignupActivity. It posts e-mail and password to the token endpoint,
 * stores the bearer token and "login" "true", and ends the activity with result 1001. It also
 * sends the activity's back key to checkOnBack, so back from the sign-up page returns here.
 */
public class Login extends Fragment implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    TextInputLayout email_layout, password_layout;
    TextInputEditText et_email, et_password;
    Button btnLogin;
    TextView txtSignUp;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private SingletonRequestQueue requestQueue;
    private ProgressDialogSecond progressDialogSecond;

    public Login() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered with the fragment as lifecycle owner, so the callback is active only while
        // this fragment is started and is removed when it is destroyed. Being enabled, it replaces
        // the default back behaviour of finishing the activity.
        requireActivity().getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                ((SigninSignupActivity) getActivity()).checkOnBack();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        findViewByIds(view);
        init();
        setOnClick();
        return view;
    }

    private void findViewByIds(View view) {
        email_layout = (TextInputLayout) view.findViewById(R.id.email_layout);
        password_layout = (TextInputLayout) view.findViewById(R.id.password_layout);
        et_email = (TextInputEditText) view.findViewById(R.id.et_email);
        et_password = (TextInputEditText) view.findViewById(R.id.et_password);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        txtSignUp = (TextView) view.findViewById(R.id.txtSignUp);
    }

    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());
        // One dialog instance is shared, so the listener that cancels it closes the same dialog
        // hitLogin opened.
        progressDialogSecond = new ProgressDialogSecond();
    }

    private void setOnClick() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkForNull()) {
                    hitLogin();
                }
            }
        });
        txtSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((SigninSignupActivity) getActivity()).enterSignUp();
            }
        });
    }

    /**
     * Both fields are required; each empty one shows its error.
     */
    private boolean checkForNull() {
        boolean returnVal = true;
        // Each field's error is set or cleared in its own branch, so after every tap both fields
        // show their current state.
        if (getText(et_email).length() == 0) {
            returnVal = false;
            email_layout.setError(getString(R.string.email_required));
        } else {
            email_layout.setError(null);
        }
        if (getText(et_password).length() == 0) {
            returnVal = false;
            password_layout.setError(getString(R.string.password_required));
        } else {
            password_layout.setError(null);
        }
        return returnVal;
    }

    private String getText(TextInputEditText edittext) {
        // The password is trimmed too, so " pass " is validated and sent as "pass".
        return edittext.getText().toString().trim();
    }

    private void hitLogin() {
        // The keyboard is hidden first, even when the connection check then fails.
        new CommonUtils().hideKeyboard(getActivity());
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new AlertMessage(getActivity(), getString(R.string.no_internet_title)
                    , getString(R.string.no_internet_body), getActivity()).show();
            return;
        }

        // The dialog is shown only after the connection check passes, and both listeners cancel it
        // before doing anything else.
        progressDialogSecond.showDialogCircle(getActivity());

        StringRequest strReq = new StringRequest(Request.Method.POST, AppConstants.API_LOGIN, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("Res", "Res" + response);
                progressDialogSecond.cancelCircleProgress();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // If "access_token" is missing, getString throws before anything is saved. The
                    // exception is only logged and the activity stays open.
                    sharedPreferenceHelper.saveSharedValue("access_token", jsonObject.getString("access_token"));
                    // The flag is written only after the token has been stored.
                    sharedPreferenceHelper.saveSharedValue("login", "true");
                    // ViewCartActivity rebuilds the cart signed in on 1001.
                    getActivity().setResult(1001);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                progressDialogSecond.cancelCircleProgress();
                // A timeout has no server body, so it is handled before the status code is read.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow)
                            , getString(R.string.internet_slow_msg), getActivity(), Login.this, 1).show();
                    return;
                }
                NetworkResponse response = error.networkResponse;
                // Wrong credentials come back as 400 (or 401) with the server's own text.
                if (response != null && (response.statusCode == 400 || response.statusCode == 401)) {
                    try {
                        // If the body is not JSON or lacks "error_description", the exception is
                        // logged and the generic retry dialog below is shown instead.
                        JSONObject jsonObject = new JSONObject(new String(response.data));
                        // A plain alert, with no Retry, is used for rejected credentials.
                        new AlertMessage(getActivity(), getString(R.string.error)
                                , jsonObject.getString("error_description"), getActivity()).show();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro)
                        , getString(R.string.server_error_msg), getActivity(), Login.this, 1).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley form-encodes this map as the POST body.
                Map<String, String> params = new HashMap<>();
                params.put("grant_type", "password");
                params.put("username", getText(et_email));
                params.put("password", getText(et_password));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("client_id", AppConstants.client_ID);
                return headers;
            }
        };

        // One attempt with a 33000 ms timeout and no resend.
        strReq.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(strReq, "login");
    }

    /**
     * Retry (button 1) sends the log-in again.
     */
    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        if (button == 1) {
            // hitLogin reads both fields again, so any edits made while the dialog was open are
            // sent.
            hitLogin();
        }
    }
}
