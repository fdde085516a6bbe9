/*
 * Only setRequest is overridden: it swaps StateActivity's title, endpoint, result code and request
 * parameter for the city list of one state.
 */
package com.selverex.customerv2;

import com.common.AppConstants;

/**
 * Picker of the cities of the state whose id comes as "id"; ends with result 2002 and the city's
 * "name" and "id".
 */
public class CityActivity extends StateActivity {

    @Override
    protected void setRequest() {
        getSupportActionBar().setTitle(getString(R.string.select_city));
        url = AppConstants.API_CITY;
        resultCode = 2002;
        try {
            params.put("stateId", getIntent().getStringExtra("id"));
        } catch (Exception e) {
        }
    }
}
