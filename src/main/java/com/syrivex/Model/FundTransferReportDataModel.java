/*
 * Holds a row that three reports share, so memberId and remark read the same whichever report
 * filled them; every value is text.
 */
package com.syrivex.Model;

/**
 * One row of a transfer or history report.
 */
public class FundTransferReportDataModel {

    private String date;
    private String memberId;
    private String amount;
    private String remark;

    public String getDate() {
        return date;
    }

    public String getMemberId() {
        return memberId;
    }

    public String getAmount() {
        return amount;
    }

    public String getRemark() {
        return remark;
    }
}
