/*
 * Shows support ticket rows in item_ticket_report. ReportAdapter puts each text into the view at
 * the same index of the id list.
 */
package com.syrivex.Adapter;

import android.content.Context;

import com.syrivex.Model.TicketReportDataModel;
import com.syrivex.R;

import java.util.ArrayList;

/**
 * Support ticket rows: date, subject, message and status.
 */
public class TicketReportAdapter extends ReportAdapter<TicketReportDataModel> {

    public TicketReportAdapter(Context context, ArrayList<TicketReportDataModel> list) {
        super(context, list, R.layout.item_ticket_report,
                R.id.tv_ticketReport_date, R.id.tv_ticketReport_subject, R.id.tv_ticketReport_message, R.id.tv_ticketReport_status);
    }

    @Override
    String[] columns(TicketReportDataModel row) {
        // The order follows the ids passed to super: date, subject, message, status.
        return new String[]{row.getDate(), row.getSubject(), row.getMessage(), row.getStatus()};
    }
}
