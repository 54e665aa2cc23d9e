/*
 * Holds one row of the customer report as three texts read from the reply's keys of the same
 * names, with no setters and no conversion of the date.
 */
package com.syrivex.Model;

/**
 * One verified customer.
 */
public class CustomerReportDataModel {

    private String name;
    private String mobile;
    private String date;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDate() {
        return date;
    }
}
