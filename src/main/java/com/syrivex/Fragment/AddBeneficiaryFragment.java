/*
 * Adds a beneficiary for one of the user's customers. It loads the bank list and the customer list
 * into two spinners, then posts the chosen customer mobile, the typed beneficiary details and the
 * chosen bank. Three requests share one progress dialog and one CompositeDisposable.
 * handleResponse is overloaded by reply type, so each stream's method reference picks the overload
 * that matches its model. Spinner listeners copy each selection into bankId, bankName and
 * customerMobile, which the submit call reads, so both lists must load before a submit can pass
 * validation. Swiping down reloads both lists, and onDestroyView cancels whatever is pending.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.BankDataModel;
import com.syrivex.Model.BankModel;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.Model.CustomerReportDataModel;
import com.syrivex.Model.CustomerReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class AddBeneficiaryFragment extends Fragment{

    private CompositeDisposable mCompositeDisposable;
    /**
     * Runs parallel to the bank spinner's items: adapter position i maps to bankArrayList.get(i),
     * so the list must not change without the adapter being rebuilt, as setBankName does.
     */
    ArrayList<BankDataModel> bankArrayList = new ArrayList<>();
    /**
     * Runs parallel to the mobile spinner in the same way; position i in the spinner is
     * customerArrayList.get(i).
     */
    ArrayList<CustomerReportDataModel> customerArrayList = new ArrayList<>();

    EditText _edtName, _edtMobileNo , _edtAccountNo, _edtIfscCode;
    Spinner _spinnerBank, _spinnerMobile;
    SwipeRefreshLayout sw_refresh;

    Button _btnSubmit;

    CustomProgressDialog progressDialog;

    /**
     * Set only by the two spinner listeners; they stay null until a selection event fires, and
     * they are sent as they are with the add request.
     */
    String bankId, bankName, customerMobile;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_beneficiary , container , false);
        initialization(view);
        return view;
    }

    public void initialization(View view){
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _edtName = view.findViewById(R.id.edt_addBeneficiaryFragment_name);
        _edtMobileNo = view.findViewById(R.id.edt_addBeneficiaryFragment_mobile);
        _edtAccountNo = view.findViewById(R.id.edt_addBeneficiaryFragment_accountNo);
        _edtIfscCode = view.findViewById(R.id.edt_addBeneficiaryFragment_ifscCode);

        _spinnerBank = view.findViewById(R.id.spinner_addBeneficiaryFragment_bankName);
        _spinnerMobile = view.findViewById(R.id.spinner_addBeneficiaryFragment_mobileNo);

        _btnSubmit = view.findViewById(R.id.btn_addBeneficiaryFragment_submit);
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addBeneficiaryNetCall();
            }
        });

        sw_refresh = view.findViewById(R.id.sw_refresh_addBeneficiaryFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both lists reload in parallel; the swipe indicator is cleared at once, and the
                // progress dialog shown by each call marks the wait instead.
                getBankNetCall();
                customerReportNetCall();
                sw_refresh.setRefreshing(false);
            }
        });
        // Both loads start while the view is built and share one dialog, so the first reply to
        // arrive closes it while the other may still be pending.
        getBankNetCall();
        customerReportNetCall();
    }

    /**
     * Checks run in screen order and stop at the first failure: customer mobile spinner, name,
     * beneficiary mobile, bank spinner, account number, IFSC, then connectivity. A spinner whose
     * adapter is empty or unset has no selected item, so a failed or empty list load blocks submit
     * here.
     */
    private boolean checkValidation(){

        String name = _edtName.getText().toString();
        String mobile = _edtMobileNo.getText().toString();
        String accountNo = _edtAccountNo.getText().toString();
        String ifscCode = _edtIfscCode.getText().toString();

        if (_spinnerMobile.getSelectedItem() == null){
            Constant.toast(getActivity(), "Please select the mobile no ");
            return false;
        }else if (name.equals("")){
            _edtName.setError("Please enter the name");
            return false;
        }else if (mobile.equals("")){
            _edtMobileNo.setError("Please enter the mobile no");
            return false;
        }else if (_spinnerBank.getSelectedItem() == null){
            Constant.toast(getActivity(), "Please select the bank ");
            return false;
        }else if (accountNo.equals("")){
            _edtAccountNo.setError("Please enter the account no");
            return false;
        }else if (ifscCode.equals("")){
            _edtIfscCode.setError("Please enter the ifsc code");
            return false;
        }
        else if (!Constant.isNetworkAvailable(getActivity())){
            return false;
        }
        return true;
    }

    private void addBeneficiaryNetCall(){
        if (checkValidation()){
            progressDialog.show();
            progressDialog.setCancelable(false);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            // Argument order matters to RequestInterface: customerMobile is the selected customer,
            // while the typed mobile belongs to the beneficiary; bankId and bankName come from the
            // bank listener's stored fields rather than from the spinner itself.
            mCompositeDisposable.add(requestInterface.AddBeneficiary(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid") ,customerMobile ,
                    _edtMobileNo.getText().toString() , _edtName.getText().toString() , _edtAccountNo.getText().toString() ,
                    _edtIfscCode.getText().toString() , bankId , bankName)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse , this::handleError));
        }
    }

    private void handleResponse(CheckStatusModel model) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }

        // Fields are cleared only on success, so a rejected entry stays on screen to be corrected;
        // the spinners keep their selections, and the server message is toasted in either case.
        if (model.isStatus()){
            _edtName.setText("");
            _edtMobileNo.setText("");
            _edtAccountNo.setText("");
            _edtIfscCode.setText("");
            Constant.toast(getActivity() , model.getMessage());
        }
        else {
            Constant.toast(getActivity() , model.getMessage());
        }
    }

    /**
     * Shared by all three requests, so a failed list load and a failed submit show the same toast.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    private void getBankNetCall(){
        if (Constant.isNetworkAvailable(getActivity())){
            progressDialog.show();
            progressDialog.setCancelable(false);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            mCompositeDisposable.add(requestInterface.getBanks()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse , this::handleError));
        }
    }

    private void handleResponse(BankModel model) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }
        // The list is replaced rather than appended, so a refresh does not duplicate banks; a
        // failed status keeps the old list and spinner as they were.
        if (model.isStatus()){
            bankArrayList.clear();
            bankArrayList.addAll(model.getData());
            setBankName();
        }
        else {
            Constant.toast(getActivity() , model.getMessage());
        }
    }

    /**
     * Builds display names in the same order as bankArrayList so a spinner position indexes
     * straight back into it; for example, position 2 yields the id and name of
     * bankArrayList.get(2).
     */
    public void setBankName(){
        List<String> bankList = new ArrayList<String>();

        for (int i = 0; i < bankArrayList.size(); i++){
            bankList.add(bankArrayList.get(i).getBankname());
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, bankList);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        _spinnerBank.setAdapter(dataAdapter);
        // Only onItemSelected stores values; when nothing is selected, the previous bankId and
        // bankName are kept.
        _spinnerBank.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                bankId = bankArrayList.get(i).getBankId();
                bankName = bankArrayList.get(i).getBankname();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    private void customerReportNetCall(){
        if (Constant.isNetworkAvailable(getActivity())){
            progressDialog.show();
            progressDialog.setCancelable(false);
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            mCompositeDisposable.add(requestInterface.CustomerReport(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse , this::handleError));
        }
    }

    private void handleResponse(CustomerReportModel model) {
        if (progressDialog.isShowing()){
            if (progressDialog !=null){
                progressDialog.dismiss();
            }
        }
        // Like the bank reply, the customer list is cleared before it is filled, and a failed
        // status leaves the current list and spinner untouched.
        if (model.isStatus()){
            customerArrayList.clear();
            customerArrayList.addAll(model.getData());
            setCustomerMobile();
        }
        else {
            Constant.toast(getActivity() , model.getMessage());
        }
    }

    /**
     * Same pattern as setBankName: the display list keeps customerArrayList order, so position i
     * maps back to customer i.
     */
    public void setCustomerMobile(){
        List<String> mobileList = new ArrayList<String>();

        for (int i = 0; i < customerArrayList.size(); i++){
            mobileList.add(customerArrayList.get(i).getMobile());
        }
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, mobileList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinnerMobile.setAdapter(dataAdapter);
        _spinnerMobile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Stores the mobile string, which is also the displayed text, so the value sent is
                // the one the user saw selected.
                customerMobile = customerArrayList.get(i).getMobile();
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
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
