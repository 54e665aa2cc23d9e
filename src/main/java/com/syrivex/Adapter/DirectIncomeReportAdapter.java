/*
 * Shows direct income rows in item_direct_income. ReportAdapter writes the row's texts into the
 * four views in order.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.DirectIncomeDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Income rows: date, from which member, amount and remark.
 */
public class DirectIncomeReportAdapter extends ReportAdapter<DirectIncomeDataModel> {

    public DirectIncomeReportAdapter(Context context, ArrayList<DirectIncomeDataModel> list) {
        super(context, list, R.layout.item_direct_income,
                R.id.tv_directIncome_date, R.id.tv_directIncome_fromId, R.id.tv_directIncome_amount, R.id.tv_directIncome_remark);
    }

    @Override
    String[] columns(DirectIncomeDataModel row) {
        // The order must match the ids passed to super: date, from id, amount, remark.
        // ReportAdapter pairs them by index.
        return new String[]{row.getDate(), row.getFromId(), row.getAmount(), row.getRemark()};
    }
}
