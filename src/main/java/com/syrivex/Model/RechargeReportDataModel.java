/*
 * Holds one recharge row as five texts; status is kept as text, not a flag, so its values are
 * whatever the reply sends.
 */
package com.syrivex.Model;

/**
 * One recharge.
 */
public class RechargeReportDataModel {

    private String date;
    private String mobile;
    private String operator;
    private String amount;
    private String status;

    public String getDate() {
        return date;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOperator() {
        return operator;
    }

    public String getAmount() {
        return amount;
    }

    public String getStatus() {
        return status;
    }
}
