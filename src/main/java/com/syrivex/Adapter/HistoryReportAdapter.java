/*
 * Lays out the same FundTransferReportDataModel rows as FundTransferReportAdapter, but in the
 * item_history layout.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.FundTransferReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * History rows: date, member, amount and remark.
 */
public class HistoryReportAdapter extends ReportAdapter<FundTransferReportDataModel> {

    public HistoryReportAdapter(Context context, ArrayList<FundTransferReportDataModel> list) {
        super(context, list, R.layout.item_history,
                R.id.tv_history_date, R.id.tv_history_memberId, R.id.tv_history_amount, R.id.tv_history_remark);
    }

    @Override
    String[] columns(FundTransferReportDataModel row) {
        // Keep the same order as the ids: date, member id, amount, remark.
        return new String[]{row.getDate(), row.getMemberId(), row.getAmount(), row.getRemark()};
    }
}
