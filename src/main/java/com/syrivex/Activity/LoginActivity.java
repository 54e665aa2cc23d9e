/*
 * Signs a member in and hands over to the member screens. The button runs loginNetCall, which
 * checks both fields and the network, then posts the id and password through
 * RequestInterface.login on an IO thread. handleResponse either stores trackid, uid and
 * bank_account_no through QuickStartPreferences and replaces this screen with MainActivity, or
 * shows the server's message. Later requests send the stored keys. The progress dialog and the
 * disposable set made in onCreate are shared by the request, both handlers and onDestroy.
 */
package com.syrivex.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.LoginModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The start: logs a member in by member id and password, keeps the keys that every screen sends
 * and opens the main pager.
 */
public class LoginActivity extends Activity {

    private CompositeDisposable mCompositeDisposable;
    EditText _edtMemberId, _edtPassword;
    Button _btnLogin;
    CustomProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(this, R.drawable.custom_progress_layout);

        _edtMemberId = findViewById(R.id.edt_loginActivity_memberId);
        _edtPassword = findViewById(R.id.edt_loginActivity_password);
        _btnLogin = findViewById(R.id.btn_loginActivity_login);
        _btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginNetCall();
            }
        });
    }

    private boolean checkValidation() {
        if (_edtMemberId.getText().toString().equals("")) {
            _edtMemberId.setError("Please enter the member id");
            return false;
        } else if (_edtPassword.getText().toString().equals("")) {
            _edtPassword.setError("Please enter the password");
            return false;
        }
        // Empty fields are flagged before the network is checked, so their errors appear even
        // offline. The member id is checked first and returns at once, so only one field error
        // shows at a time.
        return Constant.isNetworkAvailable(this);
    }

    private void loginNetCall() {
        if (checkValidation()) {
            progressDialog.show();
            // Not cancelable, so the dialog stays until a handler or onDestroy closes it.
            progressDialog.setCancelable(false);

            // A new Retrofit is built on each click. Relative paths such as "login" resolve
            // against BASE_URL.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // subscribeOn puts the blocking HTTP call on the IO scheduler wherever it sits in the
            // chain, and observeOn brings the reply to the main thread, where the handlers touch
            // views. A non-2xx reply arrives in handleError as an error, not as a LoginModel.
            mCompositeDisposable.add(requestInterface.login(_edtMemberId.getText().toString(), _edtPassword.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    private void handleResponse(LoginModel loginModel) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (loginModel.isStatus()) {
            // apply() updates the in-memory values at once, so the screens MainActivity opens read
            // these keys even while the disk write is still pending.
            QuickStartPreferences.putString(this, "trackid", loginModel.getTrackid());
            QuickStartPreferences.putString(this, "uid", loginModel.getUid());
            QuickStartPreferences.putString(this, "bank_account_no", loginModel.getBankAccountNo());
            startActivity(new Intent(this, MainActivity.class));
            // Finishing takes the login screen off the back stack.
            finish();
        } else {
            // false gives the alert the "Failed" title.
            Constant.Alertdialog(this, loginModel.getMessage(), false);
        }
    }

    private void handleError(Throwable error) {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Any failure, from no connection to an error status from the server, gets this one fixed
        // message. The Throwable's own text is never shown.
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
