/*
 * Holds one income row as four texts; amount stays a string, so any sum or comparison needs it
 * parsed first.
 */
package com.syrivex.Model;

/**
 * One income row of a given type.
 */
public class DirectIncomeDataModel {

    private String date;
    private String fromId;
    private String amount;
    private String remark;

    public String getDate() {
        return date;
    }

    public String getFromId() {
        return fromId;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }
}
