/*
 * Builds its data by calling four of the back end's jobs straight through the API before logging
 * in, then opens each report page of the main activity and compares the text that rows gives for
 * its list with rows built from today's date and the seed's rows. assertRows waits for each list
 * to match before asserting it. At the end a further transfer is made through the API and a swipe
 * on the refresh layout must reload the list with it.
 */
package com.syrivex;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.syrivex.Activity.MainActivity;
import com.syrivex.Interface.RequestInterface;

import org.junit.Test;

import java.time.LocalDate;

/**
 * Each report lists the logged-in member's rows: the seed's and those that the jobs add.
 */
public class ReportsTest extends AppTest {

    /**
     * The assertion after the wait names the page position in its failure message.
     */
    private static void assertRows(MainActivity main, int position, int list, String expected) {
        View page = page(main, position);
        waitFor(() -> rows(page, list).equals(expected));
        assertEquals("page " + position, expected, rows(page, list));
    }

    @Test
    public void everyReportListsTheMembersRowsAndReloadsOnSwipe() {
        RequestInterface api = api();
        // Each call blocks for its reply, so all four jobs are done before the app logs in and
        // loads the reports.
        api.withdrawal("SYX100001", "1", "400", "1234", "rent").blockingFirst();
        api.fundTransfer("SYX100001", "1", "700", "SYX100002").blockingFirst();
        api.fundtransferToMain("SYX100001", "1", "1000").blockingFirst();
        api.topup("SYX100001", "1", "1000.0", "SYX100002").blockingFirst();
        // The rows made by these jobs are expected to show today's date in the ISO form that
        // LocalDate.toString gives.
        String today = LocalDate.now().toString();
        String transfer = today + " | SYX100002 | 700 | Transfer to Ravi Kumar\n";
        String toPackage = today + " | SYX100001 | 1000 | Main wallet to package wallet\n";

        loginAsAsha();
        MainActivity main = openMain();
        assertRows(main, 3, R.id.recyclerView_withdrawalReportFragment, today + " | 400 | rent | Pending\n");
        assertRows(main, 5, R.id.recyclerView_fundTransferReportFragment, transfer);
        assertRows(main, 7, R.id.recyclerView_packageHistoryFragment, toPackage);
        // The history report holds both the transfer row and the package wallet row, in the order
        // the jobs ran.
        assertRows(main, 8, R.id.recyclerView_historyFragment, transfer + toPackage);
        assertRows(main, 10, R.id.recyclerView_upgradeReportFragmentt, today + " | 1000 | 30 | 20\n");
        View upgradeReport = page(main, 10);
        // The deposit total is the topup of 1000 and today's profit its daily 20, while total
        // profit is still 0 on the day the topup is made.
        assertEquals(" ₹ 1000", text(upgradeReport, R.id.tv_upgradeReportFragment_depositeTotal));
        assertEquals(" ₹ 20", text(upgradeReport, R.id.tv_upgradeReportFragment_profitToday));
        assertEquals(" ₹ 0", text(upgradeReport, R.id.tv_upgradeReportFragment_totalProfit));
        assertRows(main, 12, R.id.recyclerView_CustomerReportFragment, "Kiran Shah | 9123456780 | 2026-10-28\n");
        assertRows(main, 14, R.id.recyclerView_directincomeReportFragment, "2026-11-02 | SYX100002 | 250 | Direct referral\n");
        assertRows(main, 15, R.id.recyclerView_levelcomeReportFragment, "2026-11-05 | SYX100003 | 75 | Level 2\n");
        assertRows(main, 16, R.id.rv_memeberShipFragment, "2026-11-09 | SYX100001 | 120 | Monthly membership\n");
        // These two reports are expected to list the same transfer row as the fund transfer
        // report.
        assertRows(main, 17, R.id.recyclerView_extraWalletBounsFragment, transfer);
        assertRows(main, 18, R.id.recyclerView_referalCommissionFragment, transfer);
        assertRows(main, 19, R.id.rv_rechargeDetails_recyclerview,
                "2026-11-12 | 9876543210 | Jio | 299 | Success\n2026-11-20 | 9822001122 | Airtel | 199 | Failed\n");

        // The second transfer is made after the page has loaded, so the new row only shows once
        // the swipe reloads the list, after the first transfer's row.
        api.fundTransfer("SYX100001", "1", "50", "SYX100003").blockingFirst();
        View report = page(main, 5);
        swipe(report, R.id.sw_refresh_fundTransferReportFragment);
        String more = transfer + today + " | SYX100003 | 50 | Transfer to Meena Iyer\n";
        waitFor(() -> rows(report, R.id.recyclerView_fundTransferReportFragment).equals(more));
        assertEquals(more, rows(report, R.id.recyclerView_fundTransferReportFragment));
    }
}
