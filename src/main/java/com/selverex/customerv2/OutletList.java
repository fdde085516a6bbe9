/*
 * Lists the outlets of the restaurant whose guid is stored in shared preferences, for the delivery
 * option passed in the launching intent, and starts the next screen for the chosen outlet.
 * onCreate sets up the toolbar, views and helpers, then hitGetOutLetList posts to the outlet
 * endpoint. parseData turns the JSON array reply into OutletModal objects in dataList, which backs
 * OutletListAdapter and its search filter. The public methods selectedItem, selectDate, call and
 * openUrl act on an outlet or its data; the first two copy the outlet's settings into intent
 * extras, PaymentBrowser's static links and shared preferences, then start an activity for request
 * code 3001. Dialog callbacks handle retries, the order view and third-party links.
 */
package com.selverex.customerv2;

import android.Manifest;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.OutletModal;
import com.Model.ThirdPartyDelivery;
import com.adapter.OutletListAdapter;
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
import com.common.SharedPreferenceHelper;
import com.common.ViewOrderAlert;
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
 * The activity is passed as the listener to each retry and confirmation dialog it builds, so
 * button presses come back to onConfirmationCompleteRetry and onConfirmationComplete.
 */
public class OutletList extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry, ViewOrderAlert.ViewConfirmationInterface, ConfirmationAlert.ConfirmationInterface {
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Parsed outlets kept in sorted order. The adapter is built over this same list object, and
     * parseData appends to it.
     */
    private ArrayList<OutletModal> dataList = new ArrayList<>();

    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent;
    /**
     * Delivery option from the intent extras. It is sent as both a body field and a header,
     * compared with "Delivery" in parseData, and forwarded to the next screen.
     */
    private String Orderdeliveryoption = "";
    private String title = "";
    private String from = "";
    Toolbar toolbar;
    /**
     * Stays null until a parse yields at least one outlet, which is why the search listeners check
     * it before filtering.
     */
    OutletListAdapter outletAdapter = null;
    /**
     * Set only by openMenuItem. Once true, onActivityResult finishes this screen on any result.
     */
    boolean isReadyClosed = false;
    /**
     * Holds the number between call and onRequestPermissionsResult, because the permission answer
     * arrives later in a separate callback.
     */
    private String mobile = "";
    /**
     * Written by openUrl(url, msg) and read when the confirmation dialog with id 3 is accepted.
     */
    String openUrl="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);

        // The order matters: setToolbar must run before getBundleData because setTitle uses the
        // support action bar. Views and the preference helper must exist before hitGetOutLetList
        // shows progress and reads the restaurant guid.
        setToolbar();
        findViewByIdS();
        getBundleData();
        init();
        setRecyclerView();
        hitGetOutLetList();

    }

    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is not null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }


    private void setTitle(String s) {
        getSupportActionBar().setTitle(s);
    }

    private void getBundleData() {
        // With no extras, Orderdeliveryoption and title keep their empty-string defaults. If the
        // bundle exists but lacks a key, getString returns null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            Orderdeliveryoption = bundle.getString("Orderdeliveryoption");
            title = bundle.getString("title");
            setTitle(title);
        }
    }

    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(OutletList.this);
    }

    private void findViewByIdS() {
        recyclerView = (RecyclerView) findViewById(R.id.my_recycler_view);
        geometricProgressView = (GeometricProgressView) findViewById(R.id.progressView15);
        txtNoEvent = (TextView) findViewById(R.id.txtNoEvent);
    }

    private void setRecyclerView() {
        // A vertical linear layout, so outlets show one per row.
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

    }

    private void showProgress() {
        geometricProgressView.setVisibility(View.VISIBLE);
        // While loading, only the progress view is visible. showOutletList or showNoOutletList
        // later picks what replaces it.
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);
    }

    private void hideProgress() {
        geometricProgressView.setVisibility(View.GONE);
    }

    private void setAdapter(boolean isStretch) {
        // isStretch is true when there are four or fewer outlets (see parseData); how it changes
        // the rows is up to OutletListAdapter.
        outletAdapter = new OutletListAdapter(dataList, this, OutletList.this,isStretch);
        recyclerView.setAdapter(outletAdapter);
    }

    private void hitGetOutLetList() {
        new CommonUtils().hideKeyboard(this);
        // When offline, the method shows an alert and returns before showProgress, so no request
        // is queued and the screen is left as it is.
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(OutletList.this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), OutletList.this).show();
            return;
        }
        JSONObject parameters = null;
        try {
            parameters = new JSONObject();
            // The same two values are repeated as headers in getHeaders below.
            parameters.put("Orderdeliveryoption", Orderdeliveryoption);
            parameters.put("guid",sharedPreferenceHelper.getSharedValue("restaurantGuid"));
        } catch (Exception e) {

        }
        Log.e("stateId", " state Id " + Orderdeliveryoption);
        // Progress is shown only once a request is about to be queued.
        showProgress();
        CustomJsonRequest customJsonRequest = new CustomJsonRequest(Request.Method.POST, "https://orderapi.example//api/restaurant/outletlist", parameters,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);

                        // A body that is not a JSON array skips parseData and shows the empty
                        // text.
                        try {
                            // On a valid array, parseData itself switches to the list or the empty
                            // text.
                            parseData(new JSONArray(response));
                        } catch (Exception e) {
                            e.printStackTrace();
                            showNoOutletList();
                        }

                        // Runs after both the parse path and the catch path, so the spinner never
                        // stays up after a reply.
                        hideProgress();

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                hideProgress();
                // A TimeoutError comes from the 33-second limit set below. Every retry dialog here
                // uses type -100, which onConfirmationCompleteRetry treats as "reload the list".
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(OutletList.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), OutletList.this, OutletList.this, -100).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    // A 401 gets a plain alert with the server's "message" and no retry option.
                    // The user is also marked as logged out.
                    if (response != null && response.statusCode == 401) {
                        try {
                            // If the body is not JSON or has no "message" key, the catch shows the
                            // generic server-error retry dialog instead.
                            JSONObject object = new JSONObject(new String(response.data));
                            new AlertMessage(OutletList.this, getString(R.string.error), object.getString("message"), OutletList.this).show();
                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(OutletList.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OutletList.this, OutletList.this, -100).show();

                        }
                    } else if (response != null && response.statusCode == 500) {
                        try {
                            JSONObject object = new JSONObject(new String(response.data));
                            new ConfirmationAlertRetry(OutletList.this, getString(R.string.error), object.getString("message"), OutletList.this, OutletList.this, -100).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(OutletList.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OutletList.this, OutletList.this, -100).show();

                        }
                    } else {
                        new ConfirmationAlertRetry(OutletList.this, getString(R.string.server_erro), getString(R.string.server_error_msg), OutletList.this, OutletList.this, -100).show();
                    }
                }
            }
        }) {


            /**
             * Passing some request headers
             */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The header map is built each time Volley asks for it, so it reflects the guid in
                // preferences at send time.
                HashMap<String, String> headers = new HashMap<>();
                headers.put("client_id", "YOUR_CLIENT_ID");
                headers.put("guid", sharedPreferenceHelper.getSharedValue("restaurantGuid"));
                headers.put("Orderdeliveryoption", Orderdeliveryoption);
                return headers;
            }
        };

        // Adding request to request queue
        customJsonRequest.setRetryPolicy(new DefaultRetryPolicy(
                33000,
                0,
                0.0F));
        // Queued under the tag "getOutLetList" on the shared singleton queue.
        requestQueue.addToRequestQueue(customJsonRequest, "getOutLetList");
    }

    @Override
    public void onConfirmationCompleteRetry(int button, int type) {
        // Reloads only for button 1 with type -100. Every retry dialog in this
        // class is built with -100.
        if (button == 1) {
            if (type == -100) {
                hitGetOutLetList();
            }
        }
    }


    /**
     * Builds one OutletModal per array element, adds it to dataList, and then picks the empty view
     * or the list. Required fields use getString or getBoolean, which throw when a key is missing,
     * and an element without one is skipped; the optional groups below have their own try blocks
     * so they do not abort the outlet.
     */
    private void parseData(JSONArray jsonArray) {

        try {
            // The outer try only guards against failures outside a single element. Errors inside
            // one element are caught per element below.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = null;
                OutletModal added = null;
                try {
                    // A non-object element throws here and is skipped by the continue below.
                    object = jsonArray.getJSONObject(i);
                    Log.e("Objec", "Object= " + object);
                    added = new OutletModal();


                    // org.json's getInt also accepts a numeric string. For example, "12" becomes
                    // 12, while a missing key or non-number throws and drops this outlet.
                    added.setId(object.getInt("id"));
                    added.setGuid(object.getString("guid"));
                    added.setOutletName(object.getString("outletName"));
                    added.setOwnerName(object.getString("ownerName"));
                    added.setEmail(object.getString("email"));
                    added.setMobile1(object.getString("mobile1"));
                    added.setMobile2(object.getString("mobile2"));
                    added.setAddress(object.getString("address"));
                    added.setCityId(object.getString("cityId"));
                    added.setCityList(object.getString("cityList"));
                    added.setState(object.getString("stateId"));
                    added.setStateList(object.getString("stateList"));
                    added.setCountryId(object.getString("countryId"));
                    added.setCountryList(object.getString("countryList"));
                    added.setTimeZoneMasterId(object.getString("timeZoneMasterId"));
                    added.setTimeZoneMasterList(object.getString("timeZoneMasterList"));
                    added.setZipCode(object.getString("zipCode"));
                    added.setMapLocatin(object.getString("mapLocation"));
                    added.setDescription(object.getString("description"));
                    added.setOrderDeliveryOption(object.getString("orderDeliveryOption"));

                    // org.json's getBoolean also accepts the strings "true" and "false" in any
                    // case. Any other value throws and drops the outlet.
                    added.setScheudleOrder(object.getBoolean("isScheduleOrderEnabled"));
                    added.setEvent(object.getBoolean("isEvent"));
                    added.setBookTable(object.getBoolean("isTableBooking"));

                    added.setCash(object.getBoolean("isCash"));
                    added.setSquareUp(object.getBoolean("isSquareUp"));
                    added.setPayPal(object.getBoolean("isPayPal"));
                    added.setTip(object.getBoolean("isTip"));
                    added.setCustomTip(object.getBoolean("isCustomTip"));
                    added.setGuestUser(object.getBoolean("isGuestUser"));
                    added.setOpen(object.getBoolean("isOpen"));
                    added.setCoupon(object.getBoolean("isCoupon"));
                    added.setDeliveryCharges(object.getString("deliveryCharges"));
                    added.setMinimumOrderValueForFreeDelivery(object.getString("minimumOrderValueForFreeDelivery"));
                    added.setMinimumOrderValueForDelivery(object.getString("minimumOrderValueForDelivery"));
                    added.setOrderDeliveryRadius(object.getString("orderDeliveryRadius"));
                    added.setOrderDeliveryRadiusMetric(object.getString("orderDeliveryRadiusMetric"));
                    added.setDeliveryTime(object.getString("deliveryTime"));
                    added.setTakeOutTime(object.getString("takeOutTime"));
                    added.setCurrency(object.getString("currency"));
                    added.setMenuLevel(object.getString("menulevel"));
                    added.setOnDelivery(object.getString("onDelivery"));
                    added.setOnPickup(object.getString("onPickup"));
                    // The three payment keys are optional as a group. If paymentGatewayUrl is
                    // missing, none are set. If a later key is missing, the earlier setters have
                    // already run.
                    try {
                        added.setPaymentLink(object.getString("paymentGatewayUrl"));
                        added.setPaymentSuccess(object.getString("paymentSuccessHint"));
                        added.setPaymentFailed(object.getString("paymentFailedHint"));
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    try{
                        // If sequence is missing or not an int, the model keeps its own default.
                        added.setSequence(object.getInt("sequence"));
                    }catch (Exception e){}
                    try{

                        // The real third-party flag is stored for every delivery option. The
                        // display flag, message and provider list below are filled only when the
                        // screen was opened for "Delivery".
                        added.setThirdPartyEnableRealValue(object.getBoolean("isThirdPartyDeliveryEnabled"));
                        if(Orderdeliveryoption.equals("Delivery")){
                            added.setThirdPartyEnable(object.getBoolean("isThirdPartyDeliveryEnabled"));
                            // The message comes from the first element of "messages". A missing or
                            // empty array throws, which skips the providers and the
                            // delivery-option title below.
                            added.setThirdPartyMsg(object.getJSONArray("messages").getJSONObject(0).getString("thirdpartyredirectionmsg"));
                            ArrayList<ThirdPartyDelivery> list=new ArrayList<>();
                            JSONArray thirdPartyJsonArray=object.getJSONArray("thirdPartyProvidersDetails");
                            // Each provider needs all five keys. One bad provider aborts the rest
                            // of this block, so the service list is never set for this outlet.
                            for(int j=0;j<thirdPartyJsonArray.length();j++){
                                JSONObject providerObject=thirdPartyJsonArray.getJSONObject(j);
                                ThirdPartyDelivery provider=new ThirdPartyDelivery();
                                provider.setId(providerObject.getInt("deliveryServiceId"));
                                provider.setServiceName(providerObject.getString("serviceName"));
                                provider.setLogo(providerObject.getString("logoUrl"));
                                provider.setStatus(providerObject.getBoolean("status"));
                                provider.setUrl(providerObject.getString("url"));
                                list.add(provider);
                            }
                            added.setServiceList(list);
                        }

                        // orderDeliveryOption is read again as an int to choose a display title. A
                        // value that matches none of the three AppConstants leaves the title
                        // unset. Because this mapping shares its try block with the third-party
                        // part, a failure there also skips it.
                        if (object.getInt("orderDeliveryOption") == AppConstants.ONLY_DELIVERY) {
                            added.setOrderDeliveryOptionTitle(getString(R.string.only_delivery));
                        } else if (object.getInt("orderDeliveryOption") == AppConstants.ONLY_PICKUP) {
                            added.setOrderDeliveryOptionTitle(getString(R.string.only_pickup));
                        } else if (object.getInt("orderDeliveryOption") == AppConstants.BOTH_PICKUP_DELIVERY) {
                            added.setOrderDeliveryOptionTitle(getString(R.string.both_delivery_pickup));
                        }


                    }catch (Exception e){}


                } catch (Exception e) {
                    // A required key that is missing or malformed lands here, and the half-built
                    // outlet is not added.
                    continue;
                }

                dataList.add(added);

                // Sorting after each add keeps dataList ordered by OutletModal's natural ordering
                // at every step. The final order is the same as sorting once after the loop.
                Collections.sort(dataList);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // For example, with 3 outlets setAdapter(true) is called, with 5 outlets
        // setAdapter(false), and with 0 outlets only the empty text shows.
        if (dataList.size() > 0) {
            showOutletList();
            if(dataList.size()>4){
                setAdapter(false);
            }else{
                setAdapter(true);
            }
        } else {
            showNoOutletList();
        }

    }

    private void showOutletList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        txtNoEvent.setVisibility(View.GONE);
    }

    private void showNoOutletList() {
        geometricProgressView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.VISIBLE);

    }

    /**
     * Opens the menu for the chosen outlet. The outlet's own option
     * ("Orderdeliveryoption_available") is passed alongside the option this screen was opened
     * with.
     */
    public void selectedItem(OutletModal object) {
        Intent intent = new Intent(this, MenuActivity.class);
        intent.putExtra("id", String.valueOf(object.getId()));
        intent.putExtra("name", String.valueOf(object.getOutletName()));
        intent.putExtra("guid", String.valueOf(object.getGuid()));
        intent.putExtra("address", String.valueOf(object.getAddress()));
        intent.putExtra("Orderdeliveryoption", String.valueOf(Orderdeliveryoption));
        intent.putExtra("title", String.valueOf(title));
        intent.putExtra("Orderdeliveryoption_available", String.valueOf(object.getOrderDeliveryOption()));
        intent.putExtra("isCash", object.isCash());
        intent.putExtra("isSquareUp", object.isSquareUp());
        intent.putExtra("isPayPal", object.isPayPal());
        intent.putExtra("isTip", object.isTip());
        intent.putExtra("isCustomTip", object.isCustomTip());
        intent.putExtra("isGuestUser", object.isGuestUser());
        intent.putExtra("isCoupon", object.isCoupon());
        intent.putExtra("menuLevel", object.getMenuLevel());
        intent.putExtra("onPickup",object.getOnPickup());
        intent.putExtra("onDelivery",object.getOnDelivery());
        intent.putExtra("isThirdParty",object.isThirdPartyEnableRealValue());
        // These are static fields, so each selection overwrites the payment URLs used by
        // PaymentBrowser, whichever outlet was chosen before.
        PaymentBrowser.paymentLink=object.getPaymentLink();
        PaymentBrowser.successLink=object.getPaymentSuccess();
        PaymentBrowser.failedLink=object.getPaymentFailed();


        // Preferences are written before the next activity starts, so the delivery and currency
        // values are in place when it reads them.
        saveOutletGlobalParam(object);
        // Request code 3001 is the one onActivityResult checks when forwarding result 3333.
        startActivityForResult(intent, 3001);
    }

    /**
     * Sends the same extras and global values as selectedItem, but opens the schedule-date screen.
     */
    public void selectDate(OutletModal object) {
        Intent intent = new Intent(this, ScheduleDateActivity.class);
        intent.putExtra("id", String.valueOf(object.getId()));
        intent.putExtra("name", String.valueOf(object.getOutletName()));
        intent.putExtra("guid", String.valueOf(object.getGuid()));
        intent.putExtra("address", String.valueOf(object.getAddress()));
        intent.putExtra("Orderdeliveryoption", String.valueOf(Orderdeliveryoption));
        intent.putExtra("title", String.valueOf(title));
        intent.putExtra("Orderdeliveryoption_available", String.valueOf(object.getOrderDeliveryOption()));
        intent.putExtra("isCash", object.isCash());
        intent.putExtra("isSquareUp", object.isSquareUp());
        intent.putExtra("isPayPal", object.isPayPal());
        intent.putExtra("isTip", object.isTip());
        intent.putExtra("isCustomTip", object.isCustomTip());
        intent.putExtra("isGuestUser", object.isGuestUser());
        intent.putExtra("isCoupon", object.isCoupon());
        intent.putExtra("menuLevel", object.getMenuLevel());
        intent.putExtra("onPickup",object.getOnPickup());
        intent.putExtra("onDelivery",object.getOnDelivery());
        intent.putExtra("isThirdParty",object.isThirdPartyEnableRealValue());

        PaymentBrowser.paymentLink=object.getPaymentLink();
        PaymentBrowser.successLink=object.getPaymentSuccess();
        PaymentBrowser.failedLink=object.getPaymentFailed();


        saveOutletGlobalParam(object);
        startActivityForResult(intent, 3001);
    }

    /**
     * The "r_" keys hold the chosen outlet's delivery, timing and currency settings. Each
     * selection overwrites them, so only the last outlet's values stay stored.
     */
    private void saveOutletGlobalParam(OutletModal object) {
        sharedPreferenceHelper.saveSharedValue("r_deliveryCharges", object.getDeliveryCharges());
        sharedPreferenceHelper.saveSharedValue("r_minimumOrderValueForFreeDelivery", object.getMinimumOrderValueForFreeDelivery());
        sharedPreferenceHelper.saveSharedValue("r_minimumOrderValueForDelivery", object.getMinimumOrderValueForDelivery());
        sharedPreferenceHelper.saveSharedValue("r_orderDeliveryRadius", object.getOrderDeliveryRadius());
        sharedPreferenceHelper.saveSharedValue("r_orderDeliveryRadiusMetric", object.getOrderDeliveryRadiusMetric());
        sharedPreferenceHelper.saveSharedValue("r_deliveryTime", object.getDeliveryTime());
        sharedPreferenceHelper.saveSharedValue("r_takeOutTime", object.getTakeOutTime());
        sharedPreferenceHelper.saveSharedValue("r_currency", object.getCurrency());
    }

    private void openMenuItem() {
        Intent intent = new Intent(this, MenuActivity.class);
        // Always uses the first outlet in sorted order. This call throws if dataList is empty.
        OutletModal object = dataList.get(0);
        intent.putExtra("id", String.valueOf(object.getId()));
        intent.putExtra("name", String.valueOf(object.getOutletName()));
        intent.putExtra("guid", String.valueOf(object.getGuid()));
        intent.putExtra("address", String.valueOf(object.getAddress()));
        intent.putExtra("Orderdeliveryoption", String.valueOf(Orderdeliveryoption));
        intent.putExtra("title", String.valueOf(title));
        intent.putExtra("Orderdeliveryoption_available", String.valueOf(object.getOrderDeliveryOption()));
        intent.putExtra("isCash", object.isCash());
        intent.putExtra("isSquareUp", object.isSquareUp());
        intent.putExtra("isPayPal", object.isPayPal());
        intent.putExtra("isTip", object.isTip());
        intent.putExtra("isCustomTip", object.isCustomTip());
        intent.putExtra("isGuestUser", object.isGuestUser());
        intent.putExtra("isCoupon", object.isCoupon());
        intent.putExtra("menuLevel", object.getMenuLevel());
        startActivityForResult(intent, 3001);

        // Set after launching, so that when the menu returns, onActivityResult closes this screen
        // as well.
        isReadyClosed = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 3333 for request 3001 is passed up to this activity's caller with the same data,
        // and this screen closes. Other results close it only when isReadyClosed was set.
        if (requestCode == 3001 && resultCode == 3333) {
            setResult(3333, data);
            finish();
        } else if (isReadyClosed == true) {
            finish();
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_resturent, menu);
        SearchManager manager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView search = (SearchView) menu.findItem(R.id.menu_search).getActionView();
        // The search view is bound to this activity's searchable configuration from the search
        // service.
        search.setSearchableInfo(manager.getSearchableInfo(getComponentName()));
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // the adapter exists only once the outlet list has loaded
                if (outletAdapter != null) {
                    // Returning false below leaves the SearchView's default submit handling in
                    // place.
                    outletAdapter.getFilter().filter(query);
                }
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                Log.e("text", "TextChange " + query);
                if (outletAdapter != null) {
                    // Filtering runs on every change, so clearing the query passes an empty string
                    // to the adapter's filter.
                    outletAdapter.getFilter().filter(query);
                }
                return false;
            }
        });
        search.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Exp", "Expend");
            }
        });
        search.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                Log.e("Clo", "Close");
                return false;
            }
        });


        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public void onConfirmationComplete(int button, int id) {
        // Only button 1 does anything. Dialog id 1 opens the order confirmation view, and id 3
        // opens the URL saved by openUrl. Other ids are ignored.
        if (button == 1) {
            if (id == 1) {
                startActivity(new Intent(OutletList.this, ViewConfirmOrder.class));
            }else if (button == 1&&id==3) {
                new CommonUtils().openBrowser(OutletList.this,openUrl);
            }
        }
    }

    public void call(String mobile) {
        // The number is saved before the permission check, because a denied check requests the
        // permission and the dial happens later in onRequestPermissionsResult.
        this.mobile=mobile;
        if (isPermissionGranted()) {
            new CommonUtils().call(mobile, OutletList.this);
        }
    }
    public  boolean isPermissionGranted() {
        // Runtime permission checks apply only from API 23. Older versions grant CALL_PHONE at
        // install, so this returns true there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {

                Log.v("TAG","Permission is revoked");
                // Uses request code 1. The result handler below does not check the code and reads
                // only the first grant result.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,String permissions[], int[] grantResults) {
        // An empty result array, as when the request is cancelled, counts as denied. On grant, it
        // dials the number saved by call.
        if(grantResults.length>0 && grantResults[0]== PackageManager.PERMISSION_GRANTED){
            Toast.makeText(OutletList.this,"Permission granted",Toast.LENGTH_SHORT).show();
            new CommonUtils().call(mobile, OutletList.this);

        }else{
            Toast.makeText(OutletList.this,"Permission denied",Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Saves the URL for onConfirmationComplete, which opens it when the dialog returns id 3.
     */
    public void openUrl(String url,String msg){
        openUrl=url;
        // Dialog id 3 is what onConfirmationComplete matches to open the saved URL once the user
        // confirms.
        new ConfirmationAlert(OutletList.this, getString(R.string.third_party_delivery), msg, OutletList.this, OutletList.this, 3).show();
    }

}
