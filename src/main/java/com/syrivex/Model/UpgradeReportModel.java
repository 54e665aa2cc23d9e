/*
 * Adds three totals to the topup list, each a text taken as given, so rows and totals come from
 * the same reply and nothing is summed here.
 */
package com.syrivex.Model;

/**
 * Reply of topupReport: the totals and the topups.
 */
public class UpgradeReportModel extends ListModel<UpgradeReportDataModel> {

    private String totalDeposit;
    private String totalProfit;
    private String todayProfit;

    public String getTotalDeposit() {
        return totalDeposit;
    }

    public String getTotalProfit() {
        return totalProfit;
    }

    public String getTodayProfit() {
        return todayProfit;
    }
}
