/*
 * Shows fund transfer report rows in item_fund_transfer_report. Each text goes to the view at the
 * same place in the id list.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.FundTransferReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Fund transfer rows: date, the other member, amount and remark.
 */
public class FundTransferReportAdapter extends ReportAdapter<FundTransferReportDataModel> {

    public FundTransferReportAdapter(Context context, ArrayList<FundTransferReportDataModel> list) {
        super(context, list, R.layout.item_fund_transfer_report,
                R.id.tv_fundTransferReport_date, R.id.tv_fundTransferReport_memberId, R.id.tv_fundTransferReport_amount, R.id.tv_fundTransferReport_remark);
    }

    @Override
    String[] columns(FundTransferReportDataModel row) {
        // Four texts for four ids. Returning more texts than ids would index past the holder's
        // views.
        return new String[]{row.getDate(), row.getMemberId(), row.getAmount(), row.getRemark()};
    }
}
