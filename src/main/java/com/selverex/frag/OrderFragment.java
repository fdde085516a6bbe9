/*
 * Builds the home order screen: a self-scrolling banner pager, delivery and pickup cards that open
 * outlet selection, a call button, and a card for reopening the last order. `onCreateView` binds
 * the views, loads the stored settings, fills the pager and starts a timer whose ticks go through
 * a main-thread `Handler` to advance the page. After an order is placed, `onActivityResult`
 * refreshes the last-order card and the reward points, then shows a confirmation. Two
 * authenticated POST requests go through the shared Volley queue: one fetches the notification
 * count for `HomeActivity`, and one stores reward points in shared preferences.
 */
package com.selverex.frag;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.adapter.ViewPagerAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.common.AlertMessage;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertOnlyOK;
import com.common.ConfirmationAlertRetry;
import com.common.SharedPreferenceHelper;
import com.selverex.customerv2.HomeActivity;
import com.selverex.customerv2.OutletList;
import com.selverex.customerv2.ViewConfirmOrder;
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator;
import com.theorder2go.jlpizza.R;
import com.volleyRequest.CustomStringRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Receives the callbacks of two dialogs, told apart by the int id each dialog is created with: 2
 * for reward-point retries, 3 for order confirmations and -100 for notification-count errors.
 */
public class OrderFragment extends Fragment implements ConfirmationAlertRetry.ConfirmationInterfaceRetry , ConfirmationAlertOnlyOK.ConfirmationAlertOk{
    private ViewPager viewPager;
    private DotsIndicator dotsIndicator;
    private SharedPreferenceHelper sharedPreferenceHelper;
    CardView cardDelivery, cardPickup, cardLastOrder;
    private SingletonRequestQueue requestQueue;
    ImageView imgCall;
    /**
     * Index of the next banner page the auto-scroll moves to; it wraps to 0 once it reaches
     * `NUM_PAGES`.
     */
    int currentPage = 0;
    final long DELAY_MS = 500;//delay in milliseconds before task is to be executed
    final long PERIOD_MS = 3000; // time in milliseconds between successive task executions.
    /**
     * Starts at 3 but `setAdapter` replaces it with the real banner count before the timer starts.
     */
    int NUM_PAGES= 3;
    Timer timer;
    TextView txtViewOrder;


    public OrderFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
            // The calls run in a fixed order: views are bound before anything touches them, `init`
            // creates the preference helper that every later step reads, and `setAdapter` sets
            // `NUM_PAGES` and `handler()` creates `update` before `startSchedule` begins posting
            // it.
            View view = inflater.inflate(R.layout.fragment_order_now, container, false);
            findViewByIds(view);
            init();
            setAdapter();
            handler();
            startSchedule();
            setOnClick();
            checkDeliveryOption();
            hitUserRewardPoint();

            return  view;
        }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new timer for the next view.
        timer.cancel();
        handler.removeCallbacks(update);
    }

    @Override
    public void onResume() {
        // This runs on every return to the screen, so the last-order card and the notification
        // badge reflect changes made in other screens.
        super.onResume();
        checkForOldOrder();
        if (sharedPreferenceHelper.getSharedValue("login").equals("true"))
            hitNotificationCountServie();
    }

    private void checkForOldOrder() {
        // A stored batch number of "N/A" or an empty string means there is no previous order to
        // reopen.
        if(sharedPreferenceHelper.getSharedValue("batch_no").equals("N/A") || sharedPreferenceHelper.getSharedValue("batch_no").equals("")){

            cardLastOrder.setVisibility(View.GONE);
        }else {

            cardLastOrder.setVisibility(View.VISIBLE);
        }
    }

    private void checkDeliveryOption() {

        try {
            // The stored option must parse as an int. A non-numeric value throws and is swallowed
            // below, and a number matching none of the three constants leaves both cards as the
            // layout defines them.
            int delOption = Integer.parseInt(sharedPreferenceHelper.getSharedValue("r_orderDeliveryOption"));
            if (delOption == AppConstants.BOTH_PICKUP_DELIVERY) {
                cardPickup.setVisibility(View.VISIBLE);
                cardDelivery.setVisibility(View.VISIBLE);
            } else if (delOption == AppConstants.ONLY_DELIVERY) {
                cardPickup.setVisibility(View.GONE);
                cardDelivery.setVisibility(View.VISIBLE);
            } else if (delOption == AppConstants.ONLY_PICKUP) {
                cardPickup.setVisibility(View.VISIBLE);
                cardDelivery.setVisibility(View.GONE);
            }
        }catch (Exception e){

        }

    }


    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(getActivity());



    }

    private void findViewByIds(View view) {
        viewPager = view.findViewById(R.id.viewpager);
        dotsIndicator = view.findViewById(R.id.dots_indicator);
        cardDelivery = view.findViewById(R.id.cardDelivery);
        cardPickup = view.findViewById(R.id.cardPickup);
        imgCall = view.findViewById(R.id.imgCall);
        cardLastOrder = view.findViewById(R.id.cardLastOrder);
        txtViewOrder = view.findViewById(R.id.txtViewOrder);
    }

    private void setOnClick() {
        cardDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), OutletList.class);
                i.putExtra("Orderdeliveryoption", "Delivery");
                i.putExtra("title",getString(R.string.outlet_for_delivery));
                // Both cards use request code 1001 and differ only in the option extra and title,
                // so `onActivityResult` handles their results in the same way.
                startActivityForResult(i,1001);
            }
        });

        cardPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getActivity(), OutletList.class);
                i.putExtra("Orderdeliveryoption", "Pick_Up");
                i.putExtra("title",getString(R.string.outlet_for_pickup));
                startActivityForResult(i,1001);
            }
        });

        imgCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If permission is missing, `isPermissionGranted` requests it and no call is made
                // here; the call is placed from `onRequestPermissionsResult` once permission is
                // granted.
                if(isPermissionGranted())
                    new CommonUtils().call(getPhoneNumber(), getActivity());
            }
        });

        txtViewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               openlastOrderPage();

            }
        });

    }

    private void openlastOrderPage() {
        Intent intent = new Intent(getActivity(), ViewConfirmOrder.class);
        intent.putExtra("batch_no", sharedPreferenceHelper.getSharedValue("batch_no"));
        startActivity(intent);
    }

    private String getPhoneNumber() {
        // Falls back to the second number when the first is stored as "N/A" or as the text "null"
        // in any case; the chosen number is trimmed before dialing.
        if (sharedPreferenceHelper.getSharedValue("r_mobile1").equals("N/A") || sharedPreferenceHelper.getSharedValue("r_mobile1").equalsIgnoreCase("null"))
            return  sharedPreferenceHelper.getSharedValue("r_mobile2").trim();
        else
            return sharedPreferenceHelper.getSharedValue("r_mobile1").trim();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 3333 on request 1001 means an order was placed from the outlet flow;
        // any other result, such as a cancelled flow, is ignored.
        if(requestCode == 1001 && resultCode == 3333) {
            checkForOldOrder();
            hitUserRewardPoint();
            Bundle b = data.getExtras();
            if (b != null) {
                // A schedule date longer than 5 characters marks a scheduled order, and its
                // message shows the date and time. Otherwise the message shows the stored takeout
                // or delivery time in minutes.
                if (b.getString("schedule_order_date") != null && b.getString("schedule_order_date").length() > 5) {
                    // In these extras, a delivery_type of "true" selects the pickup wording and
                    // any other value selects the delivery wording.
                    if (b.getString("delivery_type").equals("true")) {
                        new ConfirmationAlertOnlyOK(getActivity(), getString(R.string.pickup), getString(R.string.your_order_placed_successfully_msg_pick_up) + " " + b.getString("schedule_order_date").trim() + " " + b.getString("schedule_order_time").trim(),
                                getActivity(), this, 3).show();
                    } else
                        new ConfirmationAlertOnlyOK(getActivity(), getString(R.string.delivery), getString(R.string.your_order_placed_successfully_msg_delivery) + " " + b.getString("schedule_order_date").trim() + " " + b.getString("schedule_order_time").trim(),
                                getActivity(), this, 3).show();
                } else {
                    if (b.getString("delivery_type").equals("true")) {
                        new ConfirmationAlertOnlyOK(getActivity(), getString(R.string.pickup), getString(R.string.pikcup_success_msg) + " " + sharedPreferenceHelper.getSharedValue("r_takeOutTime") + " " + getString(R.string.minute),
                                getActivity(), this, 3).show();
                    } else {
                        new ConfirmationAlertOnlyOK(getActivity(), getString(R.string.delivery), getString(R.string.delivery_success_msg) + " " + sharedPreferenceHelper.getSharedValue("r_deliveryTime") + " " + getString(R.string.minute),
                                getActivity(), this, 3).show();
                    }
                }
            }
        }
    }

    @Override
    public void onConfirmationOkComplete(int action, int id) {
        // Id 3 belongs to the order-placed dialogs above; action 1 opens the order just placed,
        // using the batch number that `checkForOldOrder` reads.
        if(id == 3){
            if(action == 1){
                //Last order show here
              openlastOrderPage();

            }
        }
    }

    /**
     * Checks the call permission and requests it when missing.
     * @return true if calling is allowed now
     */
    public boolean isPermissionGranted() {
        // Below API 23, CALL_PHONE is granted at install time, so no check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                Log.v("TAG","Permission is granted");
                return true;
            } else {
                Log.v("TAG","Permission is revoked");
                // Requests the permission with request code 1; the grant arrives later, so this
                // call still returns false.
                ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CALL_PHONE}, 1);
                return false;
            }
        }
        else { //permission is automatically granted on sdk<23 upon installation
            Log.v("TAG","Permission is granted");
            return true;
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty results array, as happens when the request is interrupted, is treated as a
        // denial.
        if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
            Toast.makeText(getActivity(),"Permission granted",Toast.LENGTH_SHORT).show();
            new CommonUtils().call(getPhoneNumber(), getActivity());
        }else{
            Toast.makeText(getActivity(),"Permission denied",Toast.LENGTH_SHORT).show();
        }
    }

    //method to add banner to the view pager
    private void setAdapter(){
        try {
            // The stored banner list is a JSON array of image path strings, one per page. Invalid
            // JSON is swallowed below and leaves the pager as the layout defines it.
            JSONArray banner = new JSONArray(sharedPreferenceHelper.getSharedValue("r_banner"));
            if (banner.length() == 0) {
                viewPager.setVisibility(View.GONE);
                dotsIndicator.setVisibility(View.GONE);
            } else {

                ViewPagerAdapter adapter = new ViewPagerAdapter(getChildFragmentManager());
                for (int i = 0; i < banner.length(); i++) {
                    Fragment fragment = new FragmentImage();
                    Bundle b = new Bundle();
                    b.putString("img_path", banner.getString(i));
                    fragment.setArguments(b);
                    // Each page is a `FragmentImage` that receives its path under "img_path" and
                    // is titled with its index.
                    adapter.addFragment(fragment, String.valueOf(i));
                }
                // NUM_PAGES follows the banner count, so the auto-scroll shows every page in turn
                // and then wraps to the first.
                NUM_PAGES = banner.length();
                viewPager.setAdapter(adapter);//set pager adapter
                // Binds the dots to the pager, so they follow page changes made by both the timer
                // and swiping.
                dotsIndicator.setViewPager(viewPager);
                viewPager.setVisibility(View.VISIBLE);
                dotsIndicator.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){}
    }

    /**
     * Created in `handler()` while `onCreateView` runs on the main thread, so the runnables it
     * posts touch the `ViewPager` on the UI thread.
     */
    Handler handler;
    Runnable update;
    private void handler(){
        //Auto start of viewpager
        handler = new Handler();
        update = new Runnable() {
            public void run() {
                // With 3 pages, successive ticks show pages 0, 1 and 2; the fourth tick finds
                // `currentPage` equal to 3, resets it, and shows page 0 again.
                if (currentPage == NUM_PAGES) {
                    currentPage = 0;
                }
                viewPager.setCurrentItem(currentPage, true);
                currentPage++;
            }
        };

    }

    private void startSchedule(){
        // `TimerTask.run` executes on the timer's own thread, so it only posts `update` to the
        // main-thread handler instead of changing the pager directly.
        timer = new Timer(); // This will create a new Thread
        // The first tick comes 500 ms after scheduling and later ticks every 3000 ms, until
        // `onDestroyView` cancels the timer.
        timer.schedule(new TimerTask() { // task to be scheduled
            @Override
            public void run() {
                handler.post(update);
            }
        }, DELAY_MS, PERIOD_MS);
    }



    private void hitNotificationCountServie() {

        new CommonUtils().hideKeyboard(getActivity());
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new AlertMessage(getActivity(),getString(R.string.no_internet_title),getString(R.string.no_internet_body),getActivity()).show();
            return;
        }

        // The POST has an empty body; the server identifies the user by the bearer token in
        // `getHeaders`.
        String url = "https://orderapi.example//api/customer/notificationscount";
        String reqBody = "";
        CustomStringRequest strReq = new CustomStringRequest(Request.Method.POST, url,reqBody, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

              Log.e("Res","Res notif "+response);
                    // The response may arrive after the fragment has left its activity; without
                    // this check, the cast and `setCount` would have no activity to work on.
                    if (getActivity() == null)
                        return;
                    ((HomeActivity)getActivity()).notificationCount = response.trim();
                    ((HomeActivity)getActivity()).setCount(getActivity(),((HomeActivity)getActivity()).notificationCount);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error "+error.getMessage());
                if (getActivity() == null)
                    return;
                // These error dialogs use id -100, which `onConfirmationCompleteRetry` does not
                // handle, so pressing retry sends no new request.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), OrderFragment.this,-100).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {
                    //get response body
                    try {
                        JSONObject object = new JSONObject(new String(error.networkResponse.data));
                        new AlertMessage(getActivity(), getString(R.string.error), object.getString("message"), getActivity()).show();
                        // Setting login to "false" stops later `onResume` calls from requesting
                        // the count and makes `hitUserRewardPoint` return early.
                        sharedPreferenceHelper.saveSharedValue("login","false");

                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OrderFragment.this,-100).show();

                    }
                }
                else if (error.networkResponse != null && error.networkResponse.statusCode == 500) {
                    //get response body
                    try {
                        JSONObject object = new JSONObject(new String(error.networkResponse.data));
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error), object.getString("message"), getActivity(), OrderFragment.this,-100).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OrderFragment.this,-100).show();

                    }
                } else {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.server_erro), getString(R.string.server_error_msg), getActivity(), OrderFragment.this,-100).show();
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id","YOUR_CLIENT_ID");

                return headers;
            }

        };

        // 33-second timeout, no retries and no backoff: a slow server produces a single
        // `TimeoutError` instead of repeated requests.
        strReq.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        // The tag names this request inside the shared queue.
        requestQueue.addToRequestQueue(strReq, "getNotificationCount");

    }


        @Override
        public void onConfirmationCompleteRetry(int action, int id) {
            // Only id 2, used by the reward-point dialogs, triggers a retry, and only when the
            // dialog reports action 1.
            if(id == 2){
                if(action == 1){
                    hitUserRewardPoint();
                }
            }

        }

    public void hitUserRewardPoint() {
        //avoid hit when actvity closes
        if(getActivity() == null)
            return;

        // The network check comes before the login check, so an offline guest also sees the
        // no-internet dialog, and its retry comes back here to check again.
        if (!new CommonUtils().isNetworkConnected(getActivity())) {
            new ConfirmationAlertRetry(getActivity(), getString(R.string.no_internet_title), getString(R.string.no_internet_body), getActivity(), this,2).show();
            return;
        }

        //call only if user loged in for register user
        if (!sharedPreferenceHelper.getSharedValue("login").equals("true"))
            return;

        String url = "https://orderapi.example//api/customer/myrewardpoints";

        Log.e("send Detail", " url "+url);
        // The empty-bodied POST uses a plain `StringRequest`, unlike the notification call; the
        // user is identified only by the bearer header.
        StringRequest strReq = new StringRequest(Request.Method.POST, url,new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Log.e("Response", response);
                parseRewardPoint(response);

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Error.Response", "Errrorfhhh");
                if (getActivity() == null)
                    return;
                // Only timeouts and 401 responses show a dialog. Other failures are logged and
                // leave the stored points unchanged.
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(getActivity(), getString(R.string.internet_slow), getString(R.string.internet_slow_msg), getActivity(), OrderFragment.this,2).show();
                } else if (error.networkResponse != null && error.networkResponse.statusCode == 401) {

                    try {
                        String errorDetail= new String(error.networkResponse.data);
                        Log.e("Data", "Data" + errorDetail);

                        JSONObject object = new JSONObject(errorDetail);
                        // A 401 here shows the server's message with a retry option but, unlike
                        // the notification call, leaves the login flag set.
                        new ConfirmationAlertRetry(getActivity(), getString(R.string.error),object.getString("message"), getActivity(), OrderFragment.this,2).show();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                headers.put("client_id","YOUR_CLIENT_ID");

                return headers;
            }
        };

        strReq.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0f));
        requestQueue.addToRequestQueue(strReq, "getRewardPoint");

    }
    private void parseRewardPoint(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Keys are saved one by one: if "currency" is missing, the new balance is kept and the
            // old currency remains.
            sharedPreferenceHelper.saveSharedValue("balanceRewardPoints", object.getString("balanceRewardPoints"));
            sharedPreferenceHelper.saveSharedValue("currency", object.getString("currency"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the reward-point request only for a logged-in user.
     */
    private void callUserRewardPoint() {
        if (sharedPreferenceHelper.getSharedValue("login").equals("true"))
        hitUserRewardPoint();
    }



}
