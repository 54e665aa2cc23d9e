/*
 * Holds one ticket row as four texts; a ticket just sent lists as Card not delivered | Ordered
 * last week | Open.
 */
package com.syrivex.Model;

/**
 * One support ticket.
 */
public class TicketReportDataModel {

    private String date;
    private String subject;
    private String message;
    private String status;

    public String getDate() {
        return date;
    }

    public String getSubject() {
        return subject;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }
}
