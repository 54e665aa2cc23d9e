package com.syrivex.Model;

/**
 * Reply of CustomerReport.
 */
public class CustomerReportModel extends ListModel<CustomerReportDataModel> {
}
