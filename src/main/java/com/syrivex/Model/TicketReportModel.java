package com.syrivex.Model;

/**
 * Reply of ticketReport.
 */
public class TicketReportModel extends ListModel<TicketReportDataModel> {
}
