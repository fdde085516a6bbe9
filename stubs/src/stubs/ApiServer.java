package stubs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Stand-in for the restaurant's ordering backend, which can't be had here: a small working REST
 * server on the JDK's com.sun.net.httpserver, with org.json. It loads stubs/data.json (or the file
 * named by the system property "stubs.data") into memory on each start() and computes every answer
 * from the request and that state. The app reaches it through SingletonRequestQueue's setting
 * "api.base.url"; the host of every URL is ignored and "//api/..." is read as "/api/...".
 *
 * Conventions
 * - Any method is accepted. Parameters are read from the JSON body, a form body or the query
 *   string, names matched ignoring case ("Id" = "id").
 * - (auth) endpoints need "Authorization: Bearer <access_token>" of a signed-in customer, else
 *   401 {"message": "..."}.
 * - Errors: 401/409/500 {"message": "..."}; order refusals 409 {"orderException": "..."}; a bad
 *   coupon 409 {"invalidCouponCodeException": "..."}; wrong credentials 400 {"error":
 *   "invalid_grant", "error_description": "...", "message": "..."}.
 * - Dates: orderDate / date "yyyy-MM-dd'T'HH:mm:ss" in UTC; working days "MM/dd/yyyy"; time slots
 *   "HH:mm - HH:mm". Money values are numbers rounded to cents.
 * - Delivery option in previews and orders: "Delivery" (= string delivery_master_compare) or
 *   "Pickup"; the outlet list takes "Delivery" or "Pick_Up" (anything else: all outlets).
 * - Data (stubs/data.json): customer demo@example.com / demo1234 (reward balance 5.00, address
 *   id 1, one paid order); outlet 1 Downtown (open, delivery and pickup, scheduling, percent tips,
 *   coupons SAVE10 and FIVEOFF), outlet 2 Riverside (closed, pickup only), outlet 3 Airport (open,
 *   delivery through third-party providers, amount tips); one notification; states and cities of
 *   countries 238 and 108.
 * - Orders: a closed outlet refuses unless the order is scheduled (where the outlet allows it);
 *   delivery needs the outlet's minimum and an address; prices come from the outlet's menu.
 *
 * Endpoints (path -> request -> answer)
 * accounts
 *   oauth/token          form grant_type=password, username (e-mail), password
 *                        -> {access_token, token_type:"bearer", expires_in, userName}
 *   api/accounts/register  {userName, mobile, eMail, password, confirmPassword, birthDate, address,
 *                        countryId, stateId, cityId, zipCode, restaurantGuid}
 *                        -> {id, userName, email, message}; 409 {message} when the e-mail exists
 *   api/accounts/registerasguest  {guestuserName, guestMobile, guestEmail, guestaddress,
 *                        guestCountryId, gueststateId, guestcityId, guestzipCode}
 *                        -> the guest id (gci) as plain text, e.g. 2
 * restaurant
 *   api/restaurant/profile  -> {guid, restaurantName, email, mobile1, mobile2, address,
 *                        orderDeliveryOption (1 delivery, 2 pickup, 3 both), currency,
 *                        banners: [image URL, ...]}
 *   api/restaurant/banners  -> [image URL, ...]   (images served at /images/<name>.png)
 *   api/restaurant/outletlist  {Orderdeliveryoption, guid} -> [outlet, ...] sorted by sequence;
 *                        outlet = the fields OutletList.parseData reads (id, guid, outletName,
 *                        address, mobile1, mobile2, orderDeliveryOption, isOpen, isEvent,
 *                        isTableBooking, isCoupon, isScheduleOrderEnabled, deliveryCharges,
 *                        minimumOrderValueForDelivery, minimumOrderValueForFreeDelivery,
 *                        deliveryTime, takeOutTime, currency, onDelivery / onPickup {isCash,
 *                        isCreditCard}, paymentGatewayUrl (on this server), paymentSuccessHint,
 *                        paymentFailedHint, sequence, isThirdPartyDeliveryEnabled, messages,
 *                        thirdPartyProvidersDetails, ...)
 *   api/restaurant/menu?outletId=  -> {menu: [{categoryId, categoryName, items: [{itemId, itemName,
 *                        description, price, addons: [{group, addons: [{id, name, price}]}]}]}]}
 *   api/restaurant/coupons  {outletId} (or id) -> [{id, couponCode, description, discountType
 *                        (1 percent, 2 amount), discountValue, minimumOrderValue}]
 *   api/restaurant/events  {outletId} (or id) -> [{id, title, description, eventDate}]
 *   api/outlet/outletworkingdays  {Id} -> ["MM/dd/yyyy", ...] open days of the coming week
 *   api/outlet/timeslotlist  {Id, ScheduleDate} -> ["11:00 - 11:30", ...] (today: later slots only)
 *   api/outlet/availabletipvalue  {Id} -> the outlet's tips, all of one type (the app reads the type
 *                        of the first): [{tipId, tipAmount, tipType (1 percent, 2 amount), isActive}]
 *   api/shared/states  {countryId} (none: all) -> [{id, name}]
 *   api/shared/cities  {stateId} (or id) -> [{id, name}]
 * customer (auth)
 *   api/customer/myrewardpoints  -> {balanceRewardPoints (text, e.g. "5.00"), currency}
 *   api/customer/addresses  -> [{id, customerId, addressTitle, address, countryId, country, stateId,
 *                        state, cityId, city, zipCode, status}]
 *   api/customer/addnewaddress  {addressTitle, address, countryId, stateId, cityId, zipCode}
 *                        -> the stored address (shape above); 409 {message} without address,
 *                        state or city
 *   api/customer/UpdateAddress  {id, addressTitle, address, countryId, stateId, cityId, zipCode}
 *                        -> the updated address; 409 {message} for an unknown id
 *   api/customer/deleteAddress  {id} -> {message}; 409 {message} for an unknown id
 *   api/customer/requesttable  {outletId} -> {message}; 409 {message} if the outlet takes none
 *   api/customer/mynotifications  -> [{id, description, date, isRead}]
 *   api/customer/notificationscount  -> unread count as plain text, e.g. 1
 *   api/customer/marknotificationsread  {maxNotificationId, minNotificationId} -> {message}
 *   api/customer/deletenotification  {notificationId} -> {message}
 * orders
 *   api/orders/previeworder (auth), api/orders/previewguestorder {gci}: the cart as
 *                        ViewCartActivity sends it (orderItems [{itemId, units, note, addons
 *                        [{group, addons [{id}]}]}], outletId, couponCode, redeemRewardPoints,
 *                        ScheduleOrderDate, Timeslot, orderDeliveryOption 1/2, CustomerAddressId,
 *                        note) -> {batchNo, orderId, userName, email, mobileNo, deliveryAddress,
 *                        orderDeliveryOption, note, currency, orderTotal, applicableCouponDiscount,
 *                        applicableRewardPointsDiscount, freshRewardPoints,
 *                        orderTotalAfterCoupon_RewardPointDiscount, deliveryCharges,
 *                        orderTotalWithTax, taxesList [{taxName, taxRate, amount}], orderItemsList
 *                        [{itemId, itemName, units, unitPrice, isOnPrintedPrice, note, itemTotal,
 *                        addons [{group, addonsSelected [{id, name, price}]}]}]}
 *   api/orders/createwebpreorder (auth), api/orders/createwebpreguestorder: the preview body plus
 *                        tipId, TipAmount, Source -> the preview answer of the stored order plus
 *                        tipId, tipAmount, totalPayableAmount
 *   api/orders/createweborder  {BatchNo, OrderTotalAmount, PaymentModeFkId, PaymentStatus, ...}
 *                        -> {batchNo, orderId, message} (cash payment recorded)
 *   api/orders/myorders (auth) -> [{id, orderId, orderDate, orderAmount, currency, batchNo,
 *                        orderDeliveryStatus, outletName}] newest first
 *   api/orders/vieworder?batchNo=  -> {orderid, orderdate, orderdeliveryoption, outletName,
 *                        currency, note, scheduleorderdate ("" unless scheduled), orderamount,
 *                        coupondiscount, rewardpointdiscount, freshrewardpoints, deliverycharges,
 *                        ordertotalwithtax, orderTipAmount, totalPayableAmount, orderpayments
 *                        [{paymode, amount}], ordertaxes [{taxName, amount}], customer [{username,
 *                        email, mobileno, deliveryaddress}], orderdetails [{itemname, unitprice,
 *                        unitsordered, total, orderaddons [{addonname, price}]}]}
 *   api/orders/myorderdetails?orderId= (auth; the order's id or orderId) -> [{menuName,
 *                        unitOrdered, totalAmount, currency, note (null when none)}]
 * payment (web pages)
 *   <paymentGatewayUrl>?batchNo=  page with a Pay link (/payment/<paymentSuccessHint>?batchNo=,
 *                        marks the order paid online) and a Cancel link
 *                        (/payment/<paymentFailedHint>?batchNo=)
 */
public final class ApiServer {
    private final HttpServer server;
    private final Store store;

    private ApiServer(Store store, int port) throws IOException {
        this.store = store;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with fresh state on 127.0.0.1; port 0 takes a free port. */
    public static ApiServer start(int port) {
        File dataFile = new File(System.getProperty("stubs.data", "stubs/data.json"));
        try {
            return new ApiServer(new Store(dataFile), port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + dataFile, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for the app's setting api.base.url, e.g. "http://127.0.0.1:8089". */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
    }

    /** Runs the server alone: port from the first argument, 8089 by default. */
    public static void main(String[] args) {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("stubs server at " + s.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            // a request line "POST //api/x" parses as authority "api" and path "/x"
            URI uri = exchange.getRequestURI();
            String path = uri.getScheme() == null && uri.getRawAuthority() != null
                    ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            path = path.replaceAll("/{2,}", "/");
            reply = store.answer(path, Request.of(exchange));
        } catch (Exception e) {
            reply = Reply.json(500, "{\"message\":" + JSONObject.quote("Server error: " + e) + "}");
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.status == 401) {
            exchange.getResponseHeaders().set("WWW-Authenticate", "Bearer");
        }
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** One request's parameters (query, form and JSON body together, names matched ignoring case) and headers. */
    static final class Request {
        private final JSONObject params;
        private final Headers headers;

        Request(JSONObject params, Headers headers) {
            this.params = params;
            this.headers = headers;
        }

        static Request of(HttpExchange exchange) throws Exception {
            JSONObject params = new JSONObject();
            addForm(params, exchange.getRequestURI().getRawQuery());
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                body = bytes.toString(StandardCharsets.UTF_8.name()).trim();
            }
            if (body.startsWith("{")) {
                JSONObject json = new JSONObject(body);
                JSONArray names = json.names();
                for (int i = 0; names != null && i < names.length(); i++) {
                    params.put(names.getString(i), json.get(names.getString(i)));
                }
            } else {
                addForm(params, body);
            }
            return new Request(params, exchange.getRequestHeaders());
        }

        private static void addForm(JSONObject params, String form) throws Exception {
            if (form == null) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private Object get(String name) {
            JSONArray names = params.names();
            for (int i = 0; names != null && i < names.length(); i++) {
                if (names.optString(i).equalsIgnoreCase(name)) {
                    return params.opt(names.optString(i));
                }
            }
            return null;
        }

        boolean has(String name) {
            return get(name) != null;
        }

        /** The value as text; "" when missing or null. */
        String str(String name) {
            Object value = get(name);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        }

        /** The value as a whole number; 0 when missing or not a number. */
        int num(String name) {
            try {
                return (int) Double.parseDouble(str(name).trim());
            } catch (NumberFormatException e) {
                return 0;
            }
        }

        boolean bool(String name) {
            return str(name).trim().equalsIgnoreCase("true");
        }

        JSONArray arr(String name) {
            Object value = get(name);
            return value instanceof JSONArray ? (JSONArray) value : new JSONArray();
        }

        String header(String name) {
            return headers == null ? null : headers.getFirst(name);
        }
    }

    /** A reply: status, content type and body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply file(File file) throws IOException {
            if (!file.isFile()) {
                return json(404, "{\"message\":\"No such image.\"}");
            }
            return new Reply(200, "image/png", Files.readAllBytes(file.toPath()));
        }
    }
}
