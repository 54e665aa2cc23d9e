/*
 * Shows withdrawal report rows in item_withdrawal_report. ReportAdapter puts text i into the view
 * with id i.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.WithdrawalReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Withdrawal rows: date, amount, comment and status.
 */
public class WithdrawalReportAdapter extends ReportAdapter<WithdrawalReportDataModel> {

    public WithdrawalReportAdapter(Context context, ArrayList<WithdrawalReportDataModel> list) {
        super(context, list, R.layout.item_withdrawal_report,
                R.id.tv_withdrawalReport_date, R.id.tv_withdrawalReport_amount, R.id.tv_withdrawalReport_comment, R.id.tv_withdrawalReport_status);
    }

    @Override
    String[] columns(WithdrawalReportDataModel row) {
        // Matches the id order date, amount, comment, status. Changing one list without the other
        // swaps what the columns show.
        return new String[]{row.getDate(), row.getAmount(), row.getComment(), row.getStatus()};
    }
}
