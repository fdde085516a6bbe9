/*
 * Answers every endpoint of the imitated ordering backend from in-memory state. The constructor
 * loads the JSON data file, gives each customer unread copies of the shared notifications, and
 * replays the file's past orders through createOrder and pay without crediting reward points.
 * answer routes each request by its lower-cased path and turns any Refusal into that refusal's
 * prepared JSON error reply. Customers, guests, tokens and orders last only for the server run.
 * Ids, batch numbers and order numbers come from counters and list sizes, and pricing rounds every
 * amount to cents.
 */
package stubs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend's state for one server run (customers, guests, tokens, orders, loaded from the data
 * file) and the answer of each endpoint, computed from the request and that state. ApiServer's
 * top comment lists the endpoints and their shapes.
 */
final class Store {
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String DENIED = "Authorization has been denied for this request.";

    private final JSONObject data;
    private final File imageDir;
    private final List<JSONObject> customers = new ArrayList<>();
    private final List<JSONObject> guests = new ArrayList<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final Map<String, JSONObject> tokens = new HashMap<>();
    private int lastId = 100;
    private int lastBatch = 0;

    Store(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
        imageDir = new File(dataFile.getAbsoluteFile().getParentFile(), "images");
        JSONArray list = data.getJSONArray("customers");
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            c.put("notifications", freshNotifications());
            customers.add(c);
        }
        JSONArray past = data.getJSONArray("orders");
        for (int i = 0; i < past.length(); i++) {
            JSONObject p = past.getJSONObject(i);
            JSONObject customer = customerByEmail(p.getString("customerEmail"));
            JSONObject order = createOrder(new ApiServer.Request(p.getJSONObject("request"), null), customer, null);
            order.put("orderDate", p.getString("orderDate"));
            pay(order, p.getString("paymode"), false);
        }
    }

    /** A refused request: the reply it gets. */
    static final class Refusal extends Exception {
        final ApiServer.Reply reply;

        Refusal(int status, String key, String message) {
            super(message);
            reply = ApiServer.Reply.json(status, "{" + JSONObject.quote(key) + ":" + JSONObject.quote(message) + "}");
        }
    }

    ApiServer.Reply answer(String path, ApiServer.Request req) throws Exception {
        try {
            return route(path.toLowerCase(Locale.ROOT), path, req);
        } catch (Refusal r) {
            return r.reply;
        }
    }

    private ApiServer.Reply route(String p, String rawPath, ApiServer.Request req) throws Exception {
        if (p.startsWith("/images/")) {
            return ApiServer.Reply.file(new File(imageDir, new File(rawPath).getName()));
        }
        if (p.startsWith("/payment/")) {
            return paymentPage(p, req);
        }
        if (p.startsWith("/api/customer/")) {
            return customerEndpoint(p.substring("/api/customer/".length()), customer(req), req);
        }
        switch (p) {
            case "/oauth/token": return login(req);
            case "/api/accounts/register": return register(req);
            case "/api/accounts/registerasguest": return registerGuest(req);
            case "/api/restaurant/profile": return ok(data.getJSONObject("restaurant"));
            case "/api/restaurant/banners": return ok(data.getJSONObject("restaurant").getJSONArray("banners"));
            case "/api/restaurant/outletlist": return outletList(req);
            case "/api/restaurant/menu": return ok(new JSONObject().put("menu", outlet(req.num("outletId")).getJSONArray("menu")));
            case "/api/restaurant/coupons": return coupons(req);
            case "/api/restaurant/events": return events(req);
            case "/api/outlet/outletworkingdays": return workingDays(outlet(req.num("Id")));
            case "/api/outlet/timeslotlist": return timeSlots(req);
            case "/api/outlet/availabletipvalue": return ok(outlet(req.num("Id")).getBoolean("isTip") ? outlet(req.num("Id")).getJSONArray("tips") : new JSONArray());
            case "/api/shared/states": return names(data.getJSONArray("states"), "countryId", req.num("countryId"));
            case "/api/shared/cities": return names(data.getJSONArray("cities"), "stateId", req.has("stateId") ? req.num("stateId") : req.num("id"));
            case "/api/orders/previeworder": return ok(answerOf(price(req, customer(req), null)));
            case "/api/orders/previewguestorder": return ok(answerOf(price(req, null, guest(req))));
            case "/api/orders/createwebpreorder": return ok(answerOf(createOrder(req, customer(req), null)));
            case "/api/orders/createwebpreguestorder": return ok(answerOf(createOrder(req, null, guest(req))));
            case "/api/orders/createweborder": return cashPayment(req);
            case "/api/orders/myorders": return myOrders(customer(req));
            case "/api/orders/vieworder": return viewOrder(order(req.str("batchNo")));
            case "/api/orders/myorderdetails": return orderLines(customer(req), req);
            default: throw new Refusal(404, "message", "No such endpoint: " + rawPath);
        }
    }

    // ---- accounts ----

    private ApiServer.Reply login(ApiServer.Request req) throws Exception {
        JSONObject c = customerByEmail(req.str("username"));
        if (c == null || !c.getString("password").equals(req.str("password"))) {
            String text = "The user name or password is incorrect.";
            return ApiServer.Reply.json(400, new JSONObject().put("error", "invalid_grant")
                    .put("error_description", text).put("message", text).toString());
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, c);
        return ok(new JSONObject().put("access_token", token).put("token_type", "bearer")
                .put("expires_in", 86399).put("userName", c.getString("userName")));
    }

    private ApiServer.Reply register(ApiServer.Request req) throws Exception {
        String email = req.str("eMail").trim();
        if (customerByEmail(email) != null) {
            throw new Refusal(409, "message", "The e-mail " + email + " is already registered.");
        }
        JSONObject c = new JSONObject().put("id", ++lastId).put("userName", req.str("userName"))
                .put("email", email).put("password", req.str("password")).put("mobile", req.str("mobile"))
                .put("balanceRewardPoints", 0.0).put("addresses", new JSONArray())
                .put("notifications", freshNotifications());
        if (req.str("address").trim().length() > 0 && req.num("stateId") > 0 && req.num("cityId") > 0) {
            c.getJSONArray("addresses").put(new JSONObject().put("id", ++lastId).put("addressTitle", "Home")
                    .put("address", req.str("address")).put("countryId", req.num("countryId"))
                    .put("stateId", req.num("stateId")).put("cityId", req.num("cityId"))
                    .put("zipCode", req.str("zipCode")).put("status", true));
        }
        customers.add(c);
        return ok(new JSONObject().put("id", c.getInt("id")).put("userName", c.getString("userName"))
                .put("email", email).put("message", "Registration successful."));
    }

    private ApiServer.Reply registerGuest(ApiServer.Request req) throws Exception {
        JSONObject g = new JSONObject().put("id", guests.size() + 1).put("userName", req.str("guestuserName"))
                .put("email", req.str("guestEmail")).put("mobile", req.str("guestMobile"))
                .put("address", new JSONObject().put("address", req.str("guestaddress"))
                        .put("countryId", req.num("guestCountryId")).put("stateId", req.num("gueststateId"))
                        .put("cityId", req.num("guestcityId")).put("zipCode", req.str("guestzipCode")));
        guests.add(g);
        return ApiServer.Reply.text(200, String.valueOf(g.getInt("id")));
    }

    private JSONObject customer(ApiServer.Request req) throws Refusal {
        String auth = req.header("Authorization");
        JSONObject c = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7).trim()) : null;
        if (c == null) {
            throw new Refusal(401, "message", DENIED);
        }
        return c;
    }

    private JSONObject guest(ApiServer.Request req) throws Refusal {
        int id = req.num("gci");
        if (id < 1 || id > guests.size()) {
            throw new Refusal(409, "orderException", "Please enter your details to order as a guest.");
        }
        return guests.get(id - 1);
    }

    private JSONObject customerByEmail(String email) throws Exception {
        for (JSONObject c : customers) {
            if (c.getString("email").equalsIgnoreCase(email.trim())) {
                return c;
            }
        }
        return null;
    }

    private JSONArray freshNotifications() throws Exception {
        JSONArray list = new JSONArray(data.getJSONArray("notifications").toString());
        for (int i = 0; i < list.length(); i++) {
            list.getJSONObject(i).put("isRead", false);
        }
        return list;
    }

    // ---- restaurant ----

    private ApiServer.Reply outletList(ApiServer.Request req) throws Exception {
        String option = req.str("Orderdeliveryoption");
        List<JSONObject> list = new ArrayList<>();
        JSONArray all = data.getJSONArray("outlets");
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            int offered = o.getInt("orderDeliveryOption");
            boolean wanted = option.equalsIgnoreCase("Delivery") ? offered != 2
                    : option.equalsIgnoreCase("Pick_Up") ? offered != 1 : true;
            if (wanted) {
                JSONObject copy = new JSONObject(o.toString());
                copy.remove("menu");
                copy.remove("workingHours");
                copy.remove("tips");
                String host = req.header("Host") == null ? "127.0.0.1" : req.header("Host");
                copy.put("paymentGatewayUrl", o.getString("paymentGatewayUrl").replaceFirst("^[a-zA-Z]+://[^/]+", "http://" + host));
                list.add(copy);
            }
        }
        Collections.sort(list, (a, b) -> Integer.compare(a.optInt("sequence"), b.optInt("sequence")));
        return ok(new JSONArray(list));
    }

    private JSONObject outlet(int id) throws Exception {
        JSONArray all = data.getJSONArray("outlets");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i);
            }
        }
        throw new Refusal(409, "message", "No outlet with id " + id + ".");
    }

    private int outletIdOf(ApiServer.Request req) {
        return req.has("outletId") ? req.num("outletId") : req.num("id");
    }

    private ApiServer.Reply coupons(ApiServer.Request req) throws Exception {
        int outletId = outletIdOf(req);
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (outletId == 0 || contains(c.getJSONArray("outletIds"), outletId)) {
                JSONObject copy = new JSONObject(c.toString());
                copy.remove("outletIds");
                out.put(copy);
            }
        }
        return ok(out);
    }

    private ApiServer.Reply events(ApiServer.Request req) throws Exception {
        int outletId = outletIdOf(req);
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("events");
        for (int i = 0; i < all.length(); i++) {
            JSONObject e = all.getJSONObject(i);
            if (e.getInt("outletId") == outletId) {
                out.put(new JSONObject().put("id", e.getInt("id")).put("title", e.getString("title"))
                        .put("description", e.getString("description")).put("eventDate", e.getString("eventDate")));
            }
        }
        return ok(out);
    }

    private ApiServer.Reply workingDays(JSONObject outlet) throws Exception {
        JSONArray out = new JSONArray();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < 7; i++) {
            if (!slots(outlet, today.plusDays(i)).isEmpty()) {
                out.put(today.plusDays(i).format(DAY));
            }
        }
        return ok(out);
    }

    private ApiServer.Reply timeSlots(ApiServer.Request req) throws Exception {
        JSONObject outlet = outlet(req.num("Id"));
        LocalDate day;
        try {
            day = LocalDate.parse(req.str("ScheduleDate").trim(), DAY);
        } catch (RuntimeException e) {
            return ok(new JSONArray());
        }
        return ok(new JSONArray(slots(outlet, day)));
    }

    /** Half-hour slots of the outlet's opening hours on that day; today only those still to come. */
    private List<String> slots(JSONObject outlet, LocalDate day) throws Exception {
        List<String> out = new ArrayList<>();
        JSONArray hours = outlet.getJSONObject("workingHours").optJSONArray(day.getDayOfWeek().name());
        if (hours == null) {
            return out;
        }
        int open = LocalTime.parse(hours.getString(0)).toSecondOfDay() / 60;
        int close = LocalTime.parse(hours.getString(1)).toSecondOfDay() / 60;
        int now = day.equals(LocalDate.now()) ? LocalTime.now().toSecondOfDay() / 60 : -1;
        for (int m = open; m + 30 <= close; m += 30) {
            if (m > now) {
                out.add(String.format(Locale.ROOT, "%02d:%02d - %02d:%02d", m / 60, m % 60, (m + 30) / 60, (m + 30) % 60));
            }
        }
        return out;
    }

    private ApiServer.Reply names(JSONArray all, String key, int wanted) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject o = all.getJSONObject(i);
            if (wanted == 0 || o.getInt(key) == wanted) {
                out.put(new JSONObject().put("id", o.getInt("id")).put("name", o.getString("name")));
            }
        }
        return ok(out);
    }

    private String nameOf(String list, int id) throws Exception {
        JSONArray all = data.getJSONArray(list);
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("id") == id) {
                return all.getJSONObject(i).getString("name");
            }
        }
        return "";
    }

    // ---- customer ----

    private ApiServer.Reply customerEndpoint(String name, JSONObject c, ApiServer.Request req) throws Exception {
        JSONArray addresses = c.getJSONArray("addresses");
        JSONArray notes = c.getJSONArray("notifications");
        switch (name) {
            case "myrewardpoints":
                return ok(new JSONObject().put("balanceRewardPoints", money(c.getDouble("balanceRewardPoints")))
                        .put("currency", data.getJSONObject("restaurant").getString("currency")));
            case "addresses": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < addresses.length(); i++) {
                    out.put(addressAnswer(c, addresses.getJSONObject(i)));
                }
                return ok(out);
            }
            case "addnewaddress": {
                JSONObject a = fillAddress(new JSONObject().put("id", lastId + 1).put("status", true), req);
                addresses.put(a);
                lastId++;
                return ok(addressAnswer(c, a));
            }
            case "updateaddress":
                return ok(addressAnswer(c, fillAddress(addresses.getJSONObject(indexOf(addresses, "id", req.num("id"), "address")), req)));
            case "deleteaddress":
                addresses.remove(indexOf(addresses, "id", req.num("id"), "address"));
                return ok(new JSONObject().put("message", "The address has been deleted."));
            case "requesttable": {
                JSONObject outlet = outlet(outletIdOf(req));
                if (!outlet.getBoolean("isTableBooking")) {
                    throw new Refusal(409, "message", outlet.getString("outletName") + " takes no table bookings.");
                }
                if (!c.has("tableRequests")) {
                    c.put("tableRequests", new JSONArray());
                }
                c.getJSONArray("tableRequests").put(new JSONObject().put("outletId", outlet.getInt("id")).put("date", nowUtc()));
                return ok(new JSONObject().put("message", "Your table request at " + outlet.getString("outletName")
                        + " has been sent. The outlet will call you on " + c.getString("mobile") + "."));
            }
            case "mynotifications":
                return ok(notes);
            case "notificationscount": {
                int unread = 0;
                for (int i = 0; i < notes.length(); i++) {
                    unread += notes.getJSONObject(i).getBoolean("isRead") ? 0 : 1;
                }
                return ApiServer.Reply.text(200, String.valueOf(unread));
            }
            case "marknotificationsread":
                for (int i = 0; i < notes.length(); i++) {
                    int id = notes.getJSONObject(i).getInt("id");
                    if (id >= req.num("minNotificationId") && id <= req.num("maxNotificationId")) {
                        notes.getJSONObject(i).put("isRead", true);
                    }
                }
                return ok(new JSONObject().put("message", "Notifications marked as read."));
            case "deletenotification":
                notes.remove(indexOf(notes, "id", req.num("notificationId"), "notification"));
                return ok(new JSONObject().put("message", "The notification has been deleted."));
            default:
                throw new Refusal(404, "message", "No such endpoint: /api/customer/" + name);
        }
    }

    private JSONObject fillAddress(JSONObject a, ApiServer.Request req) throws Exception {
        if (req.str("address").trim().isEmpty() || req.num("stateId") == 0 || req.num("cityId") == 0) {
            throw new Refusal(409, "message", "Please give the address, state and city.");
        }
        return a.put("addressTitle", req.str("addressTitle")).put("address", req.str("address"))
                .put("countryId", req.num("countryId")).put("stateId", req.num("stateId"))
                .put("cityId", req.num("cityId")).put("zipCode", req.str("zipCode"));
    }

    private JSONObject addressAnswer(JSONObject c, JSONObject a) throws Exception {
        return new JSONObject(a.toString()).put("customerId", c.getInt("id"))
                .put("country", nameOf("countries", a.getInt("countryId")))
                .put("state", nameOf("states", a.getInt("stateId")))
                .put("city", nameOf("cities", a.getInt("cityId")));
    }

    private String addressLine(JSONObject a) throws Exception {
        return a.getString("address") + ", " + nameOf("cities", a.getInt("cityId")) + ", "
                + nameOf("states", a.getInt("stateId")) + " " + a.getString("zipCode");
    }

    // ---- orders ----

    /**
     * Prices a cart against the outlet's menu: items with their add-ons, coupon, reward credit,
     * taxes on the discounted total, and a delivery charge below the free-delivery minimum.
     */
    private JSONObject price(ApiServer.Request req, JSONObject customer, JSONObject guest) throws Exception {
        JSONObject outlet;
        try {
            outlet = outlet(req.num("outletId"));
        } catch (Refusal r) {
            throw new Refusal(409, "orderException", r.getMessage());
        }
        String currency = outlet.getString("currency");
        String outletName = outlet.getString("outletName");
        String schedule = req.str("ScheduleOrderDate").trim();
        if (!outlet.getBoolean("isOpen") && schedule.isEmpty()) {
            throw new Refusal(409, "orderException", outletName + " is closed now. Please order later or schedule your order.");
        }
        if (!schedule.isEmpty() && !outlet.getBoolean("isScheduleOrderEnabled")) {
            throw new Refusal(409, "orderException", outletName + " takes no scheduled orders.");
        }
        boolean delivery = req.num("orderDeliveryOption") != 2;
        int offered = outlet.getInt("orderDeliveryOption");
        if (offered != 3 && offered != (delivery ? 1 : 2)) {
            throw new Refusal(409, "orderException", outletName + " does not offer " + (delivery ? "delivery." : "pickup."));
        }
        JSONArray items = req.arr("orderItems");
        if (items.length() == 0) {
            throw new Refusal(409, "orderException", "Your cart is empty.");
        }
        JSONArray lines = new JSONArray();
        double orderTotal = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject menuItem = menuItem(outlet, item.optInt("itemId"));
            if (menuItem == null) {
                throw new Refusal(409, "orderException", item.optString("itemName", "An item") + " is not on the menu of " + outletName + ".");
            }
            Map<String, JSONArray> groups = new LinkedHashMap<>();
            double addonPerUnit = 0;
            for (int id : selectedAddons(item)) {
                JSONObject[] found = addon(menuItem, id);
                if (found == null) {
                    throw new Refusal(409, "orderException", "An add-on of " + menuItem.getString("itemName") + " is no longer offered.");
                }
                String group = found[0].getString("group");
                if (!groups.containsKey(group)) {
                    groups.put(group, new JSONArray());
                }
                groups.get(group).put(new JSONObject(found[1].toString()));
                addonPerUnit += found[1].getDouble("price");
            }
            JSONArray addons = new JSONArray();
            for (Map.Entry<String, JSONArray> g : groups.entrySet()) {
                addons.put(new JSONObject().put("group", g.getKey()).put("addonsSelected", g.getValue()));
            }
            int units = item.optInt("units");
            double unitPrice = menuItem.getDouble("price");
            double itemTotal = cents((unitPrice + addonPerUnit) * units);
            orderTotal += itemTotal;
            lines.put(new JSONObject().put("itemId", menuItem.getInt("itemId")).put("itemName", menuItem.getString("itemName"))
                    .put("units", units).put("unitPrice", unitPrice).put("isOnPrintedPrice", false)
                    .put("note", item.optString("note", "")).put("itemTotal", itemTotal).put("addons", addons));
        }
        orderTotal = cents(orderTotal);

        double couponDiscount = 0;
        String code = req.str("couponCode").trim();
        if (!code.isEmpty()) {
            JSONObject coupon = coupon(code, outlet.getInt("id"));
            if (coupon == null) {
                throw new Refusal(409, "invalidCouponCodeException", "The coupon code " + code + " is not valid at " + outletName + ".");
            }
            if (orderTotal < coupon.getDouble("minimumOrderValue")) {
                throw new Refusal(409, "invalidCouponCodeException", "The coupon code " + code + " needs an order of at least "
                        + currency + money(coupon.getDouble("minimumOrderValue")) + ".");
            }
            double value = coupon.getDouble("discountValue");
            couponDiscount = cents(coupon.getInt("discountType") == 1 ? orderTotal * value / 100 : Math.min(value, orderTotal));
        }
        double rewardDiscount = 0;
        if (customer != null && req.bool("redeemRewardPoints")) {
            rewardDiscount = cents(Math.min(customer.getDouble("balanceRewardPoints"), orderTotal - couponDiscount));
        }
        double afterDiscount = cents(orderTotal - couponDiscount - rewardDiscount);
        double fresh = customer == null ? 0 : cents(afterDiscount * data.getDouble("rewardPercent") / 100);

        JSONArray taxes = new JSONArray();
        double taxTotal = 0;
        JSONArray rates = data.getJSONArray("taxes");
        for (int i = 0; i < rates.length(); i++) {
            double amount = cents(afterDiscount * rates.getJSONObject(i).getDouble("taxRate") / 100);
            taxTotal += amount;
            taxes.put(new JSONObject().put("taxName", rates.getJSONObject(i).getString("taxName"))
                    .put("taxRate", rates.getJSONObject(i).getDouble("taxRate")).put("amount", amount));
        }

        double deliveryCharges = 0;
        String deliveryAddress = "";
        if (delivery) {
            double minimum = Double.parseDouble(outlet.getString("minimumOrderValueForDelivery"));
            if (orderTotal < minimum) {
                throw new Refusal(409, "orderException", "A minimum order of " + currency + money(minimum) + " is required for delivery.");
            }
            if (orderTotal < Double.parseDouble(outlet.getString("minimumOrderValueForFreeDelivery"))) {
                deliveryCharges = cents(Double.parseDouble(outlet.getString("deliveryCharges")));
            }
            JSONObject address = null;
            if (customer != null) {
                JSONArray all = customer.getJSONArray("addresses");
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getInt("id") == req.num("CustomerAddressId")) {
                        address = all.getJSONObject(i);
                    }
                }
            } else if (!guest.getJSONObject("address").getString("address").trim().isEmpty()) {
                address = guest.getJSONObject("address");
            }
            if (address == null) {
                throw new Refusal(409, "orderException", "Please choose a delivery address.");
            }
            deliveryAddress = addressLine(address);
        }
        JSONObject person = customer != null ? customer : guest;
        return new JSONObject().put("batchNo", newBatch()).put("orderId", "0")
                .put("userName", person.getString("userName")).put("email", person.getString("email"))
                .put("mobileNo", person.getString("mobile")).put("deliveryAddress", deliveryAddress)
                .put("orderDeliveryOption", delivery ? "Delivery" : "Pickup").put("note", req.str("note"))
                .put("currency", currency).put("orderTotal", orderTotal)
                .put("applicableCouponDiscount", couponDiscount).put("applicableRewardPointsDiscount", rewardDiscount)
                .put("freshRewardPoints", fresh).put("orderTotalAfterCoupon_RewardPointDiscount", afterDiscount)
                .put("deliveryCharges", deliveryCharges)
                .put("orderTotalWithTax", cents(afterDiscount + taxTotal + deliveryCharges))
                .put("taxesList", taxes).put("orderItemsList", lines)
                // kept for the stored order, left out of answers
                .put("outletId", outlet.getInt("id")).put("outletName", outletName)
                .put("customerId", customer == null ? 0 : customer.getInt("id"))
                .put("scheduleOrderDate", schedule).put("timeslot", schedule.isEmpty() ? "" : req.str("Timeslot"));
    }

    private static final String[] INTERNAL = {"outletId", "outletName", "customerId", "scheduleOrderDate", "timeslot",
            "id", "orderDate", "payments", "status"};

    private JSONObject answerOf(JSONObject order) throws Exception {
        JSONObject copy = new JSONObject(order.toString());
        for (String key : INTERNAL) {
            copy.remove(key);
        }
        return copy;
    }

    private JSONObject createOrder(ApiServer.Request req, JSONObject customer, JSONObject guest) throws Exception {
        JSONObject order = price(req, customer, guest);
        double tip;
        try {
            tip = cents(Double.parseDouble(req.str("TipAmount").replaceAll("[^0-9.]", "")));
        } catch (NumberFormatException e) {
            tip = 0;
        }
        int id = orders.size() + 1;
        order.put("id", id).put("orderId", "CP-" + (1000 + id)).put("orderDate", nowUtc())
                .put("tipId", req.num("tipId")).put("tipAmount", tip)
                .put("totalPayableAmount", cents(order.getDouble("orderTotalWithTax") + tip))
                .put("payments", new JSONArray()).put("status", "Awaiting payment");
        if (customer != null) {
            customer.put("balanceRewardPoints", cents(customer.getDouble("balanceRewardPoints")
                    - order.getDouble("applicableRewardPointsDiscount")));
        }
        orders.add(order);
        return order;
    }

    /** Records the payment of an order; with credit, the customer gets its fresh reward points. */
    private void pay(JSONObject order, String mode, boolean credit) throws Exception {
        if (order.getJSONArray("payments").length() > 0) {
            throw new Refusal(409, "message", "Order " + order.getString("orderId") + " is already paid.");
        }
        order.getJSONArray("payments").put(new JSONObject().put("paymode", mode).put("amount", order.getDouble("totalPayableAmount")));
        order.put("status", "Placed");
        for (JSONObject c : customers) {
            if (credit && c.getInt("id") == order.getInt("customerId")) {
                c.put("balanceRewardPoints", cents(c.getDouble("balanceRewardPoints") + order.getDouble("freshRewardPoints")));
            }
        }
    }

    private ApiServer.Reply cashPayment(ApiServer.Request req) throws Exception {
        JSONObject order = order(req.str("BatchNo"));
        pay(order, "Cash", true);
        return ok(new JSONObject().put("batchNo", order.getString("batchNo")).put("orderId", order.getString("orderId"))
                .put("message", "Your order has been placed."));
    }

    private JSONObject order(String batchNo) throws Exception {
        for (JSONObject o : orders) {
            if (o.getString("batchNo").equalsIgnoreCase(batchNo.trim())) {
                return o;
            }
        }
        throw new Refusal(409, "message", "No order with batch number " + batchNo + ".");
    }

    private ApiServer.Reply myOrders(JSONObject customer) throws Exception {
        JSONArray out = new JSONArray();
        for (int i = orders.size() - 1; i >= 0; i--) {
            JSONObject o = orders.get(i);
            if (o.getInt("customerId") == customer.getInt("id")) {
                out.put(new JSONObject().put("id", o.getInt("id")).put("orderId", o.getString("orderId"))
                        .put("orderDate", o.getString("orderDate")).put("orderAmount", o.getDouble("totalPayableAmount"))
                        .put("currency", o.getString("currency")).put("batchNo", o.getString("batchNo"))
                        .put("orderDeliveryStatus", o.getString("status")).put("outletName", o.getString("outletName")));
            }
        }
        return ok(out);
    }

    private ApiServer.Reply viewOrder(JSONObject o) throws Exception {
        JSONArray taxes = new JSONArray();
        JSONArray taxList = o.getJSONArray("taxesList");
        for (int i = 0; i < taxList.length(); i++) {
            taxes.put(new JSONObject().put("taxName", taxList.getJSONObject(i).getString("taxName"))
                    .put("amount", taxList.getJSONObject(i).getDouble("amount")));
        }
        JSONArray details = new JSONArray();
        JSONArray lines = o.getJSONArray("orderItemsList");
        for (int i = 0; i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            JSONArray addons = new JSONArray();
            JSONArray groups = line.getJSONArray("addons");
            for (int g = 0; g < groups.length(); g++) {
                JSONArray selected = groups.getJSONObject(g).getJSONArray("addonsSelected");
                for (int k = 0; k < selected.length(); k++) {
                    addons.put(new JSONObject().put("addonname", selected.getJSONObject(k).getString("name"))
                            .put("price", selected.getJSONObject(k).getDouble("price")));
                }
            }
            details.put(new JSONObject().put("itemname", line.getString("itemName")).put("unitprice", line.getDouble("unitPrice"))
                    .put("unitsordered", line.getInt("units")).put("total", line.getDouble("itemTotal")).put("orderaddons", addons));
        }
        String schedule = o.getString("scheduleOrderDate");
        return ok(new JSONObject().put("orderid", o.getString("orderId")).put("orderdate", o.getString("orderDate"))
                .put("orderdeliveryoption", o.getString("orderDeliveryOption")).put("outletName", o.getString("outletName"))
                .put("currency", o.getString("currency")).put("note", o.getString("note"))
                .put("scheduleorderdate", schedule.isEmpty() ? "" : schedule + " " + o.getString("timeslot"))
                .put("orderamount", o.getDouble("orderTotal")).put("coupondiscount", o.getDouble("applicableCouponDiscount"))
                .put("rewardpointdiscount", o.getDouble("applicableRewardPointsDiscount"))
                .put("freshrewardpoints", o.getDouble("freshRewardPoints")).put("deliverycharges", o.getDouble("deliveryCharges"))
                .put("ordertotalwithtax", o.getDouble("orderTotalWithTax")).put("orderTipAmount", o.getDouble("tipAmount"))
                .put("totalPayableAmount", o.getDouble("totalPayableAmount")).put("orderpayments", o.getJSONArray("payments"))
                .put("ordertaxes", taxes)
                .put("customer", new JSONArray().put(new JSONObject().put("username", o.getString("userName"))
                        .put("email", o.getString("email")).put("mobileno", o.getString("mobileNo"))
                        .put("deliveryaddress", o.getString("deliveryAddress"))))
                .put("orderdetails", details));
    }

    private ApiServer.Reply orderLines(JSONObject customer, ApiServer.Request req) throws Exception {
        for (JSONObject o : orders) {
            boolean match = o.getInt("id") == req.num("orderId") || o.getString("orderId").equalsIgnoreCase(req.str("orderId").trim());
            if (match && o.getInt("customerId") == customer.getInt("id")) {
                JSONArray out = new JSONArray();
                JSONArray lines = o.getJSONArray("orderItemsList");
                for (int i = 0; i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    String note = line.getString("note");
                    out.put(new JSONObject().put("menuName", line.getString("itemName")).put("unitOrdered", line.getInt("units"))
                            .put("totalAmount", line.getDouble("itemTotal")).put("currency", o.getString("currency"))
                            .put("note", note.isEmpty() ? JSONObject.NULL : note));
                }
                return ok(out);
            }
        }
        throw new Refusal(409, "message", "No order " + req.str("orderId") + " in your orders.");
    }

    // ---- payment pages ----

    private ApiServer.Reply paymentPage(String path, ApiServer.Request req) throws Exception {
        JSONObject order;
        try {
            order = order(req.str("batchNo"));
        } catch (Refusal r) {
            return ApiServer.Reply.html(404, page("Unknown order", r.getMessage()));
        }
        JSONObject outlet = outlet(order.getInt("outletId"));
        String success = outlet.getString("paymentSuccessHint");
        String failed = outlet.getString("paymentFailedHint");
        String amount = order.getString("currency") + money(order.getDouble("totalPayableAmount"));
        if (path.contains(success.toLowerCase(Locale.ROOT))) {
            try {
                pay(order, "Online", true);
            } catch (Refusal r) {
                return ApiServer.Reply.html(409, page("Already paid", r.getMessage()));
            }
            return ApiServer.Reply.html(200, page("Payment received", "Thank you. " + amount + " paid for order " + order.getString("orderId") + "."));
        }
        if (path.contains(failed.toLowerCase(Locale.ROOT))) {
            return ApiServer.Reply.html(200, page("Payment cancelled", "Order " + order.getString("orderId") + " is not paid."));
        }
        String batch = "?batchNo=" + order.getString("batchNo");
        return ApiServer.Reply.html(200, page(outlet.getString("outletName"), "Order " + order.getString("orderId") + ": " + amount
                + "</p><p><a id=\"pay\" href=\"/payment/" + success + batch + "\">Pay " + amount + "</a> "
                + "<a id=\"cancel\" href=\"/payment/" + failed + batch + "\">Cancel</a>"));
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><title>" + title + "</title></head><body><h3>" + title + "</h3><p>" + body + "</p></body></html>";
    }

    // ---- helpers ----

    private JSONObject menuItem(JSONObject outlet, int itemId) throws Exception {
        JSONArray menu = outlet.getJSONArray("menu");
        for (int i = 0; i < menu.length(); i++) {
            JSONArray items = menu.getJSONObject(i).getJSONArray("items");
            for (int j = 0; j < items.length(); j++) {
                if (items.getJSONObject(j).getInt("itemId") == itemId) {
                    return items.getJSONObject(j);
                }
            }
        }
        return null;
    }

    /** The ids of an ordered item's add-ons: from its "addons" groups, else from "addonsSelected". */
    private static List<Integer> selectedAddons(JSONObject item) throws Exception {
        List<Integer> ids = new ArrayList<>();
        JSONArray groups = item.optJSONArray("addons");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            JSONArray addons = groups.getJSONObject(i).optJSONArray("addons");
            for (int j = 0; addons != null && j < addons.length(); j++) {
                ids.add(addons.getJSONObject(j).optInt("id"));
            }
        }
        JSONArray selected = item.optJSONArray("addonsSelected");
        for (int i = 0; ids.isEmpty() && selected != null && i < selected.length(); i++) {
            ids.add(selected.optInt(i));
        }
        return ids;
    }

    /** The group and the add-on with that id on a menu item, or null. */
    private static JSONObject[] addon(JSONObject menuItem, int id) throws Exception {
        JSONArray groups = menuItem.getJSONArray("addons");
        for (int i = 0; i < groups.length(); i++) {
            JSONArray addons = groups.getJSONObject(i).getJSONArray("addons");
            for (int j = 0; j < addons.length(); j++) {
                if (addons.getJSONObject(j).getInt("id") == id) {
                    return new JSONObject[] {groups.getJSONObject(i), addons.getJSONObject(j)};
                }
            }
        }
        return null;
    }

    private JSONObject coupon(String code, int outletId) throws Exception {
        JSONArray all = data.getJSONArray("coupons");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (c.getString("couponCode").equalsIgnoreCase(code) && contains(c.getJSONArray("outletIds"), outletId)) {
                return c;
            }
        }
        return null;
    }

    private static boolean contains(JSONArray ids, int id) {
        for (int i = 0; i < ids.length(); i++) {
            if (ids.optInt(i) == id) {
                return true;
            }
        }
        return false;
    }

    private static int indexOf(JSONArray list, String key, int id, String what) throws Exception {
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt(key) == id) {
                return i;
            }
        }
        throw new Refusal(409, "message", "No " + what + " with id " + id + ".");
    }

    private String newBatch() {
        return "B" + (100001 + lastBatch++);
    }

    private static String nowUtc() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(UTC);
    }

    private static double cents(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String money(double value) {
        return String.format(Locale.ROOT, "%.2f", value);
    }

    private static ApiServer.Reply ok(Object json) {
        return ApiServer.Reply.json(200, json.toString());
    }
}
