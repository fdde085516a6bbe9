/*
 * Loads one outlet's menu as a flat list of category header rows and item rows, lets the user add
 * items to the shared static cart, and keeps a bar at the bottom with the cart's count and total.
 * addToCart changes viewCartList and updateCartBar prices it. The cart screen is opened for result
 * 3333. When it returns, either the menu's counts are rebuilt from the cart or the order result is
 * passed up. The cart is cleared on every onCreate, so it belongs to the menu opened last.
 * Failures open a type 1 retry dialog that refetches the menu.
 */
package com.selverex.customerv2;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.Model.AddOns;
import com.Model.AddOnsItem;
import com.Model.MenuItemsBean;
import com.adapter.MenuItemAdapter;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.common.AppConstants;
import com.common.CommonUtils;
import com.common.ConfirmationAlertRetry;
import com.common.SharedPreferenceHelper;
import com.common.progress.geometricprogressview.GeometricProgressView;
import com.volleyRequest.CustomJsonRequest;
import com.volleyRequest.SingletonRequestQueue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The outlet's menu. Items go into the static cart viewCartList, which ViewCartActivity shows and
 * changes; the cart bar opens that screen with the extras this one received.
 */
public class MenuActivity extends MasterActivity implements ConfirmationAlertRetry.ConfirmationInterfaceRetry {

    /**
     * The cart, shared with ViewCartActivity. Rows of view type 0 are items; the cart screen adds
     * its own footer rows while it is open.
     */
    public static ArrayList<MenuItemsBean> viewCartList = new ArrayList<>();

    private RecyclerView recyclerView;
    private GeometricProgressView geometricProgressView;
    private TextView txtNoEvent, txtCartCount, txtCartTotal;
    private LinearLayout layCart;
    private SingletonRequestQueue requestQueue;
    private SharedPreferenceHelper sharedPreferenceHelper;
    /**
     * Outlet id and name from the intent; the id goes into the menu query and the name becomes the
     * title.
     */
    private String id = "", name = "";
    /**
     * Category rows (view type 1) followed by their items (view type 0).
     */
    private ArrayList<MenuItemsBean> menuList = new ArrayList<>();
    /**
     * Stays null until a non-empty menu is parsed, which is why bringMenuInStepWithCart checks it.
     */
    MenuItemAdapter menuItemAdapter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // Order matters: the toolbar must exist before getBundleData sets its title, and the views
        // must be found before updateCartBar hides the cart bar.
        setToolbar();
        findViewByIdS();
        init();
        getBundleData();
        setRecyclerView();
        // A new menu starts a new cart.
        viewCartList.clear();
        // With the cart now empty, this hides the bar until the first add.
        updateCartBar();
        setOnClick();
        hitGetMenu();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void findViewByIdS() {
        recyclerView = findViewById(R.id.my_recycler_view);
        geometricProgressView = findViewById(R.id.progressView15);
        txtNoEvent = findViewById(R.id.txtNoEvent);
        layCart = findViewById(R.id.layCart);
        txtCartCount = findViewById(R.id.txtCartCount);
        txtCartTotal = findViewById(R.id.txtCartTotal);
    }

    private void init() {
        requestQueue = SingletonRequestQueue.getInstance();
        sharedPreferenceHelper = new SharedPreferenceHelper(this);
    }

    private void getBundleData() {
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            id = extra.getString("id");
            name = extra.getString("name");
            getSupportActionBar().setTitle(name);
        }
    }

    private void setRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    private void setOnClick() {
        layCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cart gets every extra this screen was started with.
                Intent intent = new Intent(MenuActivity.this, ViewCartActivity.class);
                intent.putExtras(getIntent().getExtras());
                // Request code 3333 is what onActivityResult matches for every answer from the
                // cart.
                startActivityForResult(intent, 3333);
            }
        });
    }

    private void hitGetMenu() {
        if (!new CommonUtils().isNetworkConnected(this)) {
            new ConfirmationAlertRetry(this, getString(R.string.no_internet_title), getString(R.string.no_internet_body), this, this, 1).show();
            return;
        }
        // Only the spinner shows while loading; parseMenu decides between the list and the empty
        // text.
        geometricProgressView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        txtNoEvent.setVisibility(View.GONE);

        // GET with the outlet id appended to the query string; no body is sent.
        CustomJsonRequest jsonObjectRequest = new CustomJsonRequest(Request.Method.GET, AppConstants.API_MENU + "?outletId=" + id, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("Res", "Res" + response);
                        geometricProgressView.setVisibility(View.GONE);
                        parseMenu(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("error", "response Error " + error.getMessage());
                geometricProgressView.setVisibility(View.GONE);
                if (error instanceof TimeoutError) {
                    new ConfirmationAlertRetry(MenuActivity.this, getString(R.string.internet_slow), getString(R.string.internet_slow_msg), MenuActivity.this, MenuActivity.this, 1).show();
                } else {
                    NetworkResponse response = error.networkResponse;
                    try {
                        // An answer with a JSON "message" shows it; anything else the generic
                        // text.
                        JSONObject obj = new JSONObject(new String(response.data));
                        new ConfirmationAlertRetry(MenuActivity.this, getString(R.string.error), obj.getString("message"), MenuActivity.this, MenuActivity.this, 1).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                        new ConfirmationAlertRetry(MenuActivity.this, getString(R.string.server_erro), getString(R.string.server_error_msg), MenuActivity.this, MenuActivity.this, 1).show();
                    }
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("client_id", "YOUR_CLIENT_ID");
                return params;
            }
        };
        // 33000 ms timeout, no retries and no backoff.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(33000, 0, 0.0f));
        requestQueue.addToRequestQueue(jsonObjectRequest, "getMenu");
    }

    /**
     * Each category becomes a row of view type 1 named after it, followed by its items (view type
     * 0) priced in the outlet's currency, each with its add-on groups.
     */
    private void parseMenu(String response) {
        // Cleared first so a retried fetch does not append a second copy.
        menuList.clear();
        // Read once from preferences and copied onto every item, so all cart lines carry the same
        // currency.
        String currency = sharedPreferenceHelper.getSharedValue("r_currency");
        try {
            // Parsing stops at the first missing key or wrong type, and rows added before that
            // stay shown. Each header is added before its items are read. If the second category
            // lacks "items", the list holds all of the first category plus a bare second header.
            JSONArray categories = new JSONObject(response).getJSONArray("menu");
            for (int i = 0; i < categories.length(); i++) {
                JSONObject category = categories.getJSONObject(i);
                MenuItemsBean categoryRow = new MenuItemsBean();
                categoryRow.setViewType(1);
                categoryRow.setItemName(category.getString("categoryName"));
                menuList.add(categoryRow);

                JSONArray items = category.getJSONArray("items");
                for (int j = 0; j < items.length(); j++) {
                    JSONObject jsonItem = items.getJSONObject(j);
                    MenuItemsBean item = new MenuItemsBean();
                    item.setViewType(0);
                    item.setId(jsonItem.getInt("itemId"));
                    item.setItemName(jsonItem.getString("itemName"));
                    item.setDescription(jsonItem.getString("description"));
                    item.setUnitPrice(jsonItem.getDouble("price"));
                    item.setCurrency(currency);

                    // Every item needs an "addons" array, though it may be empty; an empty one
                    // makes it a plain item in addToCart.
                    JSONArray groups = jsonItem.getJSONArray("addons");
                    for (int k = 0; k < groups.length(); k++) {
                        JSONObject group = groups.getJSONObject(k);
                        AddOns addOns = new AddOns();
                        addOns.setName(group.getString("group"));
                        JSONArray addonArray = group.getJSONArray("addons");
                        for (int l = 0; l < addonArray.length(); l++) {
                            JSONObject jsonAddon = addonArray.getJSONObject(l);
                            AddOnsItem addOnsItem = new AddOnsItem();
                            addOnsItem.setAddonItemId(jsonAddon.getInt("id"));
                            addOnsItem.setName(jsonAddon.getString("name"));
                            addOnsItem.setPrice(jsonAddon.getDouble("price"));
                            addOns.getAddOnItemList().add(addOnsItem);
                        }
                        item.getAddOnsList().add(addOns);
                    }
                    menuList.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty menu array, and an unreadable body with nothing parsed, both show the empty
        // text.
        if (menuList.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            menuItemAdapter = new MenuItemAdapter(menuList, this, this);
            recyclerView.setAdapter(menuItemAdapter);
        } else {
            txtNoEvent.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An item without add-ons goes into the cart itself, so the cart's quantity changes show here
     * too. An item with add-ons adds a new cart line each time, carrying the add-ons ticked now;
     * the menu item counts its lines' quantities.
     */
    public void addToCart(MenuItemsBean item) {
        // Example without add-ons: two taps leave one cart row, the same object as the menu row,
        // at quantity 2.
        if (item.getAddOnsList().size() == 0) {
            if (!item.isAddToCart()) {
                item.setAddToCart(true);
                item.setQty(1);
                viewCartList.add(item);
            } else {
                item.setQty(item.getQty() + 1);
            }
        } else {
            // Example with add-ons: two taps with different ticks add two lines of quantity 1
            // each, and the menu row shows 2. Each line copies the item and every add-on with its
            // current tick, so ticks changed on the menu later do not reach lines already in the
            // cart.
            MenuItemsBean cartItem = new MenuItemsBean();
            cartItem.setViewType(0);
            cartItem.setId(item.getId());
            cartItem.setItemName(item.getItemName());
            cartItem.setDescription(item.getDescription());
            cartItem.setUnitPrice(item.getUnitPrice());
            cartItem.setCurrency(item.getCurrency());
            cartItem.setQty(1);
            cartItem.setAddToCart(true);
            for (AddOns addOns : item.getAddOnsList()) {
                AddOns cartAddOns = new AddOns();
                cartAddOns.setName(addOns.getName());
                for (AddOnsItem addOnsItem : addOns.getAddOnItemList()) {
                    AddOnsItem cartAddOnsItem = new AddOnsItem();
                    cartAddOnsItem.setAddonItemId(addOnsItem.getAddonItemId());
                    cartAddOnsItem.setName(addOnsItem.getName());
                    cartAddOnsItem.setPrice(addOnsItem.getPrice());
                    cartAddOnsItem.setAddToCart(addOnsItem.isAddToCart());
                    cartAddOns.getAddOnItemList().add(cartAddOnsItem);
                }
                cartItem.getAddOnsList().add(cartAddOns);
            }
            viewCartList.add(cartItem);
            item.setAddToCart(true);
            // The menu row's quantity is the sum of its lines, as bringMenuInStepWithCart
            // recomputes it.
            item.setQty(item.getQty() + 1);
        }
        // Redraws only the row of the tapped item, found by its place in menuList.
        menuItemAdapter.notifyItemChanged(menuList.indexOf(item));
        updateCartBar();
    }

    /**
     * Counts and prices the cart's items (view type 0) as ViewCartActivity.calculateSubTotal
     * does: unit price and each ticked add-on, times the quantity.
     */
    public void updateCartBar() {
        // Example: an item at 5.00 with quantity 2 and one ticked add-on at 1.50 gives count 2 and
        // total 5.00×2 + 1.50×2 = 13.00. Unticked add-ons add nothing.
        int count = 0;
        double subTotal = 0.0;
        String currency = "";
        for (MenuItemsBean object : viewCartList) {
            // Only item rows count, so the footer rows the cart screen adds are skipped.
            if (object.getViewType() == 0) {
                // The shown currency is that of the last item row.
                currency = object.getCurrency();
                count = count + object.getQty();
                subTotal = subTotal + object.getUnitPrice() * object.getQty();
                for (AddOns addOns : object.getAddOnsList()) {
                    for (AddOnsItem addOnsItem : addOns.getAddOnItemList()) {
                        if (addOnsItem.isAddToCart()) {
                            subTotal = subTotal + addOnsItem.getPrice() * object.getQty();
                        }
                    }
                }
            }
        }
        // A cart that is empty or holds only non-item rows hides the bar.
        if (count == 0) {
            layCart.setVisibility(View.GONE);
        } else {
            layCart.setVisibility(View.VISIBLE);
            txtCartCount.setText(count + " " + getString(R.string.items_in_cart));
            txtCartTotal.setText(currency + new CommonUtils().decimalFormat(subTotal));
        }
    }

    /**
     * After the cart changed (1001, whose "deleted_id" names the removed add-on lines) or was
     * left as it was (1002), each item with add-ons counts its lines still in the cart again;
     * items without add-ons are the cart's own rows and already show its quantities.
     */
    private void bringMenuInStepWithCart() {
        for (MenuItemsBean item : menuList) {
            // Example: item id 7 with cart lines of quantity 1 and 3 gets 4; with no lines left it
            // gets 0 and is marked out of the cart.
            if (item.getViewType() == 0 && item.getAddOnsList().size() > 0) {
                int qty = 0;
                for (MenuItemsBean cartItem : viewCartList) {
                    if (cartItem.getViewType() == 0 && cartItem.getId() == item.getId()) {
                        qty = qty + cartItem.getQty();
                    }
                }
                item.setQty(qty);
                item.setAddToCart(qty > 0);
            }
        }
        // The menu may not have loaded when the cart returns; the bar is updated either way.
        if (menuItemAdapter != null) {
            menuItemAdapter.notifyDataSetChanged();
        }
        updateCartBar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An order placed from the cart hands 3333 and its data (delivery type, schedule) up to
        // the outlet list and the home screen.
        if (requestCode == 3333 && resultCode == 3333) {
            setResult(3333, data);
            finish();
        } else if (requestCode == 3333 && (resultCode == 1001 || resultCode == 1002)) {
            bringMenuInStepWithCart();
        }
    }

    @Override
    public void onConfirmationCompleteRetry(int responseCode, int type) {
        // Every dialog here uses type 1, so button 1 from any of them refetches the menu.
        if (responseCode == 1) {
            hitGetMenu();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the menu with no result; the static cart keeps its rows until the
        // next menu opens.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
