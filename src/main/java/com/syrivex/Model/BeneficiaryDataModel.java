package com.syrivex.Model;

/**
 * One beneficiary that instant withdrawals can go to.
 */
public class BeneficiaryDataModel {

    private String id;
    private String name;
    private String bankAcc;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBankAcc() {
        return bankAcc;
    }
}
