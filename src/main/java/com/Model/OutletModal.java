/*
 * Holds one outlet's settings: contact and location text, ordering options, payment and tip flags,
 * delivery thresholds, payment result texts, and a list of ThirdPartyDelivery services. Its
 * compareTo orders outlets by the sequence field, so sorting a list with Collections.sort or
 * List.sort yields outlets in ascending sequence. Every flag defaults to false, every string
 * defaults to "", and the service list defaults to empty. Callers therefore see an outlet that was
 * never configured as closed, with no payment methods and no services. No field is derived from
 * another, so related values such as a radius and its metric must be set together by the caller.
 */
package com.Model;

import java.util.ArrayList;

/**
 * An outlet of the restaurant with its ordering, payment and delivery settings.
 */
public class OutletModal implements Comparable<OutletModal> {
    /**
     * Sorting does not use this id. Two outlets with different ids but the same sequence compare
     * as 0.
     */
    private int id;
    private String guid = "";
    private String outletName = "";
    private String ownerName = "";
    private String email = "";
    private String mobile1 = "";
    private String mobile2 = "";
    private String address = "";
    private String cityId = "";
    private String cityList = "";
    private String state = "";
    private String stateList = "";
    private String countryId = "";
    private String countryList = "";
    private String timeZoneMasterId = "";
    private String timeZoneMasterList = "";
    private String zipCode = "";
    private String mapLocatin = "";
    private String description = "";
    /**
     * The option text and its display title, orderDeliveryOptionTitle, are stored separately.
     * Changing one leaves the other unchanged.
     */
    private String orderDeliveryOption = "";
    /**
     * The scheudleOrder flag defaults to false and is stored only as given.
     */
    private boolean scheudleOrder;
    private boolean event;
    private boolean bookTable;
    /**
     * The cash, squareUp and payPal flags are independent and can all be false at once. Code that
     * builds payment choices from them must handle an empty set.
     */
    private boolean cash;
    private boolean squareUp;
    private boolean payPal;
    /**
     * tip and customTip are set separately, so customTip can be true while tip is false. Nothing
     * here links the two.
     */
    private boolean tip;
    private boolean customTip;
    private boolean guestUser;
    /**
     * This flag defaults to false, so an outlet whose open flag was never set reads as closed.
     */
    private boolean open;
    private boolean coupon;
    /**
     * The delivery charge and both minimum order values are text, not numbers. A check such as
     * "order total at least minimumOrderValueForDelivery" must parse them first, and an unset
     * value is "".
     */
    private String deliveryCharges = "";
    private String minimumOrderValueForFreeDelivery = "";
    private String minimumOrderValueForDelivery = "";
    /**
     * The radius and its metric are stored as separate strings. Using the radius requires reading
     * both, and neither is parsed here.
     */
    private String orderDeliveryRadius = "";
    private String orderDeliveryRadiusMetric = "";
    /**
     * deliveryTime and takeOutTime are text kept exactly as given, with no unit attached in this
     * class.
     */
    private String deliveryTime = "";
    private String takeOutTime = "";
    private String currency = "";
    private String menuLevel = "";
    /**
     * onDelivery and onPickup are text values set independently of orderDeliveryOption. They are
     * not checked against it.
     */
    private String onDelivery = "";
    private String onPickup = "";
    /**
     * The payment link and the two result strings are stored exactly as given. This class does not
     * parse or check them.
     */
    private String paymentLink = "";
    private String paymentSuccess = "";
    private String paymentFailed = "";
    /**
     * This is the only sort key, and it defaults to 0. Outlets never given a sequence sort ahead
     * of those with positive values. List.sort is stable, so outlets with equal sequence keep
     * their original relative order.
     */
    private int sequence;
    /**
     * thirdPartyEnableRealValue and thirdPartyEnable are separate flags, each changed only by its
     * own setter. Setting one never updates the other.
     */
    private boolean thirdPartyEnableRealValue;
    private boolean thirdPartyEnable;
    private String thirdPartyMsg = "";
    /**
     * The list starts empty and its getter returns this same list, so services can be added to it
     * in place.
     */
    private ArrayList<ThirdPartyDelivery> serviceList = new ArrayList<>();
    private String orderDeliveryOptionTitle = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile1() {
        return mobile1;
    }

    public void setMobile1(String mobile1) {
        this.mobile1 = mobile1;
    }

    public String getMobile2() {
        return mobile2;
    }

    public void setMobile2(String mobile2) {
        this.mobile2 = mobile2;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public void setCityList(String cityList) {
        this.cityList = cityList;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStateList(String stateList) {
        this.stateList = stateList;
    }

    public void setCountryId(String countryId) {
        this.countryId = countryId;
    }

    public void setCountryList(String countryList) {
        this.countryList = countryList;
    }

    public void setTimeZoneMasterId(String timeZoneMasterId) {
        this.timeZoneMasterId = timeZoneMasterId;
    }

    public void setTimeZoneMasterList(String timeZoneMasterList) {
        this.timeZoneMasterList = timeZoneMasterList;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setMapLocatin(String mapLocatin) {
        this.mapLocatin = mapLocatin;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getOrderDeliveryOption() {
        return orderDeliveryOption;
    }

    public void setOrderDeliveryOption(String orderDeliveryOption) {
        this.orderDeliveryOption = orderDeliveryOption;
    }

    public boolean isScheudleOrder() {
        return scheudleOrder;
    }

    public void setScheudleOrder(boolean scheudleOrder) {
        this.scheudleOrder = scheudleOrder;
    }

    public void setEvent(boolean event) {
        this.event = event;
    }

    public void setBookTable(boolean bookTable) {
        this.bookTable = bookTable;
    }

    public boolean isCash() {
        return cash;
    }

    public void setCash(boolean cash) {
        this.cash = cash;
    }

    public boolean isSquareUp() {
        return squareUp;
    }

    public void setSquareUp(boolean squareUp) {
        this.squareUp = squareUp;
    }

    public boolean isPayPal() {
        return payPal;
    }

    public void setPayPal(boolean payPal) {
        this.payPal = payPal;
    }

    public boolean isTip() {
        return tip;
    }

    public void setTip(boolean tip) {
        this.tip = tip;
    }

    public boolean isCustomTip() {
        return customTip;
    }

    public void setCustomTip(boolean customTip) {
        this.customTip = customTip;
    }

    public boolean isGuestUser() {
        return guestUser;
    }

    public void setGuestUser(boolean guestUser) {
        this.guestUser = guestUser;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getMinimumOrderValueForFreeDelivery() {
        return minimumOrderValueForFreeDelivery;
    }

    public void setMinimumOrderValueForFreeDelivery(String minimumOrderValueForFreeDelivery) {
        this.minimumOrderValueForFreeDelivery = minimumOrderValueForFreeDelivery;
    }

    public String getMinimumOrderValueForDelivery() {
        return minimumOrderValueForDelivery;
    }

    public void setMinimumOrderValueForDelivery(String minimumOrderValueForDelivery) {
        this.minimumOrderValueForDelivery = minimumOrderValueForDelivery;
    }

    public String getOrderDeliveryRadius() {
        return orderDeliveryRadius;
    }

    public void setOrderDeliveryRadius(String orderDeliveryRadius) {
        this.orderDeliveryRadius = orderDeliveryRadius;
    }

    public String getOrderDeliveryRadiusMetric() {
        return orderDeliveryRadiusMetric;
    }

    public void setOrderDeliveryRadiusMetric(String orderDeliveryRadiusMetric) {
        this.orderDeliveryRadiusMetric = orderDeliveryRadiusMetric;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getTakeOutTime() {
        return takeOutTime;
    }

    public void setTakeOutTime(String takeOutTime) {
        this.takeOutTime = takeOutTime;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getMenuLevel() {
        return menuLevel;
    }

    public void setMenuLevel(String menuLevel) {
        this.menuLevel = menuLevel;
    }

    public String getOnDelivery() {
        return onDelivery;
    }

    public void setOnDelivery(String onDelivery) {
        this.onDelivery = onDelivery;
    }

    public String getOnPickup() {
        return onPickup;
    }

    public void setOnPickup(String onPickup) {
        this.onPickup = onPickup;
    }

    public String getPaymentLink() {
        return paymentLink;
    }

    public void setPaymentLink(String paymentLink) {
        this.paymentLink = paymentLink;
    }

    public String getPaymentSuccess() {
        return paymentSuccess;
    }

    public void setPaymentSuccess(String paymentSuccess) {
        this.paymentSuccess = paymentSuccess;
    }

    public String getPaymentFailed() {
        return paymentFailed;
    }

    public void setPaymentFailed(String paymentFailed) {
        this.paymentFailed = paymentFailed;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public boolean isThirdPartyEnableRealValue() {
        return thirdPartyEnableRealValue;
    }

    public void setThirdPartyEnableRealValue(boolean thirdPartyEnableRealValue) {
        this.thirdPartyEnableRealValue = thirdPartyEnableRealValue;
    }

    public boolean isThirdPartyEnable() {
        return thirdPartyEnable;
    }

    public void setThirdPartyEnable(boolean thirdPartyEnable) {
        this.thirdPartyEnable = thirdPartyEnable;
    }

    public String getThirdPartyMsg() {
        return thirdPartyMsg;
    }

    public void setThirdPartyMsg(String thirdPartyMsg) {
        this.thirdPartyMsg = thirdPartyMsg;
    }

    public ArrayList<ThirdPartyDelivery> getServiceList() {
        return serviceList;
    }

    /**
     * The caller's list is stored by reference, not copied. Later changes made through either
     * reference show in both.
     */
    public void setServiceList(ArrayList<ThirdPartyDelivery> serviceList) {
        this.serviceList = serviceList;
    }

    public String getOrderDeliveryOptionTitle() {
        return orderDeliveryOptionTitle;
    }

    public void setOrderDeliveryOptionTitle(String orderDeliveryOptionTitle) {
        this.orderDeliveryOptionTitle = orderDeliveryOptionTitle;
    }

    /**
     * Outlets sort by their sequence number, lowest first.
     */
    @Override
    public int compareTo(OutletModal other) {
        // Comparing with < and == avoids the overflow of sequence - other.sequence; for example,
        // Integer.MIN_VALUE - 1 would wrap to a positive number. Sequences 2 and 5 give -1, 5 and
        // 5 give 0, and 5 and 2 give 1, matching Integer.compare. Because outlets with equal
        // sequence compare as 0, a TreeSet or TreeMap keyed on them keeps only one. A null
        // argument throws NullPointerException.
        return sequence < other.sequence ? -1 : (sequence == other.sequence ? 0 : 1);
    }
}
