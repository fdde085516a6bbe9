/*
 * Holds one order summary: restaurant and customer details, delivery choice and note, the money
 * amounts as text, the allowed payment and tip flags, and lists of taxes, items and tips. Rows are
 * made with clone(), which copies each field reference. Each row can then take its own viewType
 * and index while sharing taxList, itemsBeanArrayList and tipList with the original and with every
 * other clone. The tip state is tipList together with selectedTipIndex, tipId, tipAmount and
 * calculatedTip. All of these are set separately, so a caller that changes one must update the
 * others.
 */
package com.Model;

import java.util.ArrayList;

/**
 * An order as the server previews or reports it. Each row of the confirmation and order screens
 * is a clone of one bean with its own viewType and index.
 */
public class ConfirmOrderBean implements Cloneable {
    /**
     * Both viewType and index default to 0, so a clone that is never given its own values shows up
     * as the first row of type 0.
     */
    private int viewType;
    private int index;
    private String restName = "";
    private String restAddress = "";
    private String dateTiming = "";
    private String batchNo = "";
    private String orderId = "";
    private String orderDate = "";
    private String outletName = "";
    private String scheduleOrderDate = "";
    private String userName = "";
    private String email = "";
    private String mobileNo = "";
    private String deliveryAddress = "";
    private String deliveryOption = "";
    private String note = "";
    private String currency = "";
    private String paymentMode = "";
    /**
     * The amounts from orderTotal down to toPay are kept exactly as strings and are never parsed
     * in this class. Any sum or comparison must convert them first, and each one starts as an
     * empty string, not null.
     */
    private String orderTotal = "";
    private String applicableCouponDiscount = "";
    private String applicableRewardPointsDiscount = "";
    private String freshRewardPoints = "";
    private String orderTotalAfterCoupon_RewardPointDiscount = "";
    private String deliveryCharges = "";
    private String orderTotalWithTax = "";
    private String toPay = "";
    /**
     * The coupon, cash, squareUp, payPal, tip and customTip flags all default to false and are set
     * independently. Nothing here requires at least one payment flag to be true.
     */
    private boolean coupon;
    private boolean cash;
    private boolean squareUp;
    private boolean payPal;
    private boolean tip;
    private boolean customTip;
    /**
     * taxList, itemsBeanArrayList and tipList start as empty lists, so their getters never return
     * null unless a setter was passed null.
     */
    private ArrayList<TaxBean> taxList = new ArrayList<>();
    private ArrayList<MenuItemsBean> itemsBeanArrayList = new ArrayList<>();
    /**
     * This flag is plain state that defaults to false. Because it is a primitive, clone() copies
     * it, so setting it on one row leaves the others unchanged.
     */
    private boolean progress;
    private ArrayList<TipModel> tipList = new ArrayList<>();
    private String tipAmount = "";
    private int tipId;
    /**
     * A value of -1 means no entry of tipList is chosen. Valid choices run from 0 to
     * tipList.size() - 1, so check for -1 before indexing. For example, with three tips the
     * allowed values are -1, 0, 1 and 2.
     */
    private int selectedTipIndex = -1;
    /**
     * This and tipAmount are text that is stored but never computed here. Whoever changes
     * selectedTipIndex or the tip amount must also refresh calculatedTip.
     */
    private String calculatedTip = "";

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

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getOrderDate() {
        return orderDate;
    }

    public void setOrderDate(String orderDate) {
        this.orderDate = orderDate;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public String getScheduleOrderDate() {
        return scheduleOrderDate;
    }

    public void setScheduleOrderDate(String scheduleOrderDate) {
        this.scheduleOrderDate = scheduleOrderDate;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobileNo(String mobileNo) {
        this.mobileNo = mobileNo;
    }

    public String getDeliveryAddress() {
        return deliveryAddress;
    }

    public void setDeliveryAddress(String deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public String getDeliveryOption() {
        return deliveryOption;
    }

    public void setDeliveryOption(String deliveryOption) {
        this.deliveryOption = deliveryOption;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public String getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(String orderTotal) {
        this.orderTotal = orderTotal;
    }

    public String getApplicableCouponDiscount() {
        return applicableCouponDiscount;
    }

    public void setApplicableCouponDiscount(String applicableCouponDiscount) {
        this.applicableCouponDiscount = applicableCouponDiscount;
    }

    public String getApplicableRewardPointsDiscount() {
        return applicableRewardPointsDiscount;
    }

    public void setApplicableRewardPointsDiscount(String applicableRewardPointsDiscount) {
        this.applicableRewardPointsDiscount = applicableRewardPointsDiscount;
    }

    public String getFreshRewardPoints() {
        return freshRewardPoints;
    }

    public void setFreshRewardPoints(String freshRewardPoints) {
        this.freshRewardPoints = freshRewardPoints;
    }

    public String getOrderTotalAfterCoupon_RewardPointDiscount() {
        return orderTotalAfterCoupon_RewardPointDiscount;
    }

    public void setOrderTotalAfterCoupon_RewardPointDiscount(String orderTotalAfterCoupon_RewardPointDiscount) {
        this.orderTotalAfterCoupon_RewardPointDiscount = orderTotalAfterCoupon_RewardPointDiscount;
    }

    public String getDeliveryCharges() {
        return deliveryCharges;
    }

    public void setDeliveryCharges(String deliveryCharges) {
        this.deliveryCharges = deliveryCharges;
    }

    public String getOrderTotalWithTax() {
        return orderTotalWithTax;
    }

    public void setOrderTotalWithTax(String orderTotalWithTax) {
        this.orderTotalWithTax = orderTotalWithTax;
    }

    public String getToPay() {
        return toPay;
    }

    public void setToPay(String toPay) {
        this.toPay = toPay;
    }

    public boolean isCoupon() {
        return coupon;
    }

    public void setCoupon(boolean coupon) {
        this.coupon = coupon;
    }

    public void setCash(boolean cash) {
        this.cash = cash;
    }

    public void setSquareUp(boolean squareUp) {
        this.squareUp = squareUp;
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

    public ArrayList<TaxBean> getTaxList() {
        return taxList;
    }

    /**
     * The given list is stored as is, not copied. Later changes made through the caller's
     * reference show here, and in every clone made after this call.
     */
    public void setTaxList(ArrayList<TaxBean> taxList) {
        this.taxList = taxList;
    }

    public ArrayList<MenuItemsBean> getItemsBeanArrayList() {
        return itemsBeanArrayList;
    }

    /**
     * The list is stored by reference. Clones taken afterwards share it, so adding an item through
     * any one of them shows in all of them.
     */
    public void setItemsBeanArrayList(ArrayList<MenuItemsBean> itemsBeanArrayList) {
        this.itemsBeanArrayList = itemsBeanArrayList;
    }

    public boolean isProgress() {
        return progress;
    }

    public void setProgress(boolean progress) {
        this.progress = progress;
    }

    public ArrayList<TipModel> getTipList() {
        return tipList;
    }

    /**
     * The list is stored by reference. Replacing it does not reset selectedTipIndex, so an index
     * chosen for the old list may now point past the end of the new one.
     */
    public void setTipList(ArrayList<TipModel> tipList) {
        this.tipList = tipList;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public int getSelectedTipIndex() {
        return selectedTipIndex;
    }

    /**
     * No range check is made here. The caller must pass -1 or a valid index into tipList.
     */
    public void setSelectedTipIndex(int selectedTipIndex) {
        this.selectedTipIndex = selectedTipIndex;
    }

    public String getCalculatedTip() {
        return calculatedTip;
    }

    public void setCalculatedTip(String calculatedTip) {
        this.calculatedTip = calculatedTip;
    }

    /**
     * A shallow copy: the copy shares the lists of this bean.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // The Cloneable check in Object.clone passes because the class implements Cloneable, so
        // CloneNotSupportedException is not thrown from here, although callers must still catch or
        // declare it. Assigning a new String, int or boolean to a clone leaves the original
        // unchanged. Calling add on a clone's list changes the list that all of them share.
        return super.clone();
    }
}
