/*
 * Lets the user ask for a withdrawal. It shows the wallet's working balance and pending
 * withdrawals, fills a spinner with saved beneficiaries, and sends an amount and a comment to the
 * server. Each of the three requests builds its own Retrofit client and reads the "trackid" and
 * "uid" preferences. Each runs on the io scheduler and delivers on the main thread to the
 * handleResponse overload that matches its reply model; all three share one handleError. One
 * progress dialog and one CompositeDisposable serve all requests: both are created in
 * initialization and released in onDestroyView. The balance loads once the view exists and the
 * page has been reported visible, in either order, while beneficiaries load on every view
 * creation.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.BeneficiaryDataModel;
import com.syrivex.Model.BeneficiaryModel;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.Model.DashboardDataModel;
import com.syrivex.Model.DashboardModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WithdrawalInstantFragment extends Fragment {
    TextView _tvCurrentBalance, _tvPendingWithdrawal;
    EditText _edtAmount, _edtPassCode, _edtComment;
    Spinner _spinnerBeneficiary;
    Button _btnProcess;
    SwipeRefreshLayout sw_refresh;

    private CompositeDisposable mCompositeDisposable;
    CustomProgressDialog progressDialog;

    String beneficiaryId = "";
    /**
     * Kept in the same order as the spinner entries, so a spinner position indexes this list
     * directly.
     */
    ArrayList<BeneficiaryDataModel> beneficiaryReportArrayList = new ArrayList<>();

    /**
     * isVisible holds the last visibility hint and isStarted whether a view is built; the balance
     * is fetched only when both are true.
     */
    private Boolean isVisible = false, isStarted = false;

    /**
     * Everything is wired in initialization before the view is returned, so every field is set by
     * the time the framework shows the page.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_instant_withdrawal, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        // A new container is needed for each view: the previous one is disposed in onDestroyView,
        // and a disposed CompositeDisposable at once disposes anything added to it later.
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _tvCurrentBalance = view.findViewById(R.id.tv_withdrawalFragment_currentBalance);
        _tvPendingWithdrawal = view.findViewById(R.id.tv_withdrawalFragment_pendingWithdrawal);
        _edtAmount = view.findViewById(R.id.edt_withdrawalFragment_amount);
        _edtPassCode = view.findViewById(R.id.edt_withdrawalFragment_passcode);
        _edtComment = view.findViewById(R.id.edt_withdrawalFragment_comment);
        _spinnerBeneficiary = view.findViewById(R.id.spinner_withdrawalFragment_beneficiary);
        _btnProcess = view.findViewById(R.id.btn_withdrawalFragment_process);

        _btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                withdrawalNetCall();
            }
        });

        sw_refresh = view.findViewById(R.id.sw_refresh_withdrawalFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is cleared right away; the progress dialog shown by the call
                // marks the load instead.
                walletBalanceNetCall();
                sw_refresh.setRefreshing(false);    // Disables the refresh icon change
            }
        });

        // Set before the check so a visibility hint that came earlier (isVisible already true)
        // starts the balance load now; if the page is not yet visible, setUserVisibleHint starts
        // it later.
        isStarted = true;
        if (isVisible && isStarted) {
            walletBalanceNetCall();
        }
        // Beneficiaries load whatever the visibility. This call shares the progress dialog with a
        // balance call that may have just started, so whichever reply arrives first closes it.
        beneficiaryNetCall();
    }

    /*--------------------------wallet Balance API Call------------------*/
    private void walletBalanceNetCall() {
        // When offline, nothing is sent and no message is shown.
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // The reply type DashboardModel selects the matching handleResponse overload, and the
            // disposable is kept so onDestroyView can cancel it.
            mCompositeDisposable.add(requestInterface.getDashboard(QuickStartPreferences.getString(getActivity(), "trackid"), QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }

    }

    /**
     * Closes the dialog, then writes the server's figures after the rupee sign and two spaces; a
     * working wallet of 1200 shows as "₹  1200". A false status only shows the server's message
     * and leaves the labels as they were.
     */
    private void handleResponse(DashboardModel resp) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        if (resp.isStatus()) {
            DashboardDataModel itemData = resp.getData();
            _tvPendingWithdrawal.setText("\u20B9  " + itemData.getPendingW());
            _tvCurrentBalance.setText("\u20B9  " + itemData.getWorkingWallet());
        } else {
            Constant.toast(getActivity(), resp.getMessage());
        }
    }

    /**
     * Shared by all three requests: any failure of a request ends in this same toast and closes
     * the shared dialog.
     */
    private void handleError(Throwable throwable) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    /*--------------------------withdrawal Balance API Call------------------*/

    private boolean checkValidation() {
        String _amount = _edtAmount.getText().toString();
        String _passCode = _edtPassCode.getText().toString();
        String _comment = _edtComment.getText().toString();

        if (_amount.equals("")) {
            _edtAmount.setError("Please enter the amount");
            return false;
        } else if (Double.parseDouble(_amount) < 50) {
            _edtAmount.setError("Minimum withdraw should be 50 ");
            return false;
        } else if (_comment.equals("")) {
            _edtComment.setError("Please enter the comment");
            return false;
        }
        return Constant.isNetworkAvailable(requireActivity());
    }

    /**
     * Sends the amount and comment as typed, plus the "bank_account_no" preference, and only when
     * checkValidation returns true.
     */
    private void withdrawalNetCall() {
        if (checkValidation()) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.withdrawalMt(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"),
                    _edtAmount.getText().toString(), _edtComment.getText().toString(),
                    QuickStartPreferences.getString(getActivity(), "bank_account_no"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    /**
     * On success the three inputs are cleared and the balance is fetched again, so the labels show
     * the server's figures after the withdrawal. Either way the server's message appears in an
     * alert, with the flag true only on success.
     */
    private void handleResponse(CheckStatusModel resp) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        if (resp.isStatus()) {
            _edtAmount.setText("");
            _edtPassCode.setText("");
            _edtComment.setText("");
            walletBalanceNetCall();
            Constant.Alertdialog(getActivity(), resp.getMessage(), true);
        } else {
            Constant.Alertdialog(getActivity(), resp.getMessage(), false);
        }
    }

    /*--------------------------Beneficiary Report API Call------------------*/

    private void beneficiaryNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.beneficiaryReport(QuickStartPreferences.getString(getActivity(), "trackid"), QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }

    }

    /**
     * On success the list is refilled and setBeneficiary rebuilds the spinner from it; on failure
     * the spinner keeps its previous entries.
     */
    private void handleResponse(BeneficiaryModel resp) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        if (resp.isStatus()) {
            // The list is replaced, so a re-created page does not list any beneficiary twice.
            beneficiaryReportArrayList.clear();
            beneficiaryReportArrayList.addAll(resp.getData());
            setBeneficiary();
        } else {
            Constant.toast(getActivity(), resp.getMessage());
        }

    }

    /**
     * Builds one label per beneficiary: the name, then the account number in parentheses, so name
     * A with account 123 gives "A(123)". Labels keep the list's order, so a spinner position maps
     * straight back to its entry. Each call replaces the spinner's adapter and listener.
     */
    public void setBeneficiary() {
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < beneficiaryReportArrayList.size(); i++) {
            arrayList.add(beneficiaryReportArrayList.get(i).getName() + "(" + beneficiaryReportArrayList.get(i).getBankAcc() + ")");
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, arrayList);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        _spinnerBeneficiary.setAdapter(dataAdapter);
        _spinnerBeneficiary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos indexes beneficiaryReportArrayList, whose order matches the labels built
                // above.
                beneficiaryId = beneficiaryReportArrayList.get(pos).getId();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

        });
    }

    /**
     * Can arrive before or after the view exists. Before, it only records visibility; after, the
     * balance is fetched again each time the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
            walletBalanceNetCall();
        }
    }

    /**
     * Replies that come after the view is gone are dropped, and the dialog that they would have
     * closed goes with it. A visibility hint before the next view waits for that view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
        isStarted = false;
    }
}
