/*
 * Carries one wallet object, not a list, beside the status and message.
 */
package com.syrivex.Model;

/**
 * Reply of getDashboard.
 */
public class DashboardModel extends StatusModel {

    private DashboardDataModel data;

    public DashboardDataModel getData() {
        return data;
    }
}
