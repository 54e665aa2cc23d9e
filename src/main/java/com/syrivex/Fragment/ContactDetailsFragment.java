/*
 * Shows the signed-in user's contact details in editable fields and sends edits back to the
 * server. Opening the view starts a chain of requests. The user-details request fills the fields
 * and stores the saved country. Then a country-list request fills the spinner and selects that
 * country. The update button validates the fields and posts them with the spinner's chosen
 * country, and all requests share one progress dialog and one CompositeDisposable, with overloaded
 * handleResponse methods taking each reply by its model type.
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

import androidx.fragment.app.Fragment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.Model.CountryDataModel;
import com.syrivex.Model.CountryModel;
import com.syrivex.Model.ProfileDataModel;
import com.syrivex.Model.ProfileModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ContactDetailsFragment extends Fragment {

    EditText _edtMobile, _edtHomePhone, _edtAddress, _edtCity, _edtDistrict, _edtState, _edtZipCode;
    Button _btnUpdate;
    Spinner _spinnerCountry;
    CustomProgressDialog progressDialog;
    /**
     * Holds every request in flight so onDestroyView can cancel them together. A new one is made
     * in each initialization, because a disposed composite disposes anything added to it later.
     */
    private CompositeDisposable mCompositeDisposable;
    /**
     * country is the name saved on the server; setUserDetails writes it and the spinner uses it
     * for its first selection. countryCode is the spinner's current entry and is what the update
     * sends; it stays null until the spinner reports a selection.
     */
    String countryCode, country;
    /**
     * Country rows from the last successful country reply, in spinner order, so a spinner position
     * indexes straight into this list.
     */
    List<CountryDataModel> countryArrayList = new ArrayList<>();

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_details, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        mCompositeDisposable = new CompositeDisposable();
        progressDialog= new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);
        _edtMobile = view.findViewById(R.id.edt_contactDetailsFragment_mobile);
        _edtHomePhone = view.findViewById(R.id.edt_contactDetailsFragment_homePhone);
        _edtAddress = view.findViewById(R.id.edt_contactDetailsFragment_address);
        _edtCity = view.findViewById(R.id.edt_contactDetailsFragment_city);
        _edtDistrict = view.findViewById(R.id.edt_contactDetailsFragment_district);
        _edtState = view.findViewById(R.id.edt_contactDetailsFragment_state);
        _edtZipCode = view.findViewById(R.id.edt_contactDetailsFragment_zipCode);
        _btnUpdate = view.findViewById(R.id.btn_contactDetailsFragment_update);
        _spinnerCountry=view.findViewById(R.id.spinner_contactDetailsFragment_country);

        _btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateContactsNetCall();
            }
        });
        // Loading starts here, and the country list is fetched only after the details arrive, so
        // country is already set when the spinner is built.
        getUserDetailNetCall();
    }

    // checkvalidation for input fields data
    private boolean checkValidation() {

        String mobile = _edtMobile.getText().toString();
        String homePhone = _edtHomePhone.getText().toString();
        String address = _edtAddress.getText().toString();
        String city = _edtCity.getText().toString();
        String district = _edtDistrict.getText().toString();
        String state = _edtState.getText().toString();
        String zipCode = _edtZipCode.getText().toString();

        // Checks run in screen order and stop at the first failure, so only one field shows an
        // error at a time. For example, an empty city and an empty state mark only city. Text is
        // compared with the empty string as entered, so a field holding only spaces passes.
        if (mobile.equals("")) {
            _edtMobile.setError("Please enter the mobile No");
            return false;
        }

        else if (homePhone.equals("")) {
            _edtHomePhone.setError("Please enter the home phone");
            return false;
        }
        else if (address.equals("")) {
            _edtAddress.setError("Please enter the address");
            return false;
        }
        else if (city.equals("")) {
            _edtCity.setError("Please enter the city");
            return false;
        }
        else if (district.equals("")) {
            _edtDistrict.setError("Please enter the btc district");
            return false;
        }
        else if (state.equals("")) {
            _edtState.setError("Please enter the state");
            return false;
        }
        else if (_spinnerCountry.getSelectedItem() == null) {
                Constant.toast(getActivity(), "Please select the country code");
            return false;
        }
        else if (zipCode.equals("")) {
            _edtZipCode.setError("Please enter the zip code");
            return false;
        }

        else if (!Constant.isNetworkAvailable(getActivity())) {
            return false;
        }
        return true;
    }

    //get country code from Network

    private void getCountryNetCall() {
        // With no network nothing is sent, the dialog is not shown and the spinner stays empty.
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            RequestInterface requestInterface = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);

            // Because this observable emits CountryModel, the method reference binds to the
            // CountryModel overload of handleResponse. The request runs on the IO scheduler, and
            // the reply is handled on the main thread, where views and the dialog may be touched.
            mCompositeDisposable.add(requestInterface.getCountry()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));

        }
    }
    // get country response from Network

    private void handleResponse(CountryModel countryModel) {

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        // The list is emptied before the status check, so a reply with a false status leaves it
        // empty.
        countryArrayList.clear();

        if (countryModel.isStatus()) {
            countryArrayList.addAll(countryModel.getData());
            setCountryCode();

        } else {
            Constant.toast(getActivity(), countryModel.getMessage());
        }

    }
    // get error  from Network

    private void handleError(Throwable error) {
        // One error handler serves all three requests, since only the Throwable is needed. Every
        // failure dismisses the shared dialog and shows the same fixed message.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }
    //set  country code to the spinner
    public void setCountryCode() {
        // position stays 0 when no entry equals country, including when country is null, so the
        // first entry is then selected. When several names are equal, the last one wins. For
        // example, names India, Nepal, Oman with country Nepal give position 1.
        int position = 0;
        List<String> countryList = new ArrayList<>();
        for (int i = 0; i < countryArrayList.size(); i++) {
            if (countryArrayList.get(i).getCountry().equals(country)) {
                position = i;
            }
            countryList.add(countryArrayList.get(i).getCountry());
        }

        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, countryList);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        _spinnerCountry.setAdapter(spinnerArrayAdapter);
        _spinnerCountry.setSelection(position);
        // countryCode is written only by this listener, read from countryArrayList at the reported
        // position, so the spinner's names and countryArrayList must keep the same order.
        _spinnerCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
                countryCode = countryArrayList.get(position).getCountry().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
    }
    //update contact details to the  Network

    private void updateContactsNetCall() {
        // checkValidation also fails when offline, so then no dialog is shown and nothing is sent.
        if (checkValidation()) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            RequestInterface requestInterface = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);

            // Field values are read at send time, after validation passes. The country value comes
            // from countryCode, set by the spinner listener, not from a text field.
            mCompositeDisposable.add(requestInterface.updatecontactDetails(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"),
                    _edtHomePhone.getText().toString(),
                    _edtAddress.getText().toString(),
                    _edtCity.getText().toString(),
                    _edtDistrict.getText().toString(),
                    _edtState.getText().toString(),
                    countryCode,
                    _edtZipCode.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    // get  Update details response from Network
    private void handleResponse(CheckStatusModel checkStatusModel) {

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        // On success the server message only shows as a toast. A false status shows the message in
        // an alert dialog instead.
        if (checkStatusModel.isStatus()) {
            Constant.toast(getActivity(),checkStatusModel.getMessage());
        }
        else{
            Constant.Alertdialog(getActivity(), checkStatusModel.getMessage(),false);

        }


    }

    //get user Details from Network
    private void getUserDetailNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            RequestInterface requestInterface = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.getUserDetails(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }
    // get user details response from Network

    private void handleResponse(ProfileModel profileModel) {

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }

        if (profileModel.isStatus()) {
            // A false status leaves the fields empty and never requests the country list. The
            // spinner then stays empty and the update cannot pass validation.
            setUserDetails(profileModel.getData());

        } else {
            Constant.Alertdialog(getActivity(), profileModel.getMessage(),false);

        }
    }
    //set details on the field

    public void setUserDetails(ProfileDataModel profileDataModel){
       country = profileDataModel.getCountry();
        _edtMobile.setText(profileDataModel.getMobile());
        _edtHomePhone.setText(profileDataModel.getPhoneresi());
        _edtAddress.setText(profileDataModel.getArea());
        _edtCity.setText(profileDataModel.getCity());
        _edtDistrict.setText(profileDataModel.getDistrict());
        _edtState.setText(profileDataModel.getState());
        _edtZipCode.setText(profileDataModel.getPincode());
        // The country list is requested only after country is stored, so setCountryCode can match
        // against it.
        getCountryNetCall();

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
