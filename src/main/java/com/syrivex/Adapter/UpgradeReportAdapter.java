/*
 * Shows topup report rows in item_upgrade_report. ReportAdapter pairs each text with the view id
 * at the same index.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.UpgradeReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Topup rows: date, amount, days and profit a day.
 */
public class UpgradeReportAdapter extends ReportAdapter<UpgradeReportDataModel> {

    public UpgradeReportAdapter(Context context, ArrayList<UpgradeReportDataModel> list) {
        super(context, list, R.layout.item_upgrade_report,
                R.id.tv_upgradeReport_date, R.id.tv_upgradeReport_amount, R.id.tv_upgradeReport_days, R.id.tv_upgradeReport_profit);
    }

    @Override
    String[] columns(UpgradeReportDataModel row) {
        // Same order as the ids: date, amount, days, profit. Reordering here alone swaps the
        // columns.
        return new String[]{row.getDate(), row.getAmount(), row.getDays(), row.getProfit()};
    }
}
