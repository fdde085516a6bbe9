/*
 * Holds one row of the menu or cart. Each kind of row fills only its own group of fields and
 * leaves the rest at their defaults: "" for strings, 0 or false for primitives, and empty lists.
 * Prices are doubles and delivery settings are text, and this class computes none of them from the
 * others. A caller must keep qty, unitPrice, calculatedPrice, the add-on selections and totalPrice
 * consistent itself. The two list fields are handed out and stored by reference, so edits made
 * through a getter change this bean's own data.
 */
package com.Model;

import java.util.ArrayList;

/**
 * A row of the menu or the cart. viewType 0 is a menu item with its quantity, price and add-ons;
 * the cart's other rows (restaurant header, reward credits, coupon, addresses, delivery option,
 * delivery note) use the fields of their own kind. index is the row's position in the cart list.
 */
public class MenuItemsBean {
    private int id;
    private String itemName = "";
    private String description = "";
    private String note = "";
    /**
     * The quantity starts at 0 and is not checked, so negative values are stored as given.
     */
    private int qty;
    private double unitPrice;
    /**
     * calculatedPrice is stored separately from unitPrice and qty and is never derived from them
     * here. After changing the quantity or an add-on's addToCart flag, the caller must set it
     * again. For example, setting qty from 1 to 2 leaves calculatedPrice unchanged.
     */
    private double calculatedPrice;
    private String totalPrice = "";
    private boolean onPrintedPrice;
    private String currency = "";
    private int viewType;
    /**
     * The row position is kept only as given. Inserting or removing rows does not renumber the
     * rows after it, so the caller must reset their index values.
     */
    private int index;
    private boolean addToCart;
    /**
     * The list starts empty and its getter returns the same list object, so add-on groups can be
     * added to it in place.
     */
    private ArrayList<AddOns> addOnsList = new ArrayList<>();
    private String restName = "";
    private String restAddress = "";
    private String dateTiming = "";
    private boolean progress;
    /**
     * Credits are kept as text and are not parsed here.
     */
    private String credits = "";
    private int wsStatus;
    /**
     * creditApply and couponApply are independent flags. Nothing here stops both from being true
     * at once.
     */
    private boolean creditApply;
    private boolean couponApply;
    private int couponId;
    private String couponCode = "";
    private String deliveryOption = "";
    /**
     * This flag defaults to false and is not linked to the deliveryOption text. The caller must
     * keep the two consistent.
     */
    private boolean pickupSelected;
    private String readyTime = "";
    /**
     * The delivery charge, minimum order, delivery time and radius values are all text stored
     * exactly as given. Comparing an order total with minOrderForDelivery or minOrderFreeDelivery
     * requires parsing them first.
     */
    private String deliveryChargs = "";
    private String minOrderForDelivery = "";
    private String minOrderFreeDelivery = "";
    private String deliveryTime = "";
    private String deliveryRadis = "";
    private String deliveryRadisMilis = "";
    private String deliveryOptionAvailable = "";
    /**
     * The list starts empty. AddressBean sorts by id, so sorting this list with Collections.sort
     * puts addresses in ascending id order.
     */
    private ArrayList<AddressBean> addressBeanArrayList = new ArrayList<>();
    private String deliveryNote = "";

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public int getQty() {
        return qty;
    }

    public void setQty(int qty) {
        this.qty = qty;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public double getCalculatedPrice() {
        return calculatedPrice;
    }

    public void setCalculatedPrice(double calculatedPrice) {
        this.calculatedPrice = calculatedPrice;
    }

    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }

    public void setOnPrintedPrice(boolean onPrintedPrice) {
        this.onPrintedPrice = onPrintedPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isAddToCart() {
        return addToCart;
    }

    public void setAddToCart(boolean addToCart) {
        this.addToCart = addToCart;
    }

    public ArrayList<AddOns> getAddOnsList() {
        return addOnsList;
    }

    /**
     * The caller's list is stored by reference, not copied. Later edits made through either
     * reference affect this row.
     */
    public void setAddOnsList(ArrayList<AddOns> addOnsList) {
        this.addOnsList = addOnsList;
    }

    public String getRestName() {
        return restName;
    }

    public void setRestName(String restName) {
        this.restName = restName;
    }

    public String getRestAddress() {
        return restAddress;
    }

    public void setRestAddress(String restAddress) {
        this.restAddress = restAddress;
    }

    public String getDateTiming() {
        return dateTiming;
    }

    public void setDateTiming(String dateTiming) {
        this.dateTiming = dateTiming;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public int getWsStatus() {
        return wsStatus;
    }

    public void setWsStatus(int wsStatus) {
        this.wsStatus = wsStatus;
    }

    public boolean isCreditApply() {
        return creditApply;
    }

    public void setCreditApply(boolean creditApply) {
        this.creditApply = creditApply;
    }

    public boolean isCouponApply() {
        return couponApply;
    }

    public void setCouponApply(boolean couponApply) {
        this.couponApply = couponApply;
    }

    public void setCouponId(int couponId) {
        this.couponId = couponId;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public boolean isPickupSelected() {
        return pickupSelected;
    }

    public void setPickupSelected(boolean pickupSelected) {
        this.pickupSelected = pickupSelected;
    }

    public String getReadyTime() {
        return readyTime;
    }

    public void setReadyTime(String readyTime) {
        this.readyTime = readyTime;
    }

    public String getDeliveryChargs() {
        return deliveryChargs;
    }

    public void setDeliveryChargs(String deliveryChargs) {
        this.deliveryChargs = deliveryChargs;
    }

    public String getMinOrderForDelivery() {
        return minOrderForDelivery;
    }

    public void setMinOrderForDelivery(String minOrderForDelivery) {
        this.minOrderForDelivery = minOrderForDelivery;
    }

    public String getMinOrderFreeDelivery() {
        return minOrderFreeDelivery;
    }

    public void setMinOrderFreeDelivery(String minOrderFreeDelivery) {
        this.minOrderFreeDelivery = minOrderFreeDelivery;
    }

    public String getDeliveryTime() {
        return deliveryTime;
    }

    public void setDeliveryTime(String deliveryTime) {
        this.deliveryTime = deliveryTime;
    }

    public String getDeliveryRadis() {
        return deliveryRadis;
    }

    public void setDeliveryRadis(String deliveryRadis) {
        this.deliveryRadis = deliveryRadis;
    }

    public String getDeliveryRadisMilis() {
        return deliveryRadisMilis;
    }

    public void setDeliveryRadisMilis(String deliveryRadisMilis) {
        this.deliveryRadisMilis = deliveryRadisMilis;
    }

    public String getDeliveryOptionAvailable() {
        return deliveryOptionAvailable;
    }

    public void setDeliveryOptionAvailable(String deliveryOptionAvailable) {
        this.deliveryOptionAvailable = deliveryOptionAvailable;
    }

    public ArrayList<AddressBean> getAddressBeanArrayList() {
        return addressBeanArrayList;
    }

    /**
     * The caller's list is stored by reference. Each AddressBean keeps its own selected flag, and
     * nothing here clears the flags of the other addresses.
     */
    public void setAddressBeanArrayList(ArrayList<AddressBean> addressBeanArrayList) {
        this.addressBeanArrayList = addressBeanArrayList;
    }

    public String getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(String deliveryNote) {
        this.deliveryNote = deliveryNote;
    }
}
