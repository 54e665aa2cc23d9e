/*
 * Drives four account pages of the main pager against the stub server, each test storing a seed
 * member's keys first: adding and OTP-verifying a customer, adding a beneficiary, updating contact
 * details and sending a support ticket. Three of the tests first submit an incomplete form and
 * expect a field error, and every test then follows the result into a page that reads it back: the
 * customer report, the withdrawal beneficiary list, a freshly opened contact page or the ticket
 * report. Page numbers are pager positions: 11 add account, 12 customer report, 13 add
 * beneficiary, 2 withdrawal, 20 contact details, 21 support, 22 ticket report.
 */
package com.syrivex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import com.syrivex.Activity.MainActivity;
import com.syrivex.Activity.OtpVerifyActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Customers, beneficiaries, contact details and support tickets.
 */
public class AccountJobsTest extends AppTest {

    @Test
    public void addAccountVerifiesTheCustomerWithTheOtpTheStubSent() {
        loginAsAsha();
        MainActivity main = openMain();
        View page = page(main, 11);
        click(page, R.id.btn_addAccountFragment_submit);
        // An empty form is refused at the name field with this error.
        assertEquals("Please enter the name", error(page, R.id.edt_addAccountFragment_name).toString());

        type(page, R.id.edt_addAccountFragment_name, "Neha Joshi");
        type(page, R.id.edt_addAccountFragment_mobile, "9000000001");
        // The OTP reaches the test only through standard output, so output is captured while the
        // request runs; the finally block restores the console even if the wait fails.
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click(page, R.id.btn_addAccountFragment_submit);
            // The main screen starting another activity is the sign that the add-customer reply
            // has arrived.
            waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        } finally {
            System.setOut(console);
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(OtpVerifyActivity.class.getName(), intent.getComponent().getClassName());
        // Finds the six-digit code printed for this mobile; the whole output is the assertion
        // message, so a miss shows what was printed.
        Matcher otp = Pattern.compile("OTP for 9000000001: (\\d{6})").matcher(printed.toString());
        assertTrue(printed.toString(), otp.find());

        // Built from the intent the main screen started, which is how the verify screen gets the
        // mobile it shows.
        OtpVerifyActivity verify = Robolectric.buildActivity(OtpVerifyActivity.class, intent).setup().get();
        View root = verify.getWindow().getDecorView();
        assertEquals("9000000001", text(root, R.id.tv_otpVerifyActivity_mobile));
        // A wrong code first: the server's reason comes back as a Failed alert.
        type(root, R.id.edt_otpVerifyActivity_otp, "000000");
        click(root, R.id.btn_otpVerifyActivity_verify);
        waitFor(() -> alert() != null);
        assertEquals("Failed: Invalid OTP", alert());

        // The printed code succeeds, which finishes the verify screen and shows a toast.
        type(root, R.id.edt_otpVerifyActivity_otp, otp.group(1));
        click(root, R.id.btn_otpVerifyActivity_verify);
        waitFor(verify::isFinishing);
        assertEquals("Customer verified", ShadowToast.getTextOfLatestToast());
        View report = page(main, 12);
        // The swipe reloads the report after verification; the check matches only the name and
        // mobile columns of the row.
        swipe(report, R.id.sw_refresh_CustomerReportFragment);
        waitFor(() -> rows(report, R.id.recyclerView_CustomerReportFragment).contains("Neha Joshi | 9000000001"));
        assertTrue(rows(report, R.id.recyclerView_CustomerReportFragment).contains("Neha Joshi | 9000000001"));

        // 9123456780 is already a customer of this seed member, as the beneficiary test's list
        // shows, so adding it again is refused with the server's message.
        type(page, R.id.edt_addAccountFragment_name, "Kiran Shah");
        type(page, R.id.edt_addAccountFragment_mobile, "9123456780");
        click(page, R.id.btn_addAccountFragment_submit);
        waitFor(() -> alert().contains("already"));
        assertEquals("Failed: Customer 9123456780 already exists", alert());
    }

    @Test
    public void addBeneficiaryNeedsACustomerAndShowsInInstantWithdrawal() {
        // Member 2 has no customers: once the spinner has an adapter the empty list has arrived,
        // and submitting only toasts this message, trailing space included.
        loginAs("SYX100002", "2", "50100087654321");
        View empty = page(openMain(), 13);
        Spinner noCustomers = empty.findViewById(R.id.spinner_addBeneficiaryFragment_mobileNo);
        waitFor(() -> noCustomers.getAdapter() != null);
        click(empty, R.id.btn_addBeneficiaryFragment_submit);
        assertEquals("Please select the mobile no ", ShadowToast.getTextOfLatestToast());

        loginAsAsha();
        MainActivity main = openMain();
        View page = page(main, 13);
        Spinner banks = page.findViewById(R.id.spinner_addBeneficiaryFragment_bankName);
        Spinner customers = page.findViewById(R.id.spinner_addBeneficiaryFragment_mobileNo);
        // This seed member has three banks and one customer; waiting on both counts means both
        // lists have arrived, and the only customer is preselected.
        waitFor(() -> banks.getCount() == 3 && customers.getCount() == 1);
        assertEquals("9123456780", customers.getSelectedItem());

        type(page, R.id.edt_addBeneficiaryFragment_name, "Neha Joshi");
        type(page, R.id.edt_addBeneficiaryFragment_mobile, "9000000002");
        type(page, R.id.edt_addBeneficiaryFragment_accountNo, "998877665544");
        click(page, R.id.btn_addBeneficiaryFragment_submit);
        // With the IFSC code still empty the form stops at that field's error.
        assertEquals("Please enter the ifsc code", error(page, R.id.edt_addBeneficiaryFragment_ifscCode).toString());

        banks.setSelection(1);
        type(page, R.id.edt_addBeneficiaryFragment_ifscCode, "USBK0000456");
        click(page, R.id.btn_addBeneficiaryFragment_submit);
        waitFor(() -> "Beneficiary added".equals(ShadowToast.getTextOfLatestToast()));
        // A successful add clears the form fields.
        assertEquals("", text(page, R.id.edt_addBeneficiaryFragment_name));
        assertEquals("", text(page, R.id.edt_addBeneficiaryFragment_accountNo));

        // The withdrawal page then lists two beneficiaries, the new one at index 1 shown as name
        // with the account number in brackets.
        Spinner beneficiaries = page(main, 2).findViewById(R.id.spinner_withdrawalFragment_beneficiary);
        waitFor(() -> beneficiaries.getCount() == 2);
        assertEquals("Neha Joshi(998877665544)", beneficiaries.getItemAtPosition(1));
    }

    @Test
    public void contactDetailsShowTheProfileAndKeepTheUpdate() {
        // Member 2's profile holds Kathmandu and Nepal, and the country list has four entries.
        loginAs("SYX100002", "2", "50100087654321");
        View page = page(openMain(), 20);
        Spinner countries = page.findViewById(R.id.spinner_contactDetailsFragment_country);
        // Fields are read only after the four countries arrive, so the selected country can be
        // checked too.
        waitFor(() -> countries.getCount() == 4);
        assertEquals("9811122233", text(page, R.id.edt_contactDetailsFragment_mobile));
        assertEquals("Kathmandu", text(page, R.id.edt_contactDetailsFragment_city));
        assertEquals("Nepal", countries.getSelectedItem());

        type(page, R.id.edt_contactDetailsFragment_city, "Lalitpur");
        type(page, R.id.edt_contactDetailsFragment_zipCode, "44700");
        click(page, R.id.btn_contactDetailsFragment_update);
        waitFor(() -> "Contact details updated".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Contact details updated", ShadowToast.getTextOfLatestToast());

        // A new MainActivity loads the profile again, so these checks show the back end kept the
        // update, not just the old views.
        View reloaded = page(openMain(), 20);
        Spinner reloadedCountries = reloaded.findViewById(R.id.spinner_contactDetailsFragment_country);
        waitFor(() -> reloadedCountries.getCount() == 4);
        assertEquals("Lalitpur", text(reloaded, R.id.edt_contactDetailsFragment_city));
        assertEquals("44700", text(reloaded, R.id.edt_contactDetailsFragment_zipCode));
        // Updating city and zip code leaves the chosen country as it was.
        assertEquals("Nepal", reloadedCountries.getSelectedItem());
    }

    @Test
    public void supportSendsATicketThatTheTicketReportLists() {
        loginAsAsha();
        MainActivity main = openMain();
        View page = page(main, 21);
        // An empty form stops at the subject field's error.
        click(page, R.id.btn_supportFragment_submit);
        assertEquals("Please enter the subject", error(page, R.id.edt_supportFragment_subject).toString());

        type(page, R.id.edt_supportFragment_subject, "Card not delivered");
        type(page, R.id.edt_supportFragment_message, "Ordered last week");
        click(page, R.id.btn_supportFragment_submit);
        waitFor(() -> "Ticket submitted".equals(ShadowToast.getTextOfLatestToast()));
        // Sending clears both fields.
        assertEquals("", text(page, R.id.edt_supportFragment_subject));
        assertEquals("", text(page, R.id.edt_supportFragment_message));

        View report = page(main, 22);
        waitFor(() -> rows(report, R.id.recyclerView_ticketReportFragment).contains("Card not delivered"));
        assertTrue(rows(report, R.id.recyclerView_ticketReportFragment).contains("Card not delivered | Ordered last week | Open"));

        // Going to page 0 and back loads the report again; afterwards no dialog shown during these
        // loads may still be open.
        page(main, 0);
        View again = page(main, 22);
        waitFor(() -> rows(again, R.id.recyclerView_ticketReportFragment).contains("Card not delivered"));
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }
}
