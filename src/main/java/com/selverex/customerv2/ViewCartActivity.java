/*
 * Shows the cart held in the shared MenuActivity.viewCartList and adds control rows after the
 * ordered items: restaurant header, rewards, coupon, delivery note, delivery choice and address
 * list. It then turns the cart into a preview-order request. Rows are MenuItemsBean objects told
 * apart by view type. Rows of type 0 are the ordered items that drive the subtotal and the
 * request; the other rows are kept in fields so they can be updated in place and taken out again
 * when the activity ends. Logged-in users load reward points and addresses from the server and
 * cache them in shared preferences, while guests must first get a guest id from a sign-in screen.
 * A successful preview opens the confirmation screen, results of child screens return through
 * onActivityResult under fixed request codes, and retry dialogs report back through
 * onConfirmationCompleteRetry with a type that picks which request to send again.
 */
package com.selverex.customerv2;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.AddOns;
import com.Model.AddOnsItem;
import com.Model.AddressBean;
import com.Model.MenuItemsBean;
import com.adapter.ViewCartItemAdapter;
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
import com.nex3z.notificationbadge.NotificationBadge;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the retry callback so that every ConfirmationAlertRetry shown here reports to
 * onConfirmationCompleteRetry. The dialog's last constructor argument is the type that callback
 * switches on: 1 for the address fetch, 2 for the reward fetch, 5 for the address delete and 6 for
 * the order preview.
 */
public class ViewCartActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {


    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView recyclerView;
    private RelativeLayout layCheckOut;
    private TextView txtCheckOut, txtSubTotalPrice;
    /**
     * Shared Volley queue wrapper. Each request is added under a tag naming its call, such as
     * getAddress or hitPreviewOrder.
     */
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Filled from intent extras in getBundleData and forwarded unchanged to the confirmation
     * screen. id is also sent as outletId and handed to the coupon screen. date and timing count
     * as no schedule when date is null or the text "null".
     */
    public String id = "", name = "", guid = "", address = "", date = "", timing = "";
    /**
     * Guest customer id returned by SigninGuest. Null, empty or the text "null" means a guest must
     * sign in before checkout. It is cleared after a full login.
     */
    public String gciId = "";
    /**
     * Orderdeliveryoption is the initial delivery choice; it is compared, ignoring case, with the
     * pickup_master string to preselect pickup.
     */
    private String Orderdeliveryoption = "", title = "";
    /**
     * Flags from the launching screen, passed on to the confirmation screen. Of these, only
     * isCoupon and isGuestUser change what this screen shows: the coupon row and the guest
     * checkout button.
     */
    private boolean isCash, isSquareUp, isPayPal, isTip, isCustomTip, isGuestUser, isCoupon;
    private ProgressDialogSecond progressDialogSecond;
    /**
     * The last address id given to hitAddressDelete, kept so that a type 5 retry can resend the
     * same delete.
     */
    private String deleteID = "";
    private String Orderdeliveryoption_available;
    private Toolbar toolbar;
    /**
     * Set by hitPreviewOrder to the title of the selected delivery address and forwarded to the
     * confirmation screen.
     */
    private String userSelectedAddressTitle = "";
    private NotificationBadge badgeCountView;
    /**
     * Read from extras and only forwarded to the confirmation screen.
     */
    private String onPickup = "", onDelivery = "";
    /**
     * Control rows this screen adds to the shared list. Keeping the references lets
     * removeBottomListInCart remove these exact objects, and lets their stored index be passed to
     * notifyItemChanged. Null means the row is not currently in the list.
     */
    MenuItemsBean couponObject = null, addressObject = null, rewardObject = null, restaurantHeader = null, deliveryOption = null, deliveryNote = null;
    /**
     * Null until setMainMeuAdapter runs. The reward, address and coupon callbacks notify it, so it
     * must exist before any network reply arrives.
     */
    ViewCartItemAdapter viewCartItemAdapter = null;
    /**
     * Set by any quantity change. If it is still false when the user leaves, result 1002 tells the
     * caller nothing changed.
     */
    boolean isChangeInCart = false;
    /**
     * '#'-joined ids of removed items that carried add-ons, returned to the caller under
     * "deleted_id".
     */
    String deleteIds = "";
    /**
     * JSON text of the last preview request, forwarded with the server response to the
     * confirmation screen.
     */
    private String requstJson = "";
    private boolean isThirdParty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_cart);
        setToolbar();
        // The calls below run in dependency order. Views and helpers must exist before
        // addBottomListInCart writes to txtCheckOut and reads preferences. Bundle data must be
        // read before it uses name and the delivery option. The adapter must be built before the
        // reward and address callbacks call notifyItemChanged on it.
        findViewByIdS();
        init();
        getBundleData();
        addBottomListInCart();
        setRecyclerView();
        setMainMeuAdapter();
        calculateSubTotal();
        new CommonUtils().hideKeyboard(ViewCartActivity.this);
        callUserRewardPoint();
        setOnClick();
    }

    /**
     * Checkout passes three gates in order. A delivery order needs at least one saved address, and
     * it must reach the cached minimum order value. Then logged-in users preview directly, while
     * guests either sign in as guest first or preview with the stored guest id.
     */
    private void setOnClick() {
        txtCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Only logged-in users get an address row, so guests skip this check. With an
                // empty address list and delivery chosen, the add-address screen opens instead of
                // checkout.
                if (addressObject != null) {
                    if (addressObject.getAddressBeanArrayList().size() == 0 && !deliveryOption.isPickupSelected()) {
                        //You Need to add address
                        addNewAddress();
                        return;
                    }
                }

                if (deliveryOption != null) {
                    if (!deliveryOption.isPickupSelected()) {
                        try {
                            // Drops the currency in front of the displayed subtotal, which
                            // showCartView writes as currency followed by amount, so "$12.50" and
                            // "CA$12.50" become "12.50". With an empty label, or no minimum
                            // cached, the parse throws, and the catch below lets checkout go on
                            // without the minimum-order check.
                            String subTotal = txtSubTotalPrice.getText().toString().trim().replaceFirst("^[^0-9]+", "");
                            // With a minimum of 15 and a subtotal of 12.50, the alert shows the
                            // currency and the minimum, and checkout stops. A subtotal of exactly
                            // 15.00 passes, because only a strictly larger minimum blocks.
                            if (Double.parseDouble(deliveryOption.getMinOrderForDelivery()) > Double.parseDouble(subTotal)) {
                                new AlertMessage(ViewCartActivity.this, getString(R.string.message), getString(R.string.message_1) + " " + deliveryOption.getCurrency() + deliveryOption.getMinOrderForDelivery() + " " + getString(R.string.message_2), ViewCartActivity.this).show();
                                return;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }

                // The login flag is the string "true" in shared preferences; any other stored
                // value is treated as not logged in.
                if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
                    hitPreviewOrder();
                } else {
                    // Without a guest id, guest sign-in opens under request code 3456. Its 1235
                    // result supplies the id, and onActivityResult continues straight into the
                    // guest preview.
                    if (gciId == null || gciId.equals("null") || gciId.length() == 0) {
                        Intent intent = new Intent(ViewCartActivity.this, SigninGuest.class);
                        // The type extra tells the sign-in screen the order kind: "2" for pickup
                        // and "1" for delivery. Without a delivery option row, no type is sent.
                        if (deliveryOption != null) {
                            if (deliveryOption.isPickupSelected()) {
                                intent.putExtra("type", "2");
                            } else {
                                intent.putExtra("type", "1");
                            }
                        }
                        startActivityForResult(intent, 3456);
                    } else {
                        hitPreviewOrderGuest();
                    }
                }
            }
        });
    }

    /**
     * Copies the launching screen's extras into fields. Missing string keys come back as null and
     * missing booleans as false. Without any extras, the fields keep their empty-string and false
     * defaults.
     */
    private void getBundleData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            id = extra.getString("id");
            name = extra.getString("name");
            guid = extra.getString("guid");
            address = extra.getString("address");
            date = extra.getString("date");
            timing = extra.getString("timing");
            Orderdeliveryoption = extra.getString("Orderdeliveryoption");
            title = extra.getString("title");
            // Stored on the delivery option row as given, except that a third-party pickup order
            // is narrowed to ONLY_PICKUP in addBottomListInCart.
            Orderdeliveryoption_available = extra.getString("Orderdeliveryoption_available");
            isCash = extra.getBoolean("isCash");
            isSquareUp = extra.getBoolean("isSquareUp");
            isPayPal = extra.getBoolean("isPayPal");
            isTip = extra.getBoolean("isTip");
            isCustomTip = extra.getBoolean("isCustomTip");
            isGuestUser = extra.getBoolean("isGuestUser");
            isCoupon = extra.getBoolean("isCoupon");
            onPickup = extra.getString("onPickup");
            onDelivery = extra.getString("onDelivery");
            isThirdParty = extra.getBoolean("isThirdParty");
        }

    }

    /**
     * Must run after setContentView. The up arrow enabled here arrives in onOptionsItemSelected as
     * android.R.id.home.
     */
    private void setToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        setToolbarText(getString(R.string.view_cart_item));
    }


    /**
     * Creates the helpers used by every later step. addBottomListInCart reads preferences through
     * sharedPreferenceHelper, so this must run before it.
     */
    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        progressDialogSecond = new ProgressDialogSecond();
    }


    /**
     * Appends the non-item rows after the item rows, choosing the set by login state. Each row's
     * index is set to the list size just before it is added, which is its position right after the
     * append; the adapter later receives these indexes through notifyItemChanged. Logged-in users
     * get reward, optional coupon, note, delivery option and, for delivery, address rows. Others
     * get reward, note and delivery option only.
     */
    private void addBottomListInCart() {

        // The header goes at position 0, ahead of the items. The null check stops a second call
        // from inserting it twice while it is still in the list.
        if (!name.equalsIgnoreCase("null")) {
            if (restaurantHeader == null) {
                restaurantHeader = new MenuItemsBean();
                restaurantHeader.setRestName(name);
                restaurantHeader.setRestAddress(address);
                restaurantHeader.setViewType(4);
                restaurantHeader.setDateTiming(date + ", " + timing);
                MenuActivity.viewCartList.add(0, restaurantHeader);
            }
        }


        if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
            txtCheckOut.setVisibility(View.VISIBLE);
            txtCheckOut.setText(getString(R.string.check_out));
            if (rewardObject == null) {
                rewardObject = new MenuItemsBean();
                rewardObject.setViewType(1);
                // A cached value of N/A means the balance is not known yet, so the row shows
                // progress until hitUserRewardPoint fills it. Otherwise the cached balance and
                // currency show at once.
                if (sharedPreferenceHelper.getSharedValue("balanceRewardPoints").equals("N/A")) {
                    rewardObject.setProgress(true);
                } else {
                    rewardObject.setProgress(false);
                    rewardObject.setCredits(sharedPreferenceHelper.getSharedValue("balanceRewardPoints"));
                    rewardObject.setCurrency(sharedPreferenceHelper.getSharedValue("currency"));
                }
                rewardObject.setIndex(MenuActivity.viewCartList.size());
                MenuActivity.viewCartList.add(rewardObject);
            } else {
                // On a repeated call the existing reward row stays in the list and only goes back
                // to its progress state.
                rewardObject.setProgress(true);
            }

            // The coupon row is offered only when the launching screen passed isCoupon, and it
            // starts with no coupon applied.
            if (isCoupon) {
                couponObject = new MenuItemsBean();
                couponObject.setViewType(2);
                couponObject.setCouponApply(false);
                couponObject.setIndex(MenuActivity.viewCartList.size());
                MenuActivity.viewCartList.add(couponObject);
            }


            if (deliveryNote == null) {
                deliveryNote = new MenuItemsBean();
                deliveryNote.setViewType(6);
                deliveryNote.setIndex(MenuActivity.viewCartList.size());
                MenuActivity.viewCartList.add(deliveryNote);
            }


            // Delivery settings come from the restaurant values cached in preferences under r_
            // keys. Pickup is preselected when the chosen option equals the pickup_master string,
            // ignoring case.
            if (deliveryOption == null) {
                deliveryOption = new MenuItemsBean();
                deliveryOption.setDeliveryOption(Orderdeliveryoption);
                deliveryOption.setViewType(5);
                if (Orderdeliveryoption.equalsIgnoreCase(getString(R.string.pickup_master))) {
                    deliveryOption.setPickupSelected(true);
                } else {
                    deliveryOption.setPickupSelected(false);
                }
                deliveryOption.setReadyTime(sharedPreferenceHelper.getSharedValue("r_takeOutTime"));
                deliveryOption.setDeliveryChargs(sharedPreferenceHelper.getSharedValue("r_deliveryCharges"));
                deliveryOption.setMinOrderForDelivery(sharedPreferenceHelper.getSharedValue("r_minimumOrderValueForDelivery"));
                deliveryOption.setMinOrderFreeDelivery(sharedPreferenceHelper.getSharedValue("r_minimumOrderValueForFreeDelivery"));
                deliveryOption.setDeliveryTime(sharedPreferenceHelper.getSharedValue("r_deliveryTime"));
                deliveryOption.setDeliveryRadis(sharedPreferenceHelper.getSharedValue("r_orderDeliveryRadius"));
                deliveryOption.setDeliveryRadisMilis(sharedPreferenceHelper.getSharedValue("r_orderDeliveryRadiusMetric"));
                deliveryOption.setCurrency(sharedPreferenceHelper.getSharedValue("r_currency"));
                deliveryOption.setDeliveryOptionAvailable(Orderdeliveryoption_available);
                Log.e("th", "thired " + isThirdParty + " pickup " + Orderdeliveryoption);
                // For a third-party restaurant ordered as pickup, availability is forced to pickup
                // only, overriding the value passed in.
                if (isThirdParty && Orderdeliveryoption.equalsIgnoreCase(getString(R.string.pickup_master))) {
                    deliveryOption.setDeliveryOptionAvailable(String.valueOf(AppConstants.ONLY_PICKUP));
                }
                deliveryOption.setIndex(MenuActivity.viewCartList.size());
                MenuActivity.viewCartList.add(deliveryOption);
            }

            // A fresh address row is built on every call, even for pickup, so addressObject is
            // non-null for logged-in users and can be handed to the adapter.
            addressObject = new MenuItemsBean();
            addressObject.setViewType(3);
            addressObject.setProgress(true);
            addressObject.setIndex(MenuActivity.viewCartList.size());

            // Cached addresses are parsed straight away with isFirst 1, which skips
            // notifyItemChanged because the adapter may not exist yet. Without a cache, the row
            // waits in progress until hitGetAddress answers.
            if (!sharedPreferenceHelper.getSharedValue("address_service").equals("N/A")) {
                addressObject.setAddressBeanArrayList(parseAddressData(sharedPreferenceHelper.getSharedValue("address_service"), 1));
                addressObject.setProgress(false);
                addressObject.setWsStatus(1);
            } else {
                addressObject.setProgress(true);
                addressObject.setWsStatus(1);
            }

            // For pickup the row is kept out of the list; addAddressObject can insert it later if
            // delivery is chosen.
            if (!deliveryOption.isPickupSelected()) {
                MenuActivity.viewCartList.add(addressObject);
            }

        } else {

            // Not logged in: the reward row gets status -1 with no progress, and no coupon or
            // address row is added. The delivery option row is built the same way as for logged-in
            // users.
            rewardObject = new MenuItemsBean();
            rewardObject.setViewType(1);
            rewardObject.setProgress(false);
            rewardObject.setWsStatus(-1);
            rewardObject.setIndex(MenuActivity.viewCartList.size());
            MenuActivity.viewCartList.add(rewardObject);


            deliveryNote = new MenuItemsBean();
            deliveryNote.setViewType(6);
            deliveryNote.setIndex(MenuActivity.viewCartList.size());
            MenuActivity.viewCartList.add(deliveryNote);

            deliveryOption = new MenuItemsBean();
            deliveryOption.setDeliveryOption(Orderdeliveryoption);
            deliveryOption.setViewType(5);
            if (Orderdeliveryoption.equalsIgnoreCase(getString(R.string.pickup_master))) {
                deliveryOption.setPickupSelected(true);
            } else {
                deliveryOption.setPickupSelected(false);
            }
            deliveryOption.setReadyTime(sharedPreferenceHelper.getSharedValue("r_takeOutTime"));
            deliveryOption.setDeliveryChargs(sharedPreferenceHelper.getSharedValue("r_deliveryCharges"));
            deliveryOption.setMinOrderForDelivery(sharedPreferenceHelper.getSharedValue("r_minimumOrderValueForDelivery"));
            deliveryOption.setMinOrderFreeDelivery(sharedPreferenceHelper.getSharedValue("r_minimumOrderValueForFreeDelivery"));
            deliveryOption.setDeliveryTime(sharedPreferenceHelper.getSharedValue("r_deliveryTime"));
            deliveryOption.setDeliveryRadis(sharedPreferenceHelper.getSharedValue("r_orderDeliveryRadius"));
            deliveryOption.setDeliveryRadisMilis(sharedPreferenceHelper.getSharedValue("r_orderDeliveryRadiusMetric"));
            deliveryOption.setCurrency(sharedPreferenceHelper.getSharedValue("r_currency"));
            deliveryOption.setDeliveryOptionAvailable(Orderdeliveryoption_available);
            Log.e("th", "thired " + isThirdParty + " pickup " + Orderdeliveryoption);
            if (isThirdParty && Orderdeliveryoption.equalsIgnoreCase(getString(R.string.pickup_master))) {
                deliveryOption.setDeliveryOptionAvailable(String.valueOf(AppConstants.ONLY_PICKUP));
            }
            deliveryOption.setIndex(MenuActivity.viewCartList.size());
            MenuActivity.viewCartList.add(deliveryOption);

            // Only restaurants that allow guest ordering show the checkout button, with the guest
            // label; otherwise it is hidden.
            if (isGuestUser) {
                txtCheckOut.setText(getString(R.string.check_out_as_guest));
                txtCheckOut.setVisibility(View.VISIBLE);
            } else {
                txtCheckOut.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Removes each control row by object identity and nulls its field, leaving only item rows in
     * the shared list. Nulling the fields also lets addBottomListInCart rebuild every row after a
     * login.
     */
    private void removeBottomListInCart() {

        if (restaurantHeader != null) {
            MenuActivity.viewCartList.remove(restaurantHeader);
            restaurantHeader = null;

        }

        if (rewardObject != null) {
            MenuActivity.viewCartList.remove(rewardObject);
            rewardObject = null;

        }
        if (deliveryOption != null) {
            MenuActivity.viewCartList.remove(deliveryOption);
            deliveryOption = null;

        }
        if (couponObject != null) {
            MenuActivity.viewCartList.remove(couponObject);
            couponObject = null;

        }

        if (addressObject != null) {
            MenuActivity.viewCartList.remove(addressObject);
            addressObject = null;

        }

        if (deliveryOption != null) {
            MenuActivity.viewCartList.remove(deliveryOption);
            deliveryOption = null;

        }

        if (deliveryNote != null) {
            MenuActivity.viewCartList.remove(deliveryNote);
            deliveryNote = null;

        }
    }

    /**
     * The shared list outlives this activity, so its control rows are taken out whenever the
     * activity is destroyed, whether by back, up or finish after confirmation.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        removeBottomListInCart();
    }

    public void setToolbarText(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {


        return super.onCreateView(parent, name, context, attrs);
    }

    /**
     * Looks up views in the layout set by setContentView. It must run before any method that
     * touches these fields, including addBottomListInCart and calculateSubTotal.
     */
    private void findViewByIdS() {
        recyclerView = findViewById(R.id.my_recycler_view);
        layCheckOut = findViewById(R.id.layCheckOut);
        txtCheckOut = findViewById(R.id.txtCheckOut);
        txtSubTotalPrice = findViewById(R.id.txtSubTotalPrice);
        badgeCountView = findViewById(R.id.badgeCount);
    }


    private void setRecyclerView() {
        layoutManager = new LinearLayoutManager(ViewCartActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }


    /**
     * Builds a new adapter over the shared list and gives it the delivery option and address rows
     * so it can read and change them directly. It is called again after login to bind the rebuilt
     * rows. An exception during construction is logged and leaves the previous adapter in place.
     */
    public void setMainMeuAdapter() {
        try {
            viewCartItemAdapter = new ViewCartItemAdapter(MenuActivity.viewCartList, ViewCartActivity.this, this, false, deliveryOption, addressObject);
            recyclerView.setAdapter(viewCartItemAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Appends the address row at the end and notifies that last position. The scroll runs in a
     * posted runnable so it happens after the new row has been laid out. Does nothing when no
     * address row exists, as for users who are not logged in.
     */
    public void addAddressObject() {
        if (addressObject == null) {
            return;
        }
        Log.e("insi", "insize addd");
        MenuActivity.viewCartList.add(addressObject);
        viewCartItemAdapter.notifyItemInserted(MenuActivity.viewCartList.size() - 1);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.smoothScrollToPosition(viewCartItemAdapter.getItemCount() - 1);
            }
        });
    }


    /**
     * Removes the address row only when the row at its stored index still has the address view
     * type. Does nothing when no address row exists.
     */
    public void removeAddressObject() {
        if (addressObject == null) {
            return;
        }
        if (MenuActivity.viewCartList.get(addressObject.getIndex()).getViewType() == addressObject.getViewType()) {
            Log.e("insi", "insize remove");
            MenuActivity.viewCartList.remove(addressObject);
            viewCartItemAdapter.notifyItemRemoved(MenuActivity.viewCartList.size());
        }
    }

    /**
     * Called after a quantity increase. It marks the cart changed, redraws the totals and
     * refreshes the result that carries deleted ids back to the caller.
     */
    public void updateCartViewPluse(MenuItemsBean object, int qty) {

        // Only quantity 0 appends the object to the cart list. Any other quantity just recomputes
        // totals and the result intent.
        if (qty == 0) {
            MenuActivity.viewCartList.add(object);
        }
        isChangeInCart = true;
        calculateSubTotal();
        setResultIntent();


    }

    /**
     * At quantity 0 the row leaves the list. A plain item is first reset to not-in-cart with
     * quantity 0. An item with add-ons instead has its id recorded in deleteIds; removing ids 12
     * then 40 gives "12#40". Totals and the result intent are refreshed on every call.
     */
    public void updateCartViewMinus(MenuItemsBean object, int qty) {

        if (qty == 0) {
            if(object.getAddOnsList().size()==0) {
                object.setAddToCart(false);
                object.setQty(0);
            }else {
                if (deleteIds.length() > 0) {
                    deleteIds = deleteIds + "#" + object.getId();
                } else {
                    deleteIds = String.valueOf(object.getId());
                }
            }

            MenuActivity.viewCartList.remove(object);

        }

        isChangeInCart = true;
        calculateSubTotal();
        setResultIntent();
        // Only an entirely empty list hides the checkout button here. Whether items remain is
        // handled by calculateSubTotal, which hides the whole bar at a count of 0.
        if (MenuActivity.viewCartList.size() == 0) {
            txtCheckOut.setVisibility(View.GONE);
        }
    }

    /**
     * Result code 1001 with the deleted ids replaces any earlier result. Back and up overwrite it
     * with 1002 only when nothing changed.
     */
    private void setResultIntent() {
        Intent intent = new Intent();
        intent.putExtra("deleted_id", deleteIds);
        setResult(1001, intent);
    }

    /**
     * Sums only view type 0 rows. Each item adds its quantity times unit price, plus each selected
     * add-on's price times the item quantity. For example, 2 of an item at 5.00 with one 1.50
     * add-on gives 10.00 + 3.00 = 13.00 and a count of 2. The currency shown is that of the last
     * item scanned, and a count of 0 hides the checkout bar.
     */
    public void calculateSubTotal() {
        Double subTotal = 0.0;
        String currency = "";
        int count = 0;
        for (MenuItemsBean object : MenuActivity.viewCartList) {
            if (object.getViewType() == 0) {
                currency = object.getCurrency();
                Log.e("Cur", "CCCC =" + currency);
                if (object.getAddOnsList().size() == 0) {
                    count = count + object.getQty();
                    subTotal = subTotal + object.getQty() * object.getUnitPrice();

                }else {
                    count = count + object.getQty();
                    subTotal = subTotal + object.getUnitPrice() * object.getQty();

                }
                for (AddOns addOns : object.getAddOnsList()) {
                    for (AddOnsItem addOnsItem : addOns.getAddOnItemList()) {
                        if (addOnsItem.isAddToCart()) {
                            subTotal = subTotal + addOnsItem.getPrice() * object.getQty();
                        }
                    }
                }

            }
        }
        if (count == 0) {
            hideCartView();
        } else {
            showCartView(count, subTotal, currency);
        }
    }

    public void hideCartView() {
        layCheckOut.setVisibility(View.GONE);
        badgeCountView.clear();
        txtSubTotalPrice.setText("");
    }

    /**
     * The badge shows the summed item quantity, not the number of distinct item rows.
     */
    public void showCartView(int count, Double subTotal, String currency) {
        layCheckOut.setVisibility(View.VISIBLE);
        txtSubTotalPrice.setText(currency + new CommonUtils().decimalFormat(subTotal));
        badgeCountView.setNumber(count);
    }


    /**
     * The up arrow behaves like back: it sets result 1002 only when the cart is unchanged, then
     * finishes. Other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:

                if (!isChangeInCart) {
                    setResult(1002);
                }
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }


    @Override
    public void onBackPressed() {
        if (!isChangeInCart) {
            setResult(1002);
        }
        super.onBackPressed();
    }


    /**
     * Opens the coupon screen for this outlet. A chosen coupon comes back with request and result
     * code 8001 and is handled in onActivityResult.
     */
    public void applyCouponActivity() {
        Intent intent = new Intent(ViewCartActivity.this, ApplyCouponActivity.class);
        intent.putExtra("id", id);
        startActivityForResult(intent, 8001);
    }

    /**
     * Each branch pairs a request code with the result code its child screen sends: 8001 coupon
     * chosen, 1002 address added, 1020 with 1002 address edited, 1001 logged in, 3333 order
     * confirmed, and 3456 with 1235 guest signed in. Any other pair, such as a cancelled screen,
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 8001 && resultCode == 8001) {
            // The coupon id and code arrive as the id and name extras, and only the coupon row is
            // redrawn.
            if (couponObject != null) {
                Bundle extra = data.getExtras();
                couponObject.setCouponApply(true);
                couponObject.setCouponId(extra.getInt("id"));
                couponObject.setCouponCode(extra.getString("name"));
                viewCartItemAdapter.notifyItemChanged(couponObject.getIndex());
            }
        } else if (requestCode == 1002 && resultCode == 1002) {
            // Both address results show a message and reload the list from the server instead of
            // reading data from the returned intent.
            new AlertMessage(ViewCartActivity.this, getString(R.string.add_new_address), getString(R.string.add_new_address_add_sucessfully), ViewCartActivity.this).show();
            hitGetAddress();
        } else if (requestCode == 1020 && resultCode == 1002) {
            new AlertMessage(ViewCartActivity.this, getString(R.string.update_address), getString(R.string.update_address_successfully), ViewCartActivity.this).show();
            hitGetAddress();
        } else if (requestCode == 1001 && resultCode == 1001) {

            // After login, the guest id is dropped and all control rows are rebuilt for a
            // logged-in user. A new adapter is created to bind them, then rewards, and after them
            // addresses, are fetched again.
            gciId = "";
            removeBottomListInCart();
            addBottomListInCart();
            setMainMeuAdapter();

            callUserRewardPoint();

        } else if (requestCode == 3333 && resultCode == 3333) {
            // After confirmation finishes, the delivery type goes back to the caller as the text
            // "true" or "false", together with the schedule, under result 3333, and the cart
            // closes.
            Intent intent = new Intent();
            intent.putExtra("delivery_type", String.valueOf(deliveryOption.isPickupSelected()));
            intent.putExtra("schedule_order_date", date);
            intent.putExtra("schedule_order_time", timing);
            setResult(3333, intent);
            finish();
        } else if (resultCode == 1235 && requestCode == 3456) {
            // The guest id arrives under "gci" and the guest preview starts at once, so the user
            // does not have to press checkout again.
            Bundle extra = data.getExtras();
            gciId = extra.getString("gci");
            hitPreviewOrderGuest();
        }
    }

    /**
     * Resets the coupon row to its empty state, so the next logged-in preview sends an empty
     * coupon code.
     */
    public void removeCoupon() {

        if (couponObject != null) {
            couponObject.setCouponApply(false);
            couponObject.setCouponId(0);
            couponObject.setCouponCode("");
            viewCartItemAdapter.notifyItemChanged(couponObject.getIndex());
        }
    }

    /**
     * Fetches the user's saved addresses by POST with the bearer token from preferences. The reply
     * goes to parseAddressData, which refreshes the address row and caches the raw text. Without
     * network, a type 1 retry dialog appears and no request is sent.
     */
    public void hitGetAddress() {
        CommonUtils commonUtils = new CommonUtils();
        if (!commonUtils.isNetworkConnected(this)) {
            ConfirmationAlertRetry alertRetry = new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, 1);
            alertRetry.show();
            return;
        }

        final String getAddressURL = "https://orders.example//api/customer/addresses";
        Log.e("send Detail", " urlAddess " + getAddressURL);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, getAddressURL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);

                        parseAddressData(response, 0);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", "Errrorfhhh");
                        // Any failure ends the row's progress and gives it status 2 before a
                        // dialog is chosen.
                        addressObject.setProgress(false);
                        addressObject.setWsStatus(2);
                        viewCartItemAdapter.notifyItemChanged(addressObject.getIndex());
                        if (error instanceof TimeoutError) {
                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartActivity.this, ViewCartActivity.this, 1);
                            alert.show();
                        } else {
                            NetworkResponse response = error.networkResponse;
                            // A 401 shows the server's message and sets the login flag to false.
                            // Its dialog uses type 102, which no branch of
                            // onConfirmationCompleteRetry resends.
                            if (response != null && response.statusCode == 401) {
                                try {
                                    Log.e("Data", "Data" + new String(response.data));
                                    JSONObject obj = new JSONObject(new String(response.data));

                                    ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this, ViewCartActivity.this, 102);
                                    alert.show();

                                    sharedPreferenceHelper.saveSharedValue("login", "false");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 1);
                                    alert.show();
                                }

                            } else {
                                ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 1);
                                alert.show();
                            }

                        }

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", "YOUR_CLIENT_ID");
                return params;


            }
        };

        // Volley's DefaultRetryPolicy takes the timeout, the maximum retries and the backoff
        // multiplier: here 33 seconds, no retries and no backoff. Every request in this activity
        // uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(stringRequest, "getAddress");

    }

    /**
     * Parses a JSON array of addresses into beans and marks the first kept entry as selected
     * before the list is sorted by AddressBean's own ordering. An entry missing a field throws and
     * is skipped on its own, while a reply that is not an array leaves the row with an empty list.
     * isFirst 1 suppresses notifyItemChanged for the call made before the adapter exists. Returns
     * the parsed list, or an empty list on failure.
     */
    private ArrayList<AddressBean> parseAddressData(String response, int isFirst) {
        ArrayList<AddressBean> addressList = null;
        try {
            addressList = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    AddressBean addressBean = new AddressBean();
                    addressBean.setId(jsonObject.getInt("id"));
                    addressBean.setCustomerID(jsonObject.getInt("customerId"));
                    addressBean.setTitle(jsonObject.getString("addressTitle"));
                    addressBean.setAddress(jsonObject.getString("address"));
                    addressBean.setCountryID(jsonObject.getInt("countryId"));
                    addressBean.setCountryName(jsonObject.getString("country"));
                    addressBean.setStateID(jsonObject.getInt("stateId"));
                    addressBean.setStateName(jsonObject.getString("state"));
                    addressBean.setCityId(jsonObject.getInt("cityId"));
                    addressBean.setCityName(jsonObject.getString("city"));
                    addressBean.setZipCode(jsonObject.getString("zipCode"));
                    addressBean.setStatus(jsonObject.getBoolean("status"));
                    // Entries with stateId 0 are dropped. From three entries with stateIds 0, 5
                    // and 7, only the last two are kept, and the one with stateId 5 is selected.
                    if (jsonObject.getInt("stateId") != 0) {
                        if (addressList.size() == 0) {
                            addressBean.setSelected(true);
                        }
                        addressList.add(addressBean);
                    }

                    // Stores the raw reply under address_service, which addBottomListInCart and
                    // callUserRewardPoint read as the cache. The write happens once per entry, so
                    // an empty array leaves any earlier cache as it was.
                    sharedPreferenceHelper.saveSharedValue("address_service", response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Sorting happens after the selected flag is set, so the selected address need not
            // stay first.
            Collections.sort(addressList);

            addressObject.setProgress(false);
            addressObject.setWsStatus(1);
            addressObject.setAddressBeanArrayList(addressList);

            if (isFirst != 1) {
                viewCartItemAdapter.notifyItemChanged(addressObject.getIndex());
            }
            return addressList;
        } catch (Exception e) {
            e.printStackTrace();
            try {
                addressList = new ArrayList<>();
                addressObject.setProgress(false);
                addressObject.setWsStatus(1);
                addressObject.setAddressBeanArrayList(addressList);
                if (isFirst != 1) {
                    viewCartItemAdapter.notifyItemChanged(addressObject.getIndex());
                }
            } catch (Exception ee) {
                ee.printStackTrace();
            }

        }
        return addressList;
    }


    /**
     * Opens the add-address screen. Result 1002 shows a confirmation and reloads the addresses.
     */
    public void addNewAddress() {
        Intent intent = new Intent(ViewCartActivity.this, AddNewAddress.class);
        startActivityForResult(intent, 1002);
    }

    /**
     * Passes every field as a string extra, with numbers converted by String.valueOf, so a null
     * field arrives as the text "null". A successful save returns result 1002 under request code
     * 1020.
     */
    public void editAddress(AddressBean addressBean) {
        Intent intent = new Intent(ViewCartActivity.this, EditAddress.class);

        intent.putExtra("id", String.valueOf(addressBean.getId()));
        intent.putExtra("addressTitle", String.valueOf(addressBean.getTitle()));
        intent.putExtra("address", String.valueOf(addressBean.getAddress()));
        intent.putExtra("countryId", String.valueOf(addressBean.getCountryID()));
        intent.putExtra("country", String.valueOf(addressBean.getCountryName()));
        intent.putExtra("stateId", String.valueOf(addressBean.getStateID()));
        intent.putExtra("state", String.valueOf(addressBean.getStateName()));
        intent.putExtra("cityId", String.valueOf(addressBean.getCityId()));
        intent.putExtra("city", String.valueOf(addressBean.getCityName()));
        intent.putExtra("zipCode", String.valueOf(addressBean.getZipCode()));
        startActivityForResult(intent, 1020);
    }

    /**
     * Deletes one saved address by id. On success it shows a message and reloads the list through
     * hitGetAddress. The id is stored first so that a type 5 retry can repeat the request. Without
     * network only a plain alert shows, with no retry.
     */
    public void hitAddressDelete(String deleteID) {
        this.deleteID = deleteID;
        new CommonUtils().hideKeyboard(ViewCartActivity.this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();
            return;
        }

        final String urlAddess = "https://orders.example//api/customer/deleteAddress";
        JSONObject jsonInput = null;
        try {
            jsonInput = new JSONObject();

            jsonInput.put("id", deleteID);

            Log.e("send "," send data"+jsonInput.toString());
        } catch (Exception e) {

        }
        // The progress circle shown here is closed in both the success and the error callback.
        showProgress();

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, urlAddess, jsonInput,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String output) {
                        Log.e("Res", "Res" + output);
                        hideProgress();
                        try {
                            new AlertMessage(ViewCartActivity.this, getString(R.string.delete), getString(R.string.add_new_address_delete_sucessfully), ViewCartActivity.this).show();
                            hitGetAddress();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", "response Error " + error.getMessage());

                hideProgress();
                if (error instanceof TimeoutError) {
                    ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartActivity.this, ViewCartActivity.this, 5);
                    alert.show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    // A 401 shows the server message and clears the login flag. A 500 or 409 shows
                    // the server message with a retry. Any other error, or a body that cannot be
                    // read, shows the generic server error. Every retry dialog here uses type 5.
                    if (response != null && response.statusCode == 401) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            new AlertMessage(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this).show();

                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();

                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 5);
                            alert.show();
                        }

                    } else if (response != null && response.statusCode == 500) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));

                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this, ViewCartActivity.this, 5);
                            alert.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 5);
                            alert.show();
                        }

                    } else if (response != null && response.statusCode == 409) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));

                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this, ViewCartActivity.this, 5);
                            alert.show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 5);
                            alert.show();
                        }

                    } else {
                        ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 5);
                        alert.show();
                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return params;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(jsonObjectRequest, "getDeleteAddress");

    }


    /**
     * showProgress and hideProgress pair up around each blocking request: the address delete and
     * both previews.
     */
    private void showProgress() {
        progressDialogSecond.showDialogCircle(this);
    }

    private void hideProgress() {
        progressDialogSecond.cancelCircleProgress();
    }

    /**
     * Only responseCode 1 triggers anything, and the type picks what is resent: 1 the address
     * list, 5 the stored delete, 2 reward points with the address fetch chained, 6 the order
     * preview for the current login state. Other types do nothing.
     */
    @Override
    public void onConfirmationCompleteRetry(int responseCode, int type) {
        if (responseCode == 1 && type == 1) {
            hitGetAddress();
        } else if (responseCode == 1 && type == 5) {
            hitAddressDelete(deleteID);
        } else if (responseCode == 1 && type == 2) {
            hitUserRewardPoint(false);
        } else if (responseCode == 1 && type == 6) {
            // The guest preview's dialogs give type 6 too.
            if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
                hitPreviewOrder();
            } else {
                hitPreviewOrderGuest();
            }
        }
    }

    /**
     * Runs only for logged-in users. With no cached balance it fetches rewards, which then fetch
     * addresses. With a cached balance it fetches addresses only when none are cached. With both
     * cached, nothing is requested and the rows show cached data.
     */
    private void callUserRewardPoint() {

        if (sharedPreferenceHelper.getSharedValue("login").equals("true")) {
            if (sharedPreferenceHelper.getSharedValue("balanceRewardPoints").equals("N/A")) {
                hitUserRewardPoint(false);
            } else {
                if (sharedPreferenceHelper.getSharedValue("address_service").equals("N/A")) {
                    hitGetAddress();
                }
            }
        }
    }

    /**
     * Fetches the reward balance. With skipAddressFetch false, hitGetAddress follows the reply.
     * Without network, a type 2 retry dialog appears and the chained address fetch does not start.
     */
    public void hitUserRewardPoint(final boolean skipAddressFetch) {
        CommonUtils commonUtils = new CommonUtils();

        if (!commonUtils.isNetworkConnected(this)) {
            ConfirmationAlertRetry alertRetry = new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, 2);
            alertRetry.show();
            return;
        }

        final String getRewardPointUrl = "https://orders.example//api/customer/myrewardpoints";
        Log.e("send Detail", " url " + getRewardPointUrl);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getRewardPointUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Response", response);

                        parseRewardPoint(response);

                        // With skipAddressFetch false, the address fetch follows the reward request on both
                        // success and failure, so a failing reward call does not block addresses.
                        if (!skipAddressFetch) {
                            hitGetAddress();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e("Error.Response", "Errrorfhhh");

                        // On failure the row leaves progress with status 2. A timeout shows no
                        // dialog. Only a 401 shows the server message and clears the login flag;
                        // other errors stay silent apart from the row status.
                        rewardObject.setProgress(false);
                        rewardObject.setWsStatus(2);
                        viewCartItemAdapter.notifyItemChanged(rewardObject.getIndex());
                        if (!skipAddressFetch) {
                            hitGetAddress();
                        }
                        if (!(error instanceof TimeoutError)) {
                            NetworkResponse response = error.networkResponse;
                            if (response != null && response.statusCode == 401) {
                                try {
                                    Log.e("Data", "Data" + new String(response.data));
                                    JSONObject obj = new JSONObject(new String(response.data));
                                    ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this, ViewCartActivity.this, 102);
                                    alert.show();

                                    sharedPreferenceHelper.saveSharedValue("login", "false");

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }

                        }

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                params.put("client_id", "YOUR_CLIENT_ID");
                return params;


            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(stringRequest, "getRewardPoint");

    }

    /**
     * Reads balanceRewardPoints and currency, shows them on the reward row and caches both, so the
     * next visit skips the fetch. A missing key stops parsing at that point, and the row stays in
     * its progress state.
     */
    private void parseRewardPoint(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            rewardObject.setCredits(jsonObject.getString("balanceRewardPoints"));
            rewardObject.setCurrency(jsonObject.getString("currency"));

            sharedPreferenceHelper.saveSharedValue("balanceRewardPoints", jsonObject.getString("balanceRewardPoints"));
            sharedPreferenceHelper.saveSharedValue("currency", jsonObject.getString("currency"));

            rewardObject.setProgress(false);
            rewardObject.setWsStatus(1);
            viewCartItemAdapter.notifyItemChanged(rewardObject.getIndex());

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Opens sign-in under request code 1001. A 1001 result rebuilds the cart for the logged-in
     * user.
     */
    public void startLoginActivity() {

        Intent intent = new Intent(ViewCartActivity.this, SigninSignupActivity.class);
        startActivityForResult(intent, 1001);
    }


    /**
     * Builds the logged-in preview request from the item rows and control rows, keeps its text in
     * requstJson for the confirmation screen, then sends it.
     */
    private void hitPreviewOrder() {

        JSONObject jsonInput = null;
        try {
            jsonInput = new JSONObject();
            JSONArray jsonArray = new JSONArray();

            for (MenuItemsBean object : MenuActivity.viewCartList) {
                // Each item carries quantity, unit price, note, its selected add-ons grouped by
                // add-on group name, a flat list of selected add-on ids, and addonTotalPrice,
                // which adds each selected add-on once. Add-ons of 1.00 and 0.50 give 1.50
                // whatever the units. Groups with no selected add-on are left out.
                if(object.getViewType()==0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("itemId", object.getId());
                    jsonObject.put("itemName", object.getItemName());
                    jsonObject.put("units", object.getQty());
                    jsonObject.put("price", object.getUnitPrice());
                    jsonObject.put("note", object.getNote());

                    JSONArray jsonAddonsArray = new JSONArray();
                    JSONArray selectIds = new JSONArray();
                    Double addonPrice=0.0;
                    for (AddOns addOns : object.getAddOnsList()) {

                        JSONObject addonObject = new JSONObject();
                        addonObject.put("group", addOns.getName());

                        JSONArray addonsItemArray = new JSONArray();
                        for (AddOnsItem addOnsItem : addOns.getAddOnItemList()) {


                            if (addOnsItem.isAddToCart()) {
                                JSONObject jsonInsideObject = new JSONObject();
                                jsonInsideObject.put("id", addOnsItem.getAddonItemId());
                                jsonInsideObject.put("name", addOnsItem.getName());
                                jsonInsideObject.put("price", addOnsItem.getPrice());
                                addonsItemArray.put(jsonInsideObject);
                                selectIds.put(addOnsItem.getAddonItemId());
                                addonPrice=addonPrice+addOnsItem.getPrice();
                            }
                        }

                        if(addonsItemArray.length()>0) {
                            addonObject.put("addons", addonsItemArray);
                            jsonAddonsArray.put(addonObject);
                        }

                    }

                    jsonObject.put("addons", jsonAddonsArray);
                    jsonObject.put("addonsSelected", selectIds);
                    jsonObject.put("addonTotalPrice", addonPrice);
                    jsonArray.put(jsonObject);
                }
            }
            // gci is 0 for a logged-in order; the guest version sends the stored guest id instead.
            jsonInput.put("gci", 0);
            jsonInput.put("orderItems", jsonArray);
            jsonInput.put("outletId", id);
            if (couponObject != null) {
                jsonInput.put("couponCode", couponObject.getCouponCode());
            } else {
                jsonInput.put("couponCode", "");
            }

            // Whether reward points are redeemed comes from the reward row's credit flag.
            jsonInput.put("redeemRewardPoints", rewardObject.isCreditApply());
            // A date that is null or the text "null" means an unscheduled order, which sends an
            // empty date and time slot.
            if (date != null && !date.equalsIgnoreCase("null")) {
                jsonInput.put("ScheduleOrderDate", date);
                jsonInput.put("Timeslot", timing);
            } else {
                jsonInput.put("ScheduleOrderDate", "");
                jsonInput.put("Timeslot", "");
            }

            // Delivery sends the id of the first address marked selected and remembers its title
            // for the confirmation screen. If none is selected, no CustomerAddressId key is sent.
            // Pickup sends 0.
            if (!deliveryOption.isPickupSelected()) {
                jsonInput.put("orderDeliveryOption", AppConstants.ONLY_DELIVERY);
                for (AddressBean bean : addressObject.getAddressBeanArrayList()) {
                    if (bean.isSelected()) {
                        jsonInput.put("CustomerAddressId", bean.getId());
                        userSelectedAddressTitle = bean.getTitle();
                        break;
                    }
                }
            } else {
                jsonInput.put("orderDeliveryOption", AppConstants.ONLY_PICKUP);
                jsonInput.put("CustomerAddressId", 0);
            }
            // The delivery note row's text goes as the order-level note.
            jsonInput.put("note", deliveryNote.getDeliveryNote());
            requstJson = jsonInput.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hitPreviewOrder(jsonInput);
        Log.e("sent", "sent Request" + jsonInput.toString());
    }

    /**
     * Posts the prepared request. On success it closes the progress circle and opens the
     * confirmation screen with the raw response. Every retry dialog here uses type 6, which
     * rebuilds the request from the current cart instead of resending this object.
     */
    public void hitPreviewOrder(JSONObject jsonInput) {
        new CommonUtils().hideKeyboard(ViewCartActivity.this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();

            return;
        }


        final String previewOrderUrl = "https://orders.example//api/orders/previeworder";


        showProgress();

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, previewOrderUrl, jsonInput,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Res", "Res -0000000000-" + response);
                        hideProgress();
                        startConfirmOrder(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", "response Error " + error.getMessage());

                hideProgress();
                if (error instanceof TimeoutError) {

                    ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartActivity.this, ViewCartActivity.this, 6);
                    alert.show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    // A 401 shows the server message and sets the login flag to false, with no
                    // retry.
                    if (response != null && response.statusCode == 401) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            new AlertMessage(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this).show();

                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();
                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 6);
                            alert.show();
                        }

                    } else if (response != null && response.statusCode == 500) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this, ViewCartActivity.this, 6).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 6).show();
                        }

                    } else if (response != null && response.statusCode == 409) {
                        // A 409 body is searched for orderException, then
                        // invalidCouponCodeException, then message, and the first one found is
                        // shown; if none exists the alert text is empty. A body that is not JSON
                        // shows the outlet-closed retry.
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            String message = "";
                            if (obj.has("orderException")) {
                                message = obj.getString("orderException");
                            } else if (obj.has("invalidCouponCodeException")) {
                                message = obj.getString("invalidCouponCodeException");
                            } else if (obj.has("message")) {
                                message = obj.getString("message");
                            }
                            new AlertMessage(ViewCartActivity.this, getString(R.string.message), message, ViewCartActivity.this).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.outlet), getString(R.string.outlet_closed), ViewCartActivity.this, ViewCartActivity.this, 6).show();
                        }
                    } else {
                        new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 6).show();
                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return params;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(jsonObjectRequest, "hitPreviewOrder");

    }


    /**
     * Hands the preview response, the request text and every checkout setting to
     * ViewCartConfirmOrderActivity under request code 3333. userSelectedAddressTitle holds
     * whatever the last logged-in delivery preview chose.
     */
    private void startConfirmOrder(String response) {
        Intent intent = new Intent(ViewCartActivity.this, ViewCartConfirmOrderActivity.class);
        intent.putExtra("response", response);
        intent.putExtra("request_response", requstJson);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("guid", guid);
        intent.putExtra("address", address);
        intent.putExtra("date", date);
        intent.putExtra("timing", timing);
        intent.putExtra("userSelectedAddressTitle", userSelectedAddressTitle);
        intent.putExtra("isCash", isCash);
        intent.putExtra("isSquareUp", isSquareUp);
        intent.putExtra("isPayPal", isPayPal);
        intent.putExtra("isTip", isTip);
        intent.putExtra("isCustomTip", isCustomTip);
        intent.putExtra("isGuestUser", isGuestUser);
        intent.putExtra("isCoupon", isCoupon);
        intent.putExtra("gci_id", gciId);
        intent.putExtra("onPickup", onPickup);
        intent.putExtra("onDelivery", onDelivery);
        intent.putExtra("isPickupSelected", deliveryOption.isPickupSelected());

        startActivityForResult(intent, 3333);
    }

    /**
     * Builds the same item list as hitPreviewOrder, but for a guest. gci is the stored guest id,
     * coupon and reward redemption are sent empty, and CustomerAddressId is 0 for both pickup and
     * delivery.
     */
    private void hitPreviewOrderGuest() {

        JSONObject jsonInput = null;
        try {
            jsonInput = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            for (MenuItemsBean object : MenuActivity.viewCartList) {
                      if(object.getViewType()==0) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("itemId", object.getId());
                    jsonObject.put("itemName", object.getItemName());
                    jsonObject.put("units", object.getQty());
                    jsonObject.put("price", object.getUnitPrice());
                    jsonObject.put("note", object.getNote());

                    JSONArray jsonAddonsArray = new JSONArray();
                    JSONArray selectIds = new JSONArray();
                    Double addonPrice = 0.0;
                    for (AddOns addOns : object.getAddOnsList()) {

                        JSONObject addonObject = new JSONObject();
                        addonObject.put("group", addOns.getName());

                        JSONArray addonsItemArray = new JSONArray();
                        for (AddOnsItem addOnsItem : addOns.getAddOnItemList()) {


                            if (addOnsItem.isAddToCart()) {
                                JSONObject jsonInsideObject = new JSONObject();
                                jsonInsideObject.put("id", addOnsItem.getAddonItemId());
                                jsonInsideObject.put("name", addOnsItem.getName());
                                jsonInsideObject.put("price", addOnsItem.getPrice());
                                addonsItemArray.put(jsonInsideObject);
                                selectIds.put(addOnsItem.getAddonItemId());
                                addonPrice = addonPrice + addOnsItem.getPrice();
                            }
                        }

                        if (addonsItemArray.length() > 0) {
                            addonObject.put("addons", addonsItemArray);
                            jsonAddonsArray.put(addonObject);
                        }
                    }

                    jsonObject.put("addons", jsonAddonsArray);
                    jsonObject.put("addonsSelected", selectIds);
                    jsonObject.put("addonTotalPrice", addonPrice);
                    jsonArray.put(jsonObject);
                }
            }
            jsonInput.put("gci", gciId);
            jsonInput.put("orderItems", jsonArray);
            jsonInput.put("outletId", id);
            jsonInput.put("couponCode", "");
            jsonInput.put("redeemRewardPoints", "");

            Log.e("date","DAte "+date+" time "+timing);
            if (date != null && !date.equalsIgnoreCase("null")) {
                jsonInput.put("ScheduleOrderDate", date);
                jsonInput.put("Timeslot", timing);
            } else {
                jsonInput.put("ScheduleOrderDate", "");
                jsonInput.put("Timeslot", "");
            }


            // The two branches differ only in the delivery option constant.
            if (deliveryOption.isPickupSelected()) {
                jsonInput.put("orderDeliveryOption", AppConstants.ONLY_PICKUP);
                jsonInput.put("CustomerAddressId", 0);
            } else {
                jsonInput.put("orderDeliveryOption", AppConstants.ONLY_DELIVERY);
                jsonInput.put("CustomerAddressId", 0);
            }

            jsonInput.put("note", deliveryNote.getDeliveryNote());
            requstJson = jsonInput.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        hitPreviewOrderGuest(jsonInput);
        Log.e("sent", "sent Request Guest " + jsonInput.toString());
    }

    /**
     * Sends the guest request to the guest preview endpoint, with the same token header and queue
     * tag as the logged-in preview. Success goes through startConfirmOrder in the same way.
     */
    public void hitPreviewOrderGuest(JSONObject jsonInput) {
        new CommonUtils().hideKeyboard(ViewCartActivity.this);
        if (!new CommonUtils().isNetworkConnected(this)) {
            new AlertMessage(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this).show();

            return;
        }

        final String previewGuestOrderUrl = "https://orders.example//api/orders/previewguestorder";


        showProgress();

        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.POST, previewGuestOrderUrl, jsonInput,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        Log.e("Res", "Res" + response);
                        hideProgress();
                        startConfirmOrder(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.e("error", "response Error " + error.getMessage());

                hideProgress();
                if (error instanceof TimeoutError) {
                    ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), ViewCartActivity.this, ViewCartActivity.this, 6);
                    alert.show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    if (response != null && response.statusCode == 401) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            new AlertMessage(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this).show();

                            sharedPreferenceHelper.saveSharedValue("login", "false");

                        } catch (Exception e) {
                            e.printStackTrace();
                            ConfirmationAlertRetry alert = new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 6);
                            alert.show();
                        }

                    } else if (response != null && response.statusCode == 500) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.error), obj.getString("message"), ViewCartActivity.this, ViewCartActivity.this, 6).show();

                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 6).show();
                        }

                    } else if (response != null && response.statusCode == 409) {
                        try {
                            JSONObject obj = new JSONObject(new String(response.data));
                            // Unlike the logged-in preview, a 409 here reads only orderException.
                            // A body without that key shows the outlet-closed retry.
                            new AlertMessage(ViewCartActivity.this, getString(R.string.error), obj.getString("orderException"), ViewCartActivity.this).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.outlet), getString(R.string.outlet_closed), ViewCartActivity.this, ViewCartActivity.this, 6).show();
                        }
                    } else {
                        new ConfirmationAlertRetry(ViewCartActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), ViewCartActivity.this, ViewCartActivity.this, 6).show();
                    }

                }

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap();
                params.put("client_id", "YOUR_CLIENT_ID");
                params.put("Authorization", "Bearer " + sharedPreferenceHelper.getSharedValue("access_token"));
                return params;
            }
        };


        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(jsonObjectRequest, "hitPreviewOrder");

    }


}
