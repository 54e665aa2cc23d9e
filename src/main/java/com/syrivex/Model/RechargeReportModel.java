package com.syrivex.Model;

/**
 * Reply of rechargeReport.
 */
public class RechargeReportModel extends ListModel<RechargeReportDataModel> {
}
