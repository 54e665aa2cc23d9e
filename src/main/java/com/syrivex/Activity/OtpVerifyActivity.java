/*
 * Confirms a customer's mobile number with a one-time code. The number comes in the "mobileno"
 * extra, is shown in a TextView and is sent as it came. The verify button runs verifyOtpNetCall,
 * which checks the code field and the network, then posts trackid, uid, the number and the code. A
 * true status shows the server's message as a toast and closes the screen. Any other status leaves
 * the screen open with the message in an alert.
 */
package com.syrivex.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Verifies a new customer's mobile number (the "mobileno" extra) with the OTP sent to it.
 */
public class OtpVerifyActivity extends Activity {

    private CompositeDisposable mCompositeDisposable;
    TextView _tvMobileNo;
    EditText _edtOtp;
    Button _btnVerify;
    CustomProgressDialog progressDialog;
    String mobileNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verify);

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(this, R.drawable.custom_progress_layout);
        // Read once here. verifyOtpNetCall sends this field, not the TextView's text.
        mobileNo = getIntent().getStringExtra("mobileno");

        _tvMobileNo = findViewById(R.id.tv_otpVerifyActivity_mobile);
        _tvMobileNo.setText(mobileNo);
        _edtOtp = findViewById(R.id.edt_otpVerifyActivity_otp);
        _btnVerify = findViewById(R.id.btn_otpVerifyActivity_verify);
        _btnVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                verifyOtpNetCall();
            }
        });
    }

    private boolean checkValidation() {
        if (_edtOtp.getText().toString().equals("")) {
            _edtOtp.setError("Please enter the otp");
            return false;
        }
        // Only reached once a code is entered, so the code's error shows even offline.
        return Constant.isNetworkAvailable(this);
    }

    private void verifyOtpNetCall() {
        if (checkValidation()) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // trackid and uid are the values LoginActivity stored, and a key never stored reads
            // back as the empty default. The IO and main-thread schedulers split the work so the
            // handlers can touch views.
            mCompositeDisposable.add(requestInterface.verifyOtp(QuickStartPreferences.getString(this, "trackid"),
                    QuickStartPreferences.getString(this, "uid"), mobileNo, _edtOtp.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    private void handleResponse(CheckStatusModel checkStatusModel) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (checkStatusModel.isStatus()) {
            Constant.toast(this, checkStatusModel.getMessage());
            // Closing returns to the screen that started this one. Nothing is sent back to it.
            finish();
        } else {
            // A refused code keeps the screen open so the member can enter it again.
            Constant.Alertdialog(this, checkStatusModel.getMessage(), false);
        }
    }

    private void handleError(Throwable error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Network failures and HTTP error statuses both get this fixed message.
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
