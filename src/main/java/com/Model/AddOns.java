/*
 * Holds one add-on group: a mutable name and a live list of AddOnsItem choices that callers fill
 * in place through the getter.
 */
package com.Model;

import java.util.ArrayList;

/**
 * A named group of add-on choices of a menu item.
 */
public class AddOns {
    private String name = "";
    /**
     * There is no setter, and getAddOnItemList returns this same list rather than a copy, so it
     * never becomes null.
     */
    private ArrayList<AddOnsItem> addOnItemList = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<AddOnsItem> getAddOnItemList() {
        return addOnItemList;
    }
}
