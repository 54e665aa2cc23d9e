/*
 * Shows CustomerReportDataModel rows in item_customer_report. ReportAdapter writes each text into
 * the view at the same index.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.CustomerReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Rows of the customer report: name, mobile and date.
 */
public class CustomerReportAdapter extends ReportAdapter<CustomerReportDataModel> {

    public CustomerReportAdapter(Context context, ArrayList<CustomerReportDataModel> list) {
        // The ids follow the order columns returns: name, mobile, date. Text i goes into the view
        // with id i.
        super(context, list, R.layout.item_customer_report,
                R.id.tv_customerReport_name, R.id.tv_customerReport_mobile, R.id.tv_customerReport_date);
    }

    @Override
    String[] columns(CustomerReportDataModel row) {
        return new String[]{row.getName(), row.getMobile(), row.getDate()};
    }
}
