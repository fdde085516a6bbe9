/*
 * Reuses the add-address form as it is and overrides only getBundleData, which prefills the form
 * and points it at the update endpoint.
 */
package com.selverex.customerv2;

import android.os.Bundle;

import com.common.AppConstants;

/**
 * AddNewAddress's form filled with the address ViewCartActivity.editAddress sends ("id",
 * "addressTitle", "address", "countryId", "stateId", "state", "cityId", "city", "zipCode"), sent
 * with its id to AppConstants.API_UPDATE_ADDRESS; ends with result 1002.
 */
public class EditAddress extends AddNewAddress {

    @Override
    protected void getBundleData() {
        getSupportActionBar().setTitle(getString(R.string.title_edit_address));
        // Set before the extras are read, so even an intent without extras sends to the update
        // endpoint.
        url = AppConstants.API_UPDATE_ADDRESS;
        Bundle extra = getIntent().getExtras();
        if (extra != null) {
            // The ids go into AddNewAddress's fields rather than onto the screen; the readable
            // state and city names fill the text fields.
            addressId = extra.getString("id");
            countryId = extra.getString("countryId");
            stateId = extra.getString("stateId");
            cityId = extra.getString("cityId");
            et_title.setText(extra.getString("addressTitle"));
            et_address.setText(extra.getString("address"));
            et_state.setText(extra.getString("state"));
            et_city.setText(extra.getString("city"));
            et_zipCode.setText(extra.getString("zipCode"));
        }
    }
}
