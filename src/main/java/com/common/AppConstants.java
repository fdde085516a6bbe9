/*
 * Holds app-wide constants: a chat service base URL and the REST endpoint addresses for accounts,
 * orders, menus, addresses, notifications, tips and outlet scheduling. It also holds a few storage
 * key names and integer codes for the delivery modes an outlet supports. Every member is static
 * and the class cannot be instantiated, so callers read values directly through the class name.
 */
package com.common;

public final class AppConstants
{
    /**
     * The private constructor blocks instantiation; the class serves only as a namespace for
     * constants.
     */
    private AppConstants() {}

    /* rest server url */
       public static final String LIVE_URL = "https://bot.chat-service.example:3090/";


    public static final String client_ID = "YOUR_CLIENT_ID";
    /**
     * The value equals the constant's own name, as with USER_NAME and TOKEN below.
     */
    public static final String LOGIN_STATUS = "LOGIN_STATUS";
    /**
     * The account endpoints for token, register, password reset, forgot and change, and guest
     * registration all share one https host.
     */
    public static final String API_LOGIN = "https://api-v3.example//oauth/token";
    public static final String API_REGISTER = "https://api-v3.example//api/accounts/register";
    public static final String API_RESET_PASSWORD = "https://api-v3.example//api/accounts/resetpassword";
    public static final String API_FORGOT_PASSWORD = "https://api-v3.example//api/accounts/forgotpassword";
    public static final String API_CHANGE_PASS = "https://api-v3.example//api/accounts/changepassword";
    public static final String API_REGISTERE_GUEST = "https://api-v3.example//api/accounts/registerasguest";
    /**
     * Uses plain http on a different host, while API_RESTU_PROFILE requests the same
     * restaurant/profile path over https on the main API host.
     */
    public static final String API_ABOUTUS = "http://api-v2test.example/api/restaurant/profile";
    public static final String API_ADD_ADDRESS = "https://api-v3.example//api/customer/addnewaddress";
    public static final String API_UPDATE_ADDRESS = "https://api-v3.example//api/customer/UpdateAddress";
    public static final String API_DELE_ADDRESS = "https://api-v3.example//api/customer/deleteAddress";
    public static final String API_CREATE_WEBORDER= "https://api-v3.example//api/orders/createweborder";
    public static final String API_CREATE_WEBPREORDER= "https://api-v3.example//api/orders/createwebpreorder";
    public static final String API_CREATE_WEBPREORDER_GUEST= "https://api-v3.example//api/orders/createwebpreguestorder";
    public static final String API_COUPON = "https://api-v3.example//api/restaurant/coupons";
    public static final String API_MENU = "https://api-v3.example//api/restaurant/menu";
    public static final String API_BANNER_IMG = "https://api-v3.example//api/restaurant/banners";
    public static final String API_EVENT = "https://api-v3.example//api/restaurant/events";
    /**
     * The start, stop, accept and reject endpoints use another http host. The accept and reject
     * strings end in "orderId=", so callers append the id directly, as in API_ORDER_ACCEPT + 42.
     */
    public static final String API_START = "http://api.example/api/restaurant/startservice";
    public static final String API_STOP = "http://api.example/api/restaurant/stopservice";
    public static final String API_ORDER_ACCEPT = "http://api.example/api/orderdelivery/orderdelivered?orderId=";
    public static final String API_ORDER_REJECT = "http://api.example/api/orderdelivery/rejectorder?orderId=";
    public static final String API_ORDER_HISTORY = "https://api-v3.example//api/orders/myorders";
    /**
     * Ends in "orderId=" for the same append pattern; API_VIEW_ORDER below does the same with a
     * batch number after "batchNo=".
     */
    public static final String API_ORDER_HISTORY_DETAIL = "https://api-v3.example//api/orders/myorderdetails?orderId=";
    public static final String API_ORDER_PREVIEWORDER_GUEST = "https://api-v3.example//api/orders/previewguestorder";
    public static final String API_ORDER_PREVIEWORDER = "https://api-v3.example//api/orders/previeworder";
    public static final String API_PROFILE = "https://api-v3.example//api/customer/profile";
    public static final String API_PROFILE_UPDATE = "https://api-v3.example//api/customer/updateprofile";
    public static final String API_STATE = "https://api-v3.example//api/shared/states";
    public static final String API_CITY = "https://api-v3.example//api/shared/cities";
    public static final String USER_NAME= "USER_NAME";
    public static final String LOGIN = "";
    public static final String TOKEN = "TOKEN";
    public static final String SHARED_PREFS_FILE = "dash.db";
    /**
     * Delivery mode codes: 1 means delivery only, 2 pickup only and 3 both. Note that 3 equals 1 |
     * 2.
     */
    public static final int BOTH_PICKUP_DELIVERY = 3;
    public static final String TERM_URL_IN_PRO =
            "https://www.shop-site.example/terms-of-use";
    public static final String API_VIEW_ORDER =
            "https://api-v3.example//api/orders/vieworder?batchNo=";
    /**
     * Not final, unlike its neighbours, so any code can reassign it at runtime, and every later
     * reader then sees the new value.
     */
    public static String countryID= "238";
    public static final int ONLY_DELIVERY = 1;
    public static final int ONLY_PICKUP = 2;

    /**
     * Scheduling endpoints list an outlet's working days and its time slots.
     */
    public static final String API_SCHEDULE_DATE =
            "https://api-v3.example//api/outlet/outletworkingdays";

    public static final String API_SCHEDULE_TIMING =
            "https://api-v3.example//api/outlet/timeslotlist";

    public static final String API_RESTU_PROFILE =
            "https://api-v3.example//api/restaurant/profile";

    /**
     * Customer endpoints for reward points and table requests on the main API host.
     */
    public static final String API_REWARD_POINT =
            "https://api-v3.example//api/customer/myrewardpoints";

    public static final String API_REQUEST_TABLE =
            "https://api-v3.example//api/customer/requesttable";


    public static final String API_RESTU_OUTLET_LIST =
            "https://api-v3.example//api/restaurant/outletlist";


    /**
     * Notification endpoints cover the count, delete and full list here, plus mark-read further
     * below.
     */
    public static final String API_NOTI_COUNT =
            "https://api-v3.example//api/customer/notificationscount";

    public static final String API_NOTI_DELETE =
            "https://api-v3.example//api/customer/deletenotification";

    public static final String API_NOTI_ALL =
            "https://api-v3.example//api/customer/mynotifications";


    public static final String API_TIP =
            "https://api-v3.example//api/outlet/availabletipvalue";


    public static final String API_NOTI_MARK_READ =
            "https://api-v3.example//api/customer/marknotificationsread";

    /**
     * Site pages rather than API calls; these two are not request endpoints.
     */
    public static final String DASHBOARD_URL="https://erp.example";

    public static final String HELP_URL="https://www.shop-site.example/faq";

}
