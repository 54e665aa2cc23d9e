package com.syrivex.Model;

/**
 * Reply of fundTransferReport, history and GetFundTransferHistory.
 */
public class FundTransferReportModel extends ListModel<FundTransferReportDataModel> {
}
