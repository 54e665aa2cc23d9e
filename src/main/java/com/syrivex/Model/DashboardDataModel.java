package com.syrivex.Model;

/**
 * The member's wallets: fund (package) wallet, pending withdrawals, main wallet and e-wallet.
 */
public class DashboardDataModel {

    private String myFund;
    private String pendingW;
    private String currentBalance;
    private String workingWallet;

    public String getMyFund() {
        return myFund;
    }

    public String getPendingW() {
        return pendingW;
    }

    public String getCurrentBalance() {
        return currentBalance;
    }

    public String getWorkingWallet() {
        return workingWallet;
    }
}
