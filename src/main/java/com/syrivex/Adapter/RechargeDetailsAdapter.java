/*
 * Shows recharge report rows in item_recharge_details. ReportAdapter writes the five texts into
 * the five views by index.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.RechargeReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Recharge rows: date, mobile, operator, amount and status.
 */
public class RechargeDetailsAdapter extends ReportAdapter<RechargeReportDataModel> {

    public RechargeDetailsAdapter(Context context, ArrayList<RechargeReportDataModel> list) {
        super(context, list, R.layout.item_recharge_details,
                R.id.tv_rechargeDetails_date, R.id.tv_rechargeDetails_mobile, R.id.tv_rechargeDetails_operator, R.id.tv_rechargeDetails_amount, R.id.tv_rechargeDetails_status);
    }

    @Override
    String[] columns(RechargeReportDataModel row) {
        // Five texts match the five ids in order. A mismatch puts a value in the wrong column or
        // overruns the views.
        return new String[]{row.getDate(), row.getMobile(), row.getOperator(), row.getAmount(), row.getStatus()};
    }
}
