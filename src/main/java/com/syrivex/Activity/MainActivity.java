/*
 * Hosts every member screen as a page of one ViewPager. PAGES and TITLES are parallel arrays. The
 * adapter builds the fragment for a position from PAGES and titles it from TITLES, and its count
 * is the length of PAGES. Fragments are made by class name through the fragment manager's
 * FragmentFactory.
 */
package com.syrivex.Activity;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.syrivex.Fragment.AddAccountFragment;
import com.syrivex.Fragment.AddBeneficiaryFragment;
import com.syrivex.Fragment.AddMoneyFragment;
import com.syrivex.Fragment.ContactDetailsFragment;
import com.syrivex.Fragment.CustomerReportFragment;
import com.syrivex.Fragment.DirectIncomeFragment;
import com.syrivex.Fragment.ExtraWalletBounsFragment;
import com.syrivex.Fragment.FundTransferFragment;
import com.syrivex.Fragment.FundTransferReportFragment;
import com.syrivex.Fragment.HistoryFragment;
import com.syrivex.Fragment.LevelIncomeFragment;
import com.syrivex.Fragment.MainWalletToPackageWalletFragment;
import com.syrivex.Fragment.MemberShipFragment;
import com.syrivex.Fragment.PackageHistoryFragment;
import com.syrivex.Fragment.RechargeReportFragment;
import com.syrivex.Fragment.ReferalCommisionFragment;
import com.syrivex.Fragment.SupportFragment;
import com.syrivex.Fragment.TicketReportFragment;
import com.syrivex.Fragment.UpgradeFragment;
import com.syrivex.Fragment.UpgradeReportFragment;
import com.syrivex.Fragment.WithdrawalFragment;
import com.syrivex.Fragment.WithdrawalInstantFragment;
import com.syrivex.Fragment.WithdrawalReportFragment;
import com.syrivex.R;

/**
 * Every screen of the logged-in member, one page each, titled in the tab strip.
 */
public class MainActivity extends FragmentActivity {

    /**
     * Page order is tab order. Each class needs a public no-argument constructor so the
     * FragmentFactory can build it.
     */
    static final Class<?>[] PAGES = {
            AddMoneyFragment.class, WithdrawalFragment.class, WithdrawalInstantFragment.class,
            WithdrawalReportFragment.class, FundTransferFragment.class, FundTransferReportFragment.class,
            MainWalletToPackageWalletFragment.class, PackageHistoryFragment.class, HistoryFragment.class,
            UpgradeFragment.class, UpgradeReportFragment.class, AddAccountFragment.class,
            CustomerReportFragment.class, AddBeneficiaryFragment.class, DirectIncomeFragment.class,
            LevelIncomeFragment.class, MemberShipFragment.class, ExtraWalletBounsFragment.class,
            ReferalCommisionFragment.class, RechargeReportFragment.class, ContactDetailsFragment.class,
            SupportFragment.class, TicketReportFragment.class};

    /**
     * Must stay the same length and order as PAGES, and both have 23 entries now. getPageTitle
     * reads TITLES at the pager position, so a page added without a title throws
     * ArrayIndexOutOfBoundsException when the strip asks for it.
     */
    static final String[] TITLES = {
            "Add Money", "Withdrawal", "Instant Withdrawal",
            "Withdrawal Report", "Fund Transfer", "Fund Transfer Report",
            "Main to Package Wallet", "Package History", "History",
            "Upgrade", "Upgrade Report", "Add Account",
            "Customer Report", "Add Beneficiary", "Direct Income",
            "Level Income", "Membership", "Extra Wallet Bonus",
            "Referral Commission", "Recharge Report", "Contact Details",
            "Support", "Ticket Report"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = findViewById(R.id.vp_mainActivity);
        // The one-argument constructor makes the pager call setUserVisibleHint, which several
        // screens wait for before they load.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when the manager holds no fragment for the
                // position, so after recreation the restored pages are reused rather than built
                // again.
                return getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), PAGES[position].getName());
            }

            @Override
            public int getCount() {
                // This counts PAGES, not TITLES, so TITLES must have at least as many entries.
                return PAGES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
    }
}
