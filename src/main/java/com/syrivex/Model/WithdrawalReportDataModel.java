/*
 * Holds one withdrawal request as four texts; comment and status stay text, so a row shows
 * whatever values the reply sends.
 */
package com.syrivex.Model;

/**
 * One withdrawal request.
 */
public class WithdrawalReportDataModel {

    private String date;
    private String amount;
    private String comment;
    private String status;

    public String getDate() {
        return date;
    }

    public String getAmount() {
        return amount;
    }

    public String getComment() {
        return comment;
    }

    public String getStatus() {
        return status;
    }
}
