/*
 * Holds one item line of a past order. All five fields are strings that start as "", so their
 * getters never return null unless a setter was passed null.
 */
package com.Model;

/**
 * One item line of a past order: name, units ordered, total amount and note.
 */
public class OrderHistoryDetailBean {
    private String menuName = "";
    /**
     * The quantity is kept as text, not as an int. Summing units over several lines requires
     * parsing each value, and an unset line holds "".
     */
    private String unitOrdered = "";
    private String currency = "";
    /**
     * totalAmount is not computed from unitOrdered here. It is whatever text was set, and its
     * currency is stored separately.
     */
    private String totalAmount = "";
    private String note = "";

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getUnitOrdered() {
        return unitOrdered;
    }

    public void setUnitOrdered(String unitOrdered) {
        this.unitOrdered = unitOrdered;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
