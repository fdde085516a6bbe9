/*
 * Shows one notification passed in through the launching intent's extras and talks to the server
 * about it over Volley. On create it fills the views from the extras, keeps the id in notifID, and
 * at once posts a mark-read request. The delete view, when shown, posts a delete request that on
 * success sets result 1002 and closes the screen. Both requests share the progress dialog, the
 * bearer-token headers and the same error branches. Each error dialog carries a code, 1 for delete
 * and 2 for mark-read, that onConfirmationCompleteRetry uses to resend the matching request.
 */
package com.selverex.customerv2;

import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AlertMessage;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.ProgressDialogSecond;
import com.common.SharedPreferenceHelper;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NotificationDetailActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    /**
     * txtDelete is shown or hidden from the "delete" extra; txtDesc and txtDate take the "desc"
     * and "date" extras as plain text.
     */
    TextView txtDelete,txtDesc,txtDate;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * Starts as "" and stays so when the intent has no "id" extra, in which case both requests
     * send an empty id.
     */
    private String notifID="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_detail);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The order matters: the views must be found before getBundleData sets their text and
        // visibility, and init must run before readNotification, because the request uses
        // requestQueue, sharedPreferenceHelper and progressDialogSecond, which are null until
        // then.
        findViewByid();
        getBundleData();
        init();
        readNotification();
        txtDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteNotificatoin();
            }
        });
    }

    private void init() {
        requestQueue=SingletonRequestQueue.getInstance();
        sharedPreferenceHelper=new SharedPreferenceHelper(this);
        progressDialogSecond=new ProgressDialogSecond();
    }

    private void findViewByid() {
        txtDelete=(TextView)findViewById(R.id.txtDelete);
        txtDesc=(TextView)findViewById(R.id.txtDesc);
        txtDate=(TextView)findViewById(R.id.txtDate);
    }

    /**
     * Each extra is read only when present, so an absent one leaves the layout's own text or
     * visibility in place. For "delete", only the exact string "1" shows the delete view; any
     * other present value, such as "0" or "true", hides it.
     */
    private void getBundleData() {
        Bundle data=getIntent().getExtras();
        if(data!=null)
        {
            if(data.getString("delete")!=null)
            {
              if(data.getString("delete").equals("1"))
              {
                  txtDelete.setVisibility(View.VISIBLE);
              }
              else{
                  txtDelete.setVisibility(View.GONE);
              }
            }
            if(data.getString("desc")!=null)
            {
                txtDesc.setText(data.getString("desc"));
            }
            if(data.getString("date")!=null)
            {
                txtDate.setText(data.getString("date"));
            }
            if(data.getString("id")!=null)
            {
                notifID=data.getString("id");
            }
        }
    }

    /**
     * Only the toolbar's up/home item is handled here; it closes the screen without calling
     * setResult, so the caller does not get the 1002 code it would get after a delete.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both requests share this one dialog: each shows it just before queueing and hides it in its
     * success listener and at the top of its error listener.
     */
    private void showProgressDialog() {
        progressDialogSecond.showDialogCircle(this);
    }
    private void hideProgressDialog() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * When CommonUtils reports no connection, an alert is shown and the method returns before the
     * dialog or any request. Otherwise it posts {"notificationId": notifID} and waits for the
     * listeners to close the dialog.
     */
    public void deleteNotificatoin() {
        new CommonUtils().hideKeyboard(this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();

            return;
        }

        JSONObject obj=null;
        try {
            obj=new JSONObject();
            obj.put("notificationId",notifID);
        }
        catch (Exception ex)
        {

        }
        showProgressDialog();

        String url= "https://api.example//api/customer/deletenotification";
        CustomJsonRequest postRequest = new CustomJsonRequest(Request.Method.POST, url,obj,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.e("Res","Res"+response);
                        // Setting result 1002 before finish lets the launching activity see the
                        // delete in its result callback; the response text itself is only logged
                        // and not parsed.
                        setResult(1002);
                        hideProgressDialog();
                        finish();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", "response Error " + error.getMessage());

                        // The dialog is hidden first so it never stays over the alert or retry
                        // dialog shown by the branches below.
                        hideProgressDialog();

                        // Branches are tried in order: timeout, then HTTP 401, then HTTP 500, then
                        // any other error. Every retry dialog here passes type 1, so confirming it
                        // calls deleteNotificatoin again.
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 1).show();

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // For 401 the body's "message" is shown and the stored "login" value
                            // is set to "false". If the body is not JSON or has no "message", the
                            // exception is thrown before saveSharedValue, so "login" is left as it
                            // was and the generic server-error retry dialog appears instead.
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                new AlertMessage(NotificationDetailActivity.this, getString(R.string.error),jsonObject.getString("message"), NotificationDetailActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");

                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 1).show();
                            }

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            // Unlike 401, a 500 shows the server's "message" inside a retry
                            // dialog, so the user can resend the delete from it.
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.error),jsonObject.getString("message"), NotificationDetailActivity.this, NotificationDetailActivity.this, 1).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 1).show();
                            }
                        } else {
                            new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 1).show();
                        }

                    }
                }
        ) {

            // Volley calls getHeaders when it sends the request, so the access token is read from
            // preferences at send time rather than when the request object is built.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return headers;

            }


        };
        // The policy sets a 33-second timeout, zero automatic retries and no backoff, so a slow
        // server lands in the TimeoutError branch once and any resend comes only from the user
        // through the retry dialog.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(33 * 1000, 0, 0));
        requestQueue.addToRequestQueue(postRequest,"deleteNotifation");


    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Other values of button do nothing.
        if(button==1) {
            // type 1 resends the delete and type 2 resends the mark-read, the same codes the error
            // handlers give ConfirmationAlertRetry.
            if (type==1)
            {
                deleteNotificatoin();
            }
            else if(type==2)
            {
                readNotification();
            }
        }
    }

    /**
     * Runs once from onCreate and again only through a type-2 retry. It posts notifID as both
     * maxNotificationId and minNotificationId, so both bounds are the same single id; with an id
     * of "42" the body is {"maxNotificationId":"42","minNotificationId":"42"}.
     */
    public void readNotification() {
        new CommonUtils().hideKeyboard(this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();

            return;
        }

        JSONObject obj=null;
        try {
            obj=new JSONObject();
            obj.put("maxNotificationId",notifID);
            obj.put("minNotificationId",notifID);
        }
        catch (Exception ex)
        {

        }
        showProgressDialog();

        String url= "https://api.example//api/customer/marknotificationsread";
        CustomJsonRequest postRequest = new CustomJsonRequest(Request.Method.POST, url,obj,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Log.e("Res","Res"+response);
                        // On success only the dialog is closed: the screen stays open and no
                        // result code is set, unlike the delete path.
                        hideProgressDialog();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        Log.e("error", "response Error " + error.getMessage());

                        hideProgressDialog();

                        // Same branch order as the delete handler, but every retry dialog here
                        // carries type 2, so confirming it resends the mark-read request instead
                        // of the delete.
                        if (error instanceof TimeoutError) {
                            new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 2).show();

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                            // As in the delete handler, "login" becomes "false" only when the 401
                            // body parses and has a "message"; otherwise the generic retry dialog
                            // is shown.
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                new AlertMessage(NotificationDetailActivity.this, getString(R.string.error),jsonObject.getString("message"), NotificationDetailActivity.this).show();
                                sharedPreferenceHelper.saveSharedValue("login", "false");

                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 2).show();
                            }

                        } else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                            try {
                                JSONObject jsonObject = new JSONObject(new String(error.networkResponse.data));
                                new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.error),jsonObject.getString("message"), NotificationDetailActivity.this, NotificationDetailActivity.this, 2).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                                new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 2).show();
                            }
                        } else {
                            new ConfirmationAlertRetry(NotificationDetailActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), NotificationDetailActivity.this, NotificationDetailActivity.this, 2).show();
                        }

                    }
                }
        ) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return headers;

            }


        };
        // Same 33-second, no-retry policy as the delete request; the label passed to the queue
        // differs from the delete's.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(33 * 1000, 0, 0));
        requestQueue.addToRequestQueue(postRequest,"readNotification");


    }
}
