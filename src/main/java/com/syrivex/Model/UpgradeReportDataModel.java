package com.syrivex.Model;

/**
 * One topup and the profit it earns a day.
 */
public class UpgradeReportDataModel {

    private String date;
    private String amount;
    private String days;
    private String profit;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getDays() {
        return days;
    }

    public String getProfit() {
        return profit;
    }
}
