/*
 * Gathers an amount, a date and a payment mode for adding money and hands them to
 * SelectBankActivity; no add-money request is sent from here. When the view is created, it fetches
 * the dashboard to show the wallet balance, fills the date field with today's date, and wires up a
 * date picker and the payment-mode radio group. The radio listener keeps paymentMode in step with
 * the checked button. The process button passes the three values as intent extras once
 * checkValidation passes, and onDestroyView cancels the balance request and closes its dialog.
 */
package com.syrivex.Fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Activity.SelectBankActivity;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.DashboardDataModel;
import com.syrivex.Model.DashboardModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddMoneyFragment extends Fragment{

    private CompositeDisposable mCompositeDisposable;

    RadioGroup _rgPaymentMode;
    RadioButton _rbUsingBank , _rbUsingPaytm, _rbUsingPhonePe;
    EditText _edtAmount, _edtDate;
    TextView _tvBalance;

    Button _btnProcess;

    /**
     * Set only by the radio listener, to Bank, Paytm or PhonePe; it stays null until that listener
     * reports a checked button.
     */
    String paymentMode;

    CustomProgressDialog progressDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_money , container , false);
        initialization(view);
        return view;
    }

    public void initialization(View view){
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _rgPaymentMode = view.findViewById(R.id.rg_addMoneyFragment_paymentMode);
        _rbUsingBank = view.findViewById(R.id.rb_addMoneyFragment_usingBank);
        _rbUsingPaytm = view.findViewById(R.id.rb_addMoneyFragment_usingPaytem);
        _rbUsingPhonePe = view.findViewById(R.id.rb_addMoneyFragment_usingPhonePe);

        _tvBalance = view.findViewById(R.id.tv_addMoneyFragment_balance);

        _edtAmount = view.findViewById(R.id.edt_addMoneyFragment_amount);
        _edtDate = view.findViewById(R.id.edt_addMoneyFragment_date);

        _btnProcess = view.findViewById(R.id.btn_addMoneyFragment_process);
        _btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The three values travel as strings under the keys amount, date and paymentMode;
                // nothing is sent to the server at this step.
                if (checkValidation()){

                    Intent intent = new Intent(getActivity() , SelectBankActivity.class);

                    intent.putExtra("amount" , _edtAmount.getText().toString());
                    intent.putExtra("date" , _edtDate.getText().toString());
                    intent.putExtra("paymentMode" , paymentMode);
                    startActivity(intent);
                }
            }
        });

        _rgPaymentMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // A checked id that matches none of the three buttons leaves the previous mode in
                // place.
                if (i == R.id.rb_addMoneyFragment_usingBank){
                    paymentMode = "Bank";
                }else if (i == R.id.rb_addMoneyFragment_usingPaytem){
                    paymentMode = "Paytm";
                }else if (i == R.id.rb_addMoneyFragment_usingPhonePe){
                    paymentMode = "PhonePe";
                }
            }
        });

        // The balance load starts at once; when offline, nothing is requested and the balance text
        // stays as the layout sets it.
        walletBalanceNetCall();

        currentDate();

        _edtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePicker();
            }
        });
    }

    /**
     * Checks amount, date, a checked payment mode, then connectivity, and stops at the first
     * failure; the amount is only checked for being non-empty. A radio group id of -1 means no
     * button is checked.
     */
    private boolean checkValidation(){

        String amount = _edtAmount.getText().toString();
        String date = _edtDate.getText().toString();

        if (amount.equals("")){
            _edtAmount.setError("Please Enter the amount");
            return false;
        }
        else if (date.equals("")){
            _edtDate.setError("Please select the date");
            return false;
        }
        else if (_rgPaymentMode.getCheckedRadioButtonId() == -1){
            Constant.toast(getActivity() , "please select the payment mode");
            return false;
        }else if (!Constant.isNetworkAvailable(getActivity())){
            return false;
        }
        return true;
    }


    private void walletBalanceNetCall(){
        if (Constant.isNetworkAvailable(getActivity())){
            progressDialog.show();
            progressDialog.setCancelable(false);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            // The dashboard endpoint is used here only for its myFund value; the reply is handled
            // on the main thread so the balance text can be set.
            mCompositeDisposable.add(requestInterface.getDashboard(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid") )
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse , this::handleError));
        }
    }

    private void handleResponse(DashboardModel model) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }
        if (model.isStatus()){
            DashboardDataModel dashboardDataModel = model.getData();
            // The value appears after the rupee sign and two spaces, exactly as the server sent
            // it, with no number formatting.
            _tvBalance.setText("₹  " + dashboardDataModel.getMyFund());
        }
        else {
            Constant.toast(getActivity() , model.getMessage());
        }
    }

    /**
     * Any error, including a failed parse of the dashboard reply, leaves the balance text
     * unchanged and shows a generic toast.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }

        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    public void currentDate(){
        Calendar c = Calendar.getInstance();
        // The pattern pads day and month to two digits with spaced slashes and ends in a space;
        // day 7 of month 4 gives 07 / 04 / followed by the year and a trailing space.
        SimpleDateFormat df = new SimpleDateFormat("dd / MM / yyyy ");
        String formattedDate = df.format(c.getTime());
        _edtDate.setText(formattedDate);
    }

    public void datePicker(){
        Calendar mcurrentDate = Calendar.getInstance();
        int mYear = mcurrentDate.get(Calendar.YEAR);
        int mMonth =mcurrentDate.get(Calendar.MONTH);
        int mDay = mcurrentDate.get(Calendar.DAY_OF_MONTH);

        // The picker always opens on today's date, not on the date already in the field, and its
        // result replaces the field text.
        DatePickerDialog mDatePicker=new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datepicker, int selectedyear,
                                  int selectedmonth, int selectedday) {
                // month is zero-based
                String date = String.valueOf(selectedday) + "/" + String.valueOf(selectedmonth+1) + "/" + String.valueOf(selectedyear) ;
                // Picked dates are unpadded and have no spaces: day 5 with month index 2 gives
                // 5/3/ followed by the year, a different shape from the text currentDate writes.
                _edtDate.setText(date);
            }
        },mYear, mMonth, mDay);
        mDatePicker.show();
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
