/*
 * Holds one saved address: a title, the street text, a zip code, and country, state and city each
 * kept both as an id and as a display name, plus two flags. Its compareTo orders beans by id
 * ascending, so sorting a list with Collections.sort or List.sort puts lower ids first. equals is
 * not overridden, so two separate beans with the same id compare as 0 but are not equal; a TreeSet
 * would keep only one of them.
 */
package com.Model;

/**
 * A saved delivery address of the customer. Addresses sort by id, so they keep the order in
 * which they were added.
 */
public class AddressBean implements Comparable<AddressBean> {
    /**
     * This is the only sort key. A bean whose id was never set keeps 0 and sorts ahead of any bean
     * with a positive id.
     */
    private int id;
    private int customerID;
    private String title = "";
    private String address = "";
    /**
     * Each id and name pair is set separately, so a caller that changes countryID must also set
     * countryName itself. Nothing here keeps them in step.
     */
    private int countryID;
    private String countryName = "";
    private int stateID;
    private String stateName = "";
    private int cityId;
    private String cityName = "";
    private String zipCode = "";
    private boolean status;
    /**
     * Each address has its own selection flag, defaulting to false. Nothing here keeps only one
     * address selected, so a caller must clear the others.
     */
    private boolean selected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCustomerID(int customerID) {
        this.customerID = customerID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getCountryID() {
        return countryID;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public int getStateID() {
        return stateID;
    }

    public void setStateID(int stateID) {
        this.stateID = stateID;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int compareTo(AddressBean other) {
        // Comparing with < and == avoids the id - other.id idiom, which can overflow:
        // Integer.MIN_VALUE - 1 wraps to a positive number and gives the wrong order. For example,
        // ids 3 and 7 give -1, 7 and 7 give 0, and 9 and 7 give 1, the same as Integer.compare. A
        // null argument throws NullPointerException.
        return id < other.id ? -1 : (id == other.id ? 0 : 1);
    }
}
