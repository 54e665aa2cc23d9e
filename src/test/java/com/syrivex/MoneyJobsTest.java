/*
 * Drives each money screen of the main activity, as the seed member, by picking its page by
 * position: it checks the form's own validation, the message shown for the back end's reply, and
 * the balances before and after. Every test logs in, opens the main activity and calls waitFor
 * with a condition on the views before asserting, since the data and replies arrive after the
 * actions that ask for them. Where a job changes the fund, myFund reads the dashboard through the
 * API as well, so the back end's state is checked and not only the screen. Two tests leave a page
 * and come back to check what is loaded a second time.
 */
package com.syrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.syrivex.Activity.MainActivity;
import com.syrivex.Activity.SelectBankActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs that move money, as the seed member SYX100001 (fund 5000, main 3000, e-wallet 1500).
 */
public class MoneyJobsTest extends AppTest {

    /**
     * Blocks on the first reply of the dashboard call for the member given by its trackid and uid
     * pair and returns only its fund, so a test can check a job's effect without going through any
     * screen.
     */
    private static String myFund(String trackid, String uid) {
        return api().getDashboard(trackid, uid).blockingFirst().getData().getMyFund();
    }

    @Test
    public void addMoneyGoesThroughTheBankStepAndGrowsTheFund() {
        loginAsAsha();
        MainActivity main = openMain();
        View page = page(main, 0);
        // The page is used only once the seed fund of 5000 has been shown, so later figures start
        // from a known balance.
        waitFor(() -> text(page, R.id.tv_addMoneyFragment_balance).equals("₹  5000"));
        assertEquals("₹  5000", text(page, R.id.tv_addMoneyFragment_balance));

        // With no amount, process must set an error on the amount field and start nothing;
        // Robolectric's getNextStartedActivity gives null when no activity was started.
        click(page, R.id.btn_addMoneyFragment_process);
        assertEquals("Please Enter the amount", error(page, R.id.edt_addMoneyFragment_amount).toString());
        assertNull(shadowOf(main).getNextStartedActivity());

        // With 500 typed and the radio payment option checked, process must open the bank step and
        // hand the chosen mode over in the paymentMode extra.
        type(page, R.id.edt_addMoneyFragment_amount, "500");
        ((RadioButton) page.findViewById(R.id.rb_addMoneyFragment_usingPaytem)).setChecked(true);
        click(page, R.id.btn_addMoneyFragment_process);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(SelectBankActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Paytm", intent.getStringExtra("paymentMode"));

        // The bank activity is built from the very intent the main activity started, so it sees
        // the same extras as it would in the app.
        SelectBankActivity bank = Robolectric.buildActivity(SelectBankActivity.class, intent).setup().get();
        View root = bank.getWindow().getDecorView();
        Spinner banks = root.findViewById(R.id.spinner_selectBankActivity_bank);
        // The spinner is waited on until it holds three entries, and position 1 is both checked by
        // name and later selected.
        waitFor(() -> banks.getCount() == 3);
        assertEquals("Amount: ₹  500", text(root, R.id.tv_selectBankActivity_amount));
        // The date is compared with the add-money form's own date field rather than a fixed value,
        // so the check holds on any day.
        assertEquals("Date: " + text(page, R.id.edt_addMoneyFragment_date), text(root, R.id.tv_selectBankActivity_date));
        assertEquals("Payment mode: Paytm", text(root, R.id.tv_selectBankActivity_paymentMode));
        assertEquals("Union Savings Bank", banks.getItemAtPosition(1));

        // Submitting without a transaction number must set an error on that field before any
        // request is made.
        click(root, R.id.btn_selectBankActivity_submit);
        assertEquals("Please enter the transaction no", error(root, R.id.edt_selectBankActivity_transactionNo).toString());
        banks.setSelection(1);
        type(root, R.id.edt_selectBankActivity_transactionNo, "UTR778899");
        click(root, R.id.btn_selectBankActivity_submit);
        // The activity finishing marks the end of the job, after which the toast and the fund can
        // be read: 5000 plus 500 gives 5500.
        waitFor(bank::isFinishing);
        assertEquals("500 added to the package wallet", ShadowToast.getTextOfLatestToast());
        assertEquals("5500", myFund("SYX100001", "1"));
    }

    @Test
    public void withdrawalNeedsThePasscodeAndMovesTheBalanceToPending() {
        loginAsAsha();
        View page = page(openMain(), 1);
        // The main balance on this page is the seed's 3000, with 0 pending.
        waitFor(() -> text(page, R.id.tv_withdrawalFragment_currentBalance).equals("₹  3000"));
        assertEquals("₹  0", text(page, R.id.tv_withdrawalFragment_pendingWithdrawal));

        type(page, R.id.edt_withdrawalFragment_amount, "400");
        type(page, R.id.edt_withdrawalFragment_passcode, "9999");
        type(page, R.id.edt_withdrawalFragment_comment, "rent");
        // A wrong passcode must give a failure alert while the typed amount stays in its field for
        // another try.
        click(page, R.id.btn_withdrawalFragment_process);
        waitFor(() -> alert() != null);
        assertEquals("Failed: Invalid passcode", alert());
        assertEquals("400", text(page, R.id.edt_withdrawalFragment_amount));

        type(page, R.id.edt_withdrawalFragment_passcode, "1234");
        click(page, R.id.btn_withdrawalFragment_process);
        // Both the success alert and the new pending value are waited for; 3000 less 400 leaves
        // 2600, the 400 shows as pending and the amount field is cleared.
        waitFor(() -> alert().startsWith("Success") && text(page, R.id.tv_withdrawalFragment_pendingWithdrawal).equals("₹  400"));
        assertEquals("Success: Withdrawal request of 400 submitted", alert());
        assertEquals("", text(page, R.id.edt_withdrawalFragment_amount));
        assertEquals("₹  2600", text(page, R.id.tv_withdrawalFragment_currentBalance));
        assertEquals("₹  400", text(page, R.id.tv_withdrawalFragment_pendingWithdrawal));
    }

    @Test
    public void instantWithdrawalListsBeneficiariesOnceAndTakesTheEWallet() {
        loginAsAsha();
        MainActivity main = openMain();
        View page = page(main, 2);
        Spinner beneficiaries = page.findViewById(R.id.spinner_withdrawalFragment_beneficiary);
        // The page reads the e-wallet's 1500 here, not the main balance, through the same view id
        // that page 1 uses.
        waitFor(() -> beneficiaries.getCount() > 0 && text(page, R.id.tv_withdrawalFragment_currentBalance).length() > 0);
        assertEquals(1, beneficiaries.getCount());
        assertEquals("Kiran Shah(123456789012)", beneficiaries.getItemAtPosition(0));
        assertEquals("₹  1500", text(page, R.id.tv_withdrawalFragment_currentBalance));

        // After visiting page 6, the view returned for page 2 must still list one beneficiary, so
        // loading the list again must not append the same entries a second time.
        page(main, 6);
        View again = page(main, 2);
        Spinner recreated = again.findViewById(R.id.spinner_withdrawalFragment_beneficiary);
        waitFor(() -> recreated.getCount() > 0);
        assertEquals(1, recreated.getCount());

        // An amount past the range of a Java int still reaches the back end, which refuses it as
        // more than the e-wallet holds.
        type(again, R.id.edt_withdrawalFragment_amount, "3000000000");
        type(again, R.id.edt_withdrawalFragment_comment, "urgent");
        click(again, R.id.btn_withdrawalFragment_process);
        waitFor(() -> alert() != null);
        assertEquals("Failed: Insufficient balance", alert());

        // 40 is under the form's minimum of 50, so only a field error is set; the expected text
        // keeps its trailing space.
        type(again, R.id.edt_withdrawalFragment_amount, "40");
        click(again, R.id.btn_withdrawalFragment_process);
        assertEquals("Minimum withdraw should be 50 ", error(again, R.id.edt_withdrawalFragment_amount).toString());

        // 60 passes both checks: 1500 less 60 leaves 1440 and 60 shows as pending.
        type(again, R.id.edt_withdrawalFragment_amount, "60");
        click(again, R.id.btn_withdrawalFragment_process);
        waitFor(() -> text(again, R.id.tv_withdrawalFragment_currentBalance).equals("₹  1440"));
        assertEquals("Success: Withdrawal request of 60 submitted", alert());
        assertEquals("₹  60", text(again, R.id.tv_withdrawalFragment_pendingWithdrawal));
    }

    @Test
    public void fundTransferLooksUpTheMemberAndMovesTheFund() {
        loginAsAsha();
        View page = page(openMain(), 4);
        waitFor(() -> text(page, R.id.tv_fundTransferFragment_balance).equals("₹  5000"));

        // Typing an id alone sets off the member lookup; an unknown id gives a toast and leaves
        // the name empty.
        type(page, R.id.edt_fundTransferFragment_memberid, "SYX999999");
        waitFor(() -> "Invalid member id".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Invalid member id", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.edt_fundTransferFragment_memberName));

        type(page, R.id.edt_fundTransferFragment_memberid, "SYX100002");
        waitFor(() -> text(page, R.id.edt_fundTransferFragment_memberName).equals("Ravi Kumar"));
        assertEquals("Ravi Kumar", text(page, R.id.edt_fundTransferFragment_memberName));

        // Changing the id to one with an extra digit must clear the name found for the earlier id,
        // so process stops at the name check instead of sending the old name with a new id.
        type(page, R.id.edt_fundTransferFragment_amount, "700");
        type(page, R.id.edt_fundTransferFragment_memberid, "SYX1000029");
        waitFor(() -> text(page, R.id.edt_fundTransferFragment_memberName).isEmpty());
        click(page, R.id.btn_fundTransferFragment_fundTransfer);
        assertEquals("Please enter the member name", error(page, R.id.edt_fundTransferFragment_memberName).toString());

        type(page, R.id.edt_fundTransferFragment_memberid, "SYX100002");
        waitFor(() -> text(page, R.id.edt_fundTransferFragment_memberName).equals("Ravi Kumar"));
        click(page, R.id.btn_fundTransferFragment_fundTransfer);
        // 5000 less 700 leaves 4300; the receiver's fund, read with its own trackid and uid, ends
        // at 2700, so it held 2000 before.
        waitFor(() -> text(page, R.id.tv_fundTransferFragment_balance).equals("₹  4300"));
        assertEquals("Fund of 700 transferred to Ravi Kumar", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.edt_fundTransferFragment_memberid));
        assertEquals("", text(page, R.id.edt_fundTransferFragment_amount));
        assertEquals("₹  4300", text(page, R.id.tv_fundTransferFragment_balance));
        assertEquals("2700", myFund("SYX100002", "2"));
    }

    @Test
    public void mainWalletToPackageWalletLoadsWhenShownAndMovesTheAmount() {
        loginAsAsha();
        View page = page(openMain(), 6);
        // The page loads its balances when shown: the seed's main balance of 3000 and the
        // e-wallet's 1500.
        waitFor(() -> text(page, R.id.tv_mainWalletToPackageWallet_myFund).length() > 0);
        assertEquals("₹  3000", text(page, R.id.tv_mainWalletToPackageWallet_myFund));
        assertEquals("₹  1500", text(page, R.id.tv_mainWalletToPackageWallet_eWallet));

        // Moving 1000 lowers the shown 3000 to 2000, while the fund read from the dashboard rises
        // from 5000 to 6000.
        type(page, R.id.edt_mainWalletToPackageWallet_amount, "1000");
        click(page, R.id.btn_mainWalletToPackageWallet_fundTransfer);
        waitFor(() -> text(page, R.id.tv_mainWalletToPackageWallet_myFund).equals("₹  2000"));
        assertEquals("1000 moved to the package wallet", ShadowToast.getTextOfLatestToast());
        assertEquals("₹  2000", text(page, R.id.tv_mainWalletToPackageWallet_myFund));
        assertEquals("6000", myFund("SYX100001", "1"));
    }

    @Test
    public void upgradePreviewsTheProfitNeedsASponsorAndPaysFromTheFund() {
        loginAsAsha();
        MainActivity main = openMain();
        View page = page(main, 9);
        Spinner products = page.findViewById(R.id.spinner_upgradeFragment_bookingAmount);
        waitFor(() -> text(page, R.id.tv_upgradeFragment_dailyProfit).length() > 0
                && text(page, R.id.tv_upgradeFragment_packageBalance).length() > 0);
        // The first of three products drives the preview: 2% of 1000 is 20 a day, over 30 days
        // that is 600 or 60%, and 18% GST on 1000 gives 1180.
        assertEquals(3, products.getCount());
        assertEquals("1000.0", products.getItemAtPosition(0));
        assertEquals(" ₹ 20.0 (2.0 %)", text(page, R.id.tv_upgradeFragment_dailyProfit));
        assertEquals(" ₹ 600.0 (60.0 %)", text(page, R.id.tv_upgradeFragment_totalProfit));
        assertEquals("30", text(page, R.id.edt_upgradeFragment_noOfDays));
        assertEquals("Amount with18.0% GST(1180.0)", text(page, R.id.tv_upgradeFragment_totalGst));
        assertEquals("₹  5000", text(page, R.id.tv_upgradeFragment_packageBalance));
        // The sponsor row is shown for a member who has no sponsor yet, and process without an id
        // must set an error on its field.
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_upgradeFragment_sponserId).getVisibility());

        click(page, R.id.btn_upgradeFragment_process);
        assertEquals("Please enter the sponser id", error(page, R.id.edt_upgradeFragment_sponserId).toString());

        // With a sponsor id, the topup of 1000 takes the fund from 5000 to 4000 and clears the
        // sponsor field.
        type(page, R.id.edt_upgradeFragment_sponserId, "SYX100002");
        click(page, R.id.btn_upgradeFragment_process);
        waitFor(() -> "Topup of 1000 done".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Topup of 1000 done", ShadowToast.getTextOfLatestToast());
        assertEquals("", text(page, R.id.edt_upgradeFragment_sponserId));
        assertEquals("4000", myFund("SYX100001", "1"));

        // Coming back from page 13, the product list must hold three entries again, not six, and
        // the sponsor row is hidden now that the member has a sponsor.
        page(main, 13);
        View again = page(main, 9);
        Spinner recreated = again.findViewById(R.id.spinner_upgradeFragment_bookingAmount);
        waitFor(() -> recreated.getCount() > 0);
        assertEquals(3, recreated.getCount());
        assertEquals(View.GONE, again.findViewById(R.id.ll_upgradeFragment_sponserId).getVisibility());
    }
}
