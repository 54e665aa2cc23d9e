/*
 * Collects a name and mobile number, posts them with the stored trackid and uid to the
 * add-customer endpoint, and reacts to the reply. onCreateView inflates the layout and calls
 * initialization, which creates the disposable container and the progress dialog that the network
 * methods need, so those methods cannot run before the view exists. A submit tap runs
 * checkValidation and then the request on an IO thread. handleResponse or handleError then runs on
 * the main thread, closes the dialog, and either opens the OTP screen or shows a message.
 * onDestroyView disposes any pending request.
 */
package com.syrivex.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Activity.OtpVerifyActivity;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.AddCustomerModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddAccountFragment extends Fragment{

    /**
     * Holds every request subscription so onDestroyView can cancel them together; a new one is
     * created in initialization each time the view is built.
     */
    private CompositeDisposable mCompositeDisposable;

    EditText _edtName, _edtMobileNo;


    Button _btnSubmit;

    CustomProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_account , container , false);
        initialization(view);
        return view;
    }

    public void initialization(View view){
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _edtName = view.findViewById(R.id.edt_addAccountFragment_name);
        _edtMobileNo = view.findViewById(R.id.edt_addAccountFragment_mobile);

        _btnSubmit = view.findViewById(R.id.btn_addAccountFragment_submit);
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addCustomerNetCall();
            }
        });
    }

    /**
     * Checks name, then mobile, then connectivity, and stops at the first failure so only one
     * error shows at a time; empty text fails, but text made only of spaces passes.
     */
    private boolean checkValidation(){
        String name = _edtName.getText().toString();
        String mobile = _edtMobileNo.getText().toString();

        if (name.equals("")){
            _edtName.setError("Please enter the name");
            return false;
        }else  if (mobile.equals("")){
            _edtMobileNo.setError("Please enter the mobile no");
            return false;
        }
        else if (!Constant.isNetworkAvailable(getActivity())){
            return false;
        }
        return true;
    }

    private void addCustomerNetCall(){
        if (checkValidation()){
            progressDialog.show();
            progressDialog.setCancelable(false);
            // A new Retrofit instance is built on each submit; RxJava2CallAdapterFactory lets
            // RequestInterface methods return Rx streams, and Gson turns the JSON reply into
            // AddCustomerModel.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            // The request runs on the IO scheduler and its callbacks run on the main thread, which
            // the view updates in the handlers need; the disposable is kept so the request is
            // cancelled along with the view.
            mCompositeDisposable.add(requestInterface.addCustomer(QuickStartPreferences.getString(getActivity(),"trackid") ,
                    QuickStartPreferences.getString(getActivity(),"uid") , _edtName.getText().toString() , _edtMobileNo.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse , this::handleError));
        }
    }

    private void handleResponse(AddCustomerModel model) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }
        // Only a successful reply whose process is otp moves on to the next screen; a successful
        // reply with any other process and a failed reply both just show the server message in a
        // dialog.
        if (model.isStatus()){
            if (model.getProcess().equals("otp")){
                // keep the number for the OTP screen before the fields are cleared
                String mobileNo = _edtMobileNo.getText().toString();
                _edtMobileNo.setText("");
                _edtName.setText("");
                Intent intent = new Intent(getActivity() , OtpVerifyActivity.class);
                // The number is passed under the key mobileno, the only extra put on this intent.
                intent.putExtra("mobileno" , mobileNo);
                startActivity(intent);
            }
            else {
                Constant.Alertdialog(getActivity() , model.getMessage() , false);
            }
        }
        else {
            Constant.Alertdialog(getActivity() , model.getMessage() , false);
        }
    }

    /**
     * Any failure of the request, including a reply that cannot be parsed, ends here with one
     * generic toast; the Throwable itself is not shown.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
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
