package com.syrivex.Model;

/**
 * One package that can be bought: its amount, daily growth in percent, days and GST in percent.
 */
public class ProductDataModel {

    private float amount;
    private float growth;
    private int days;
    private float gst;

    public float getAmount() {
        return amount;
    }

    public float getGrowth() {
        return growth;
    }

    public int getDays() {
        return days;
    }

    public float getGst() {
        return gst;
    }
}
