package com.syrivex.Model;

/**
 * One bank the back end knows.
 */
public class BankDataModel {

    private String bankId;
    private String bankname;

    public String getBankId() {
        return bankId;
    }

    public String getBankname() {
        return bankname;
    }
}
