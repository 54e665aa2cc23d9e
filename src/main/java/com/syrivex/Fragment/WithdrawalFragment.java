/*
 * Shows the current balance and the pending withdrawal total, and sends a withdrawal request built
 * from the amount, passcode and comment the user types. The balances come from the dashboard
 * request, which runs when the view is built, on each swipe-to-refresh and again after a
 * successful withdrawal. The process button runs validation first and only then sends the form. A
 * shared progress dialog covers each request, and all subscriptions sit in one CompositeDisposable
 * that onDestroyView disposes.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.Model.DashboardDataModel;
import com.syrivex.Model.DashboardModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WithdrawalFragment extends Fragment {

    /**
     * Holds every request subscription so they can all be cancelled together when the view goes
     * away.
     */
    private CompositeDisposable mCompositeDisposable;
    CustomProgressDialog progressDialog;
    TextView _tvCurrentBalance, _tvPendingWithdrawal;
    Button _btnProcess;
    EditText _edtAmount, _edtPassCode, _edtComment;
    SwipeRefreshLayout sw_refresh;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_withdrawal, container, false);

        initialization(view);

        return view;
    }

    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _tvCurrentBalance = view.findViewById(R.id.tv_withdrawalFragment_currentBalance);
        _tvPendingWithdrawal = view.findViewById(R.id.tv_withdrawalFragment_pendingWithdrawal);
        _edtAmount = view.findViewById(R.id.edt_withdrawalFragment_amount);
        _edtPassCode = view.findViewById(R.id.edt_withdrawalFragment_passcode);
        _edtComment = view.findViewById(R.id.edt_withdrawalFragment_comment);

        _btnProcess = view.findViewById(R.id.btn_withdrawalFragment_process);
        _btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                withdrawalNetCall();
            }
        });

        sw_refresh = view.findViewById(R.id.sw_refresh_withdrawalFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                walletBalanceNetCall();
                // Hides the swipe indicator as soon as the request starts; the progress dialog
                // covers the wait.
                sw_refresh.setRefreshing(false);
            }
        });

        // Loads the balances once when the view is built.
        walletBalanceNetCall();

    }

    /**
     * Skipped with no message when offline, leaving the balances as they were.
     */
    private void walletBalanceNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // Sends the stored trackid and uid; the request runs on the io pool and the reply is
            // handled on the main thread, where the views may be changed.
            mCompositeDisposable.add(requestInterface.getDashboard(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(dashboardModel -> handleResponse(dashboardModel),
                            throwable -> handleError(throwable)));

        }
    }

    private void handleResponse(DashboardModel dashboardModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        // Both balance texts change only on a true status; otherwise the server's message is
        // toasted.
        if (dashboardModel.isStatus()) {

            DashboardDataModel dashboardDataModel = dashboardModel.getData();
            _tvPendingWithdrawal.setText("₹  " + dashboardDataModel.getPendingW());
            _tvCurrentBalance.setText("₹  " + dashboardDataModel.getCurrentBalance());

        } else {
            Constant.toast(getActivity(), dashboardModel.getMessage());
        }
    }

    /**
     * Shared by both requests: the throwable is not inspected and any failure shows the same fixed
     * toast.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    /**
     * Each field is only checked for being non-empty, in the order amount, passcode, comment,
     * stopping at the first empty one; the amount is not parsed here, and being offline fails with
     * no message.
     */
    private boolean checkValidation() {
        String amount = _edtAmount.getText().toString();
        String passCode = _edtPassCode.getText().toString();
        String comment = _edtComment.getText().toString();

        if (amount.equals("")) {
            _edtAmount.setError("Please enter the amount");
            return false;
        } else if (passCode.equals("")) {
            _edtPassCode.setError("Please enter the passcode");
            return false;
        } else if (comment.equals("")) {
            _edtComment.setError("Please enter the comment");
            return false;
        } else if (!Constant.isNetworkAvailable(getActivity())) {
            return false;
        } else {
            return true;
        }
    }

    private void withdrawalNetCall() {

        // Runs only when validation passes, so no request starts with an empty field.
        if (checkValidation()) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // The three fields are sent exactly as typed, after trackid and uid.
            mCompositeDisposable.add(requestInterface.withdrawal(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"),
                    _edtAmount.getText().toString(),
                    _edtPassCode.getText().toString(),
                    _edtComment.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(checkStatusModel -> handleResponse(checkStatusModel),
                            throwable -> handleError(throwable)));

        }
    }

    private void handleResponse(CheckStatusModel checkStatusModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        // On success the form is cleared before the balances are reloaded; the reload shows the
        // progress dialog again, and then Constant.Alertdialog receives the server's message.
        if (checkStatusModel.isStatus()) {

            _edtAmount.setText("");
            _edtPassCode.setText("");
            _edtComment.setText("");
            walletBalanceNetCall();
            Constant.Alertdialog(getActivity(),checkStatusModel.getMessage(),true);

        } else {
            // On failure the fields keep their text so the user can correct them and resend.
            Constant.Alertdialog(getActivity(),checkStatusModel.getMessage(),false);
        }
    }

    /**
     * Replies that come after the view is gone are dropped, and the dialog that they would have
     * closed goes with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops replies that are still pending; a new composite is created if the view is built
        // again.
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
    }
}
