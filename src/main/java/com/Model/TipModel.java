/*
 * Holds one preset tip as it is set field by field. TipAdapter reads tipAmount, tipId and tipType
 * from it to format the tip button and to report which tip was chosen.
 */
package com.Model;

/**
 * A preset tip of an outlet. tipType 1 means tipAmount is a percentage, 2 a fixed amount.
 */
public class TipModel {
    private boolean active;
    private double tipAmount;
    private int tipId;
    /**
     * TipAdapter tests only for 1, so any other value is shown as a currency amount.
     */
    private int tipType;

    public void setActive(boolean active) {
        this.active = active;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(double tipAmount) {
        this.tipAmount = tipAmount;
    }

    public int getTipId() {
        return tipId;
    }

    public void setTipId(int tipId) {
        this.tipId = tipId;
    }

    public int getTipType() {
        return tipType;
    }

    public void setTipType(int tipType) {
        this.tipType = tipType;
    }
}
