/*
 * Lets the user send wallet funds to another member: it shows the current balance, looks up a
 * member's name as the id is typed, and posts the amount and id when the button is pressed. Each
 * of the three requests goes through Retrofit with RxJava. The request runs on an IO thread and
 * the reply comes back on the main thread, where a handler hides the shared progress dialog and
 * then fills fields or shows a toast. The balance loads when the view is built and again after
 * each successful transfer. Every subscription goes into one CompositeDisposable, which
 * onDestroyView disposes.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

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

public class FundTransferFragment extends Fragment {

    /**
     * One dialog serves every request and each handler dismisses it, so when two requests overlap,
     * the first reply hides it while the other is still pending.
     */
    CustomProgressDialog progressDialog;
    EditText _edtAmount, _edtMemberId, _edtMemberName;
    Button _btnFundTransfer;
    TextView _tvBalance;

    /**
     * A new one is made in initialization for each view and disposed in onDestroyView; under
     * RxJava, anything added after disposal is disposed at once.
     */
    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_fund_transfer, container, false);
        initialization(view);
        return view;
    }

    /**
     * Must run before any request, because every request uses the dialog and the disposable made
     * here; it ends by loading the balance and attaching the id watcher.
     */
    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _edtAmount = view.findViewById(R.id.edt_fundTransferFragment_amount);
        _edtMemberId = view.findViewById(R.id.edt_fundTransferFragment_memberid);
        _edtMemberName = view.findViewById(R.id.edt_fundTransferFragment_memberName);
        _tvBalance = view.findViewById(R.id.tv_fundTransferFragment_balance);

        _btnFundTransfer = view.findViewById(R.id.btn_fundTransferFragment_fundTransfer);
        _btnFundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fundTransferNetCall();
            }
        });

        walletBalanceNetCall();
        watchMemberId();
    }

    public void watchMemberId() {

        _edtMemberId.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The lookup fires on every change once the id is longer than eight characters, so
                // typing a ninth and then a tenth character sends two requests; deleting back from
                // 9 to 8 characters clears the name instead.
                if (_edtMemberId.getText().toString().length() > 8) {
                    validSponserIdNetCall();
                } else {
                    _edtMemberName.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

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

            // trackid and uid are read from stored preferences. subscribeOn puts the request on an
            // IO thread and observeOn brings the reply to the main thread, so the handlers may
            // touch views.
            mCompositeDisposable.add(requestInterface.getDashboard(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    /**
     * Java picks this overload for this::handleResponse here because getDashboard's reply type is
     * DashboardModel, while the CheckStatusModel overload serves the transfer. A true status shows
     * the rupee sign followed by getMyFund; otherwise the old balance stays and the server message
     * is shown.
     */
    private void handleResponse(DashboardModel dashboardModel) {

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dashboardModel.isStatus()) {
            DashboardDataModel dashboardDataModel = dashboardModel.getData();
            _tvBalance.setText("₹  " + dashboardDataModel.getMyFund());

        } else {
            Constant.toast(getActivity(), dashboardModel.getMessage());
        }
    }

    /**
     * Shared by all three requests, the member lookup included; any failure, an unparsable reply
     * among them, gives the same fixed toast and leaves the fields as they are.
     */
    private void handleError(Throwable error) {

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    /**
     * Checks amount, then member id, then member name, and stops at the first empty one, so each
     * press marks at most one field; text of only spaces counts as filled. An empty name, as after
     * a failed lookup, blocks the transfer.
     */
    private boolean checkValidation() {
        String _getAmount, _getMemberId, _getMemberName;

        _getAmount = _edtAmount.getText().toString();
        _getMemberId = _edtMemberId.getText().toString();
        _getMemberName = _edtMemberName.getText().toString();

        if (_getAmount.equals("")) {
            _edtAmount.setError("Please enter the amount");
            return false;
        }
        if (_getMemberId.equals("")) {
            _edtMemberId.setError("Please enter the member id");
            return false;
        }
        if (_getMemberName.equals("")) {
            _edtMemberName.setError("Please enter the member name");
            return false;
        }
        // Once every field is filled the result is only the network check, so when offline nothing
        // is sent and no field error is set here.
        return Constant.isNetworkAvailable(getActivity());
    }

    /**
     * Sends the amount and member id exactly as typed; the name is required to be present but is
     * not sent.
     */
    private void fundTransferNetCall() {

        if (checkValidation()) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.fundTransfer(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"),
                    _edtAmount.getText().toString(),
                    _edtMemberId.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    /**
     * On success the fields are cleared and the balance is reloaded so the shown figure includes
     * the transfer. Clearing the id also fires the watcher, which sees a length of zero and clears
     * the name again. Both branches show the server message.
     */
    private void handleResponse(CheckStatusModel checkStatusModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (checkStatusModel.isStatus()) {
            _edtAmount.setText("");
            _edtMemberId.setText("");
            _edtMemberName.setText("");

            walletBalanceNetCall();
            Constant.toast(getActivity(), checkStatusModel.getMessage());

        } else {
            Constant.toast(getActivity(), checkStatusModel.getMessage());
        }
    }

    /**
     * Runs from the watcher, so it can run once per keystroke, and each run shows the dialog
     * again; only the id text is sent, without trackid or uid.
     */
    private void validSponserIdNetCall() {

        if (Constant.isNetworkAvailable(getActivity())) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.validSponserId(_edtMemberId.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponseValidSponser, this::handleError)
            );
        }
    }

    /**
     * A successful reply carries the member's name in getData, which fills the name field that
     * checkValidation later requires.
     */
    private void handleResponseValidSponser(CheckStatusModel checkStatusModel) {

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (checkStatusModel.isStatus()) {

            _edtMemberName.setText(checkStatusModel.getData());

        } else {
            // An id that no longer matches drops the name of the member found before.
            _edtMemberName.setText("");
            Constant.toast(getActivity(), checkStatusModel.getMessage());
        }
    }

    /**
     * Replies that come after the view is gone are dropped, and the dialog that they would have
     * closed goes with it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
    }
}
