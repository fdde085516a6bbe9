/*
 * Holds the text of one tax line. Every field starts as an empty string, so a bean that was never
 * filled returns "" rather than null until a setter stores something else.
 */
package com.Model;

/**
 * One tax line of an order: name, rate in percent and amount, all as text.
 */
public class TaxBean {
    private String name = "";
    private String rate = "";
    private String amount = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
