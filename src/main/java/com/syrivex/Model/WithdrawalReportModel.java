package com.syrivex.Model;

/**
 * Reply of withdrawalReport.
 */
public class WithdrawalReportModel extends ListModel<WithdrawalReportDataModel> {
}
