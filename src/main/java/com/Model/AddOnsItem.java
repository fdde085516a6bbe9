/*
 * A plain mutable record of one add-on choice: an id, a display name, a price held as a double,
 * and a selection flag that stays false until setAddToCart(true) is called.
 */
package com.Model;

/**
 * One add-on choice of a menu item. addToCart marks it as selected.
 */
public class AddOnsItem {
    private int addonItemId;
    private String name = "";
    private double price;
    /**
     * This is set on each item separately; nothing in this class limits how many items of one
     * AddOns group may be marked at once.
     */
    private boolean addToCart;

    public int getAddonItemId() {
        return addonItemId;
    }

    public void setAddonItemId(int addonItemId) {
        this.addonItemId = addonItemId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isAddToCart() {
        return addToCart;
    }

    public void setAddToCart(boolean addToCart) {
        this.addToCart = addToCart;
    }
}
