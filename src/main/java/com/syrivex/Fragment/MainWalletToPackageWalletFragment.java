/*
 * Shows two wallet balances from the server and sends a typed amount as a transfer, both keyed by
 * the "trackid" and "uid" strings read from QuickStartPreferences. The balance load needs both a
 * created view and a true visibility hint, and whichever of initialization and setUserVisibleHint
 * comes second starts it. Both requests run on the io scheduler, reply on the main thread and are
 * held in one CompositeDisposable that onDestroyView disposes. A successful transfer clears the
 * amount field and reloads the balances.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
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

public class MainWalletToPackageWalletFragment extends Fragment {

    EditText _edtAmount;
    TextView _tvMyFund, _tvEWallet;
    Button _btnFundTransfer;

    CustomProgressDialog progressDialog;
    private CompositeDisposable mCompositeDisposable;

    private boolean isViewShown = false;
    /**
     * isStarted is true from initialization until onDestroyView; isVisible holds the last hint
     * from setUserVisibleHint, which can arrive before any view exists.
     */
    private Boolean isStarted = false,isVisible = false;

    public MainWalletToPackageWalletFragment(){   }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_wallet_to_package_wallet, container, false);
        initialization(view);
        return view;
    }

    /**
     * A new holder is made for each view because a disposed CompositeDisposable would dispose at
     * once anything later added to it.
     */
    public void initialization(View view) {
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _edtAmount  = view.findViewById(R.id.edt_mainWalletToPackageWallet_amount);
        _tvMyFund   = view.findViewById(R.id.tv_mainWalletToPackageWallet_myFund);
        _tvEWallet  = view.findViewById(R.id.tv_mainWalletToPackageWallet_eWallet);

        _btnFundTransfer = view.findViewById(R.id.btn_mainWalletToPackageWallet_fundTransfer);
        _btnFundTransfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fundTransferNetCall();
            }
        });

        // Marked started before the check so that a visible hint that came before the view gets
        // its load now; if no hint has come yet, setUserVisibleHint starts the load later.
        isStarted = true;
        if (isVisible && isStarted) {
            walletBalanceNetCall();
        }
    }

    /**
     * When Constant.isNetworkAvailable reports no connection, nothing happens and no dialog is
     * shown. Otherwise a new Retrofit client is built for this one request. The reply reaches the
     * DashboardModel overload of handleResponse, which Java picks by the element type of
     * getDashboard's result.
     */
    private void walletBalanceNetCall() {
        if (Constant.isNetworkAvailable(getActivity())){
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            mCompositeDisposable.add(
                    requestInterface.getDashboard(QuickStartPreferences.getString(getActivity(), "trackid"), QuickStartPreferences.getString(getActivity(), "uid"))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    /**
     * On a true status both figures get a rupee sign and two spaces, so a current balance of 250
     * shows as "₹  250"; on a false status the server message is toasted and the old figures stay.
     */
    private void handleResponse(DashboardModel dashboardModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (dashboardModel.isStatus()) {
            DashboardDataModel dashboardDataModel = dashboardModel.getData();
            _tvMyFund.setText("₹  " + dashboardDataModel.getCurrentBalance());
            _tvEWallet.setText("₹  " + dashboardDataModel.getWorkingWallet());
        } else {
            Constant.toast(getActivity(), dashboardModel.getMessage());
        }
    }

    /**
     * Both requests share this handler, so a failed balance load and a failed transfer give the
     * same fixed toast and change no field.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    /**
     * Only an exactly empty field is rejected with an inline error; any other text, spaces
     * included, is sent unparsed. With text present, the network check decides.
     */
    private boolean checkValidation(){
        if (_edtAmount.getText().toString().equals("")){
            _edtAmount.setError("Please enter the amount");
            return false;
        }
        return Constant.isNetworkAvailable(getActivity());
    }

    private void fundTransferNetCall() {
        if (checkValidation()){
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            mCompositeDisposable.add(
                    requestInterface.fundtransferToMain(QuickStartPreferences.getString(getActivity(), "trackid"), QuickStartPreferences.getString(getActivity(),"uid"), _edtAmount.getText().toString())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    /**
     * The dialog is closed before walletBalanceNetCall so that the reload can show it again; the
     * message is toasted in both branches, and only success clears the field.
     */
    private void handleResponse(CheckStatusModel mCheckStatusModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mCheckStatusModel.isStatus()){
            _edtAmount.setText("");
            walletBalanceNetCall();
            Constant.toast(getActivity(),mCheckStatusModel.getMessage());
        }else {
            Constant.toast(getActivity(),mCheckStatusModel.getMessage());
        }
    }

    /**
     * Each true hint while a view exists starts a fresh balance load, so coming back to this page
     * refetches the figures.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;

        if (this.isStarted && this.isVisible) {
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
