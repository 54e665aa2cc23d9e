/*
 * Sends an add-money request once the member picks the bank the money was paid into. onCreate
 * reads the three extras, shows them and at once loads the bank list with getBankNetCall. The
 * BankModel reply fills bankArrayList and the spinner in the same order. The submit button runs
 * addMoneyNetCall, which maps the spinner position back to a bank id and posts it with the extras,
 * the transaction number and the stored trackid and uid. Two handleResponse overloads serve the
 * two replies, picked by type, and one handleError serves both.
 */
package com.syrivex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.BankDataModel;
import com.syrivex.Model.BankModel;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Second step of adding money: the "amount", "date" and "paymentMode" extras from AddMoneyFragment,
 * the bank paid into and the payment's transaction number.
 */
public class SelectBankActivity extends Activity {

    private CompositeDisposable mCompositeDisposable;
    TextView _tvAmount, _tvDate, _tvPaymentMode;
    Spinner _spinnerBank;
    EditText _edtTransactionNo;
    Button _btnSubmit;
    CustomProgressDialog progressDialog;
    /**
     * Taken from the intent in onCreate and sent unchanged with addMoney.
     */
    String amount, date, paymentMode;
    /**
     * In the order of the spinner's entries.
     */
    ArrayList<BankDataModel> bankArrayList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_bank);

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(this, R.drawable.custom_progress_layout);
        amount = getIntent().getStringExtra("amount");
        date = getIntent().getStringExtra("date");
        paymentMode = getIntent().getStringExtra("paymentMode");

        _tvAmount = findViewById(R.id.tv_selectBankActivity_amount);
        _tvDate = findViewById(R.id.tv_selectBankActivity_date);
        _tvPaymentMode = findViewById(R.id.tv_selectBankActivity_paymentMode);
        _tvAmount.setText("Amount: ₹  " + amount);
        _tvDate.setText("Date: " + date);
        _tvPaymentMode.setText("Payment mode: " + paymentMode);

        _spinnerBank = findViewById(R.id.spinner_selectBankActivity_bank);
        _edtTransactionNo = findViewById(R.id.edt_selectBankActivity_transactionNo);
        _btnSubmit = findViewById(R.id.btn_selectBankActivity_submit);
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addMoneyNetCall();
            }
        });

        // The bank list loads once per screen. Until it arrives, or if it fails, the spinner has
        // no entries.
        getBankNetCall();
    }

    /**
     * Builds a fresh Retrofit and proxy on each call.
     */
    private RequestInterface requestInterface() {
        return new Retrofit.Builder()
                .baseUrl(Constant.BASE_URL)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    private void getBankNetCall() {
        // Offline, nothing is requested and nothing is shown, so the spinner stays empty.
        if (Constant.isNetworkAvailable(this)) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            // The method reference resolves to the BankModel overload because getBanks emits
            // BankModel.
            mCompositeDisposable.add(requestInterface().getBanks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    private void handleResponse(BankModel bankModel) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (bankModel.isStatus()) {
            // Clearing before adding keeps each list index equal to its spinner position, even if
            // the list is loaded twice.
            bankArrayList.clear();
            bankArrayList.addAll(bankModel.getData());
            List<String> bankList = new ArrayList<>();
            // Names are added in list order. With banks A (id "3") and B (id "7"), picking the
            // second entry gives position 1 and bank id "7".
            for (BankDataModel bank : bankArrayList) {
                bankList.add(bank.getBankname());
            }
            ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, bankList);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            _spinnerBank.setAdapter(dataAdapter);
        } else {
            // A refused list leaves the spinner as it was.
            Constant.toast(this, bankModel.getMessage());
        }
    }

    private boolean checkValidation() {
        // Null while the spinner has no adapter or no entries, which catches a bank list that
        // never loaded.
        if (_spinnerBank.getSelectedItem() == null) {
            Constant.toast(this, "Please select the bank ");
            return false;
        } else if (_edtTransactionNo.getText().toString().equals("")) {
            _edtTransactionNo.setError("Please enter the transaction no");
            return false;
        }
        return Constant.isNetworkAvailable(this);
    }

    private void addMoneyNetCall() {
        if (checkValidation()) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            // Valid only because bankArrayList and the spinner's adapter were built from the same
            // loop.
            String bankId = bankArrayList.get(_spinnerBank.getSelectedItemPosition()).getBankId();
            // addMoney's String parameters are matched by position, so amount, date, paymentMode,
            // bankId and the transaction number must stay in the interface's order. Swapping two
            // of them still compiles.
            mCompositeDisposable.add(requestInterface().addMoney(QuickStartPreferences.getString(this, "trackid"),
                    QuickStartPreferences.getString(this, "uid"), amount, date, paymentMode, bankId,
                    _edtTransactionNo.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    private void handleResponse(CheckStatusModel checkStatusModel) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // On success the server's message is toasted and the screen closes. A refusal keeps the
        // input in place and shows the message in an alert.
        if (checkStatusModel.isStatus()) {
            Constant.toast(this, checkStatusModel.getMessage());
            finish();
        } else {
            Constant.Alertdialog(this, checkStatusModel.getMessage(), false);
        }
    }

    private void handleError(Throwable error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Shared by both requests, so a failed bank load and a failed submit look the same.
        Constant.toast(this, "Network Connection Problem!");
    }

    /**
     * Replies that come after the screen is gone are dropped, and the dialog that they would have
     * closed goes with it.
     */
    @Override
    protected void onDestroy() {
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
        super.onDestroy();
    }
}
