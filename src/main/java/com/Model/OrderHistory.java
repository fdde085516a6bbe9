/*
 * Holds one order-history entry as plain mutable fields. Every value except id is a string that
 * starts out empty, and none of them is parsed or checked here. This means orderDate order, amount
 * sums and status tests all need conversion or string comparison by the caller.
 */
package com.Model;

/**
 * One entry of the customer's order history.
 */
public class OrderHistory {
    private int id;
    private String orderId = "";
    private String orderDate = "";
    /**
     * The amount is kept as text, with its currency in a separate field. Totalling several entries
     * means parsing each orderAmount first, and an unset entry holds "" rather than "0".
     */
    private String orderAmount = "";
    private String currency = "";
    private String batchNo = "";
    /**
     * The status is kept as free text, exactly as set. This class enforces no fixed set of values.
     */
    private String deliveryStatus = "";
    private String outletName = "";

    public void setId(int id) {
        this.id = id;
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

    public String getOrderAmount() {
        return orderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        this.orderAmount = orderAmount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(String deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public String getOutletName() {
        return outletName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }
}
