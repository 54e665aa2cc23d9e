/*
 * Lets the user pick a booking amount from a product list sent by the server, previews the profit
 * and GST it implies, shows the wallet fund, and submits a top-up for the chosen amount. Building
 * the view starts the product and dashboard requests together; both share one progress dialog, and
 * each reply handler dismisses it if it is showing. Picking a spinner item stores its amount in a
 * field and refreshes the preview, and the process button validates the form before sending that
 * stored amount. The sponsor flag from the product reply decides whether the sponsor ID row is
 * shown and required. All requests sit in one CompositeDisposable that onDestroyView disposes.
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
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.Model.DashboardDataModel;
import com.syrivex.Model.DashboardModel;
import com.syrivex.Model.ProductDataModel;
import com.syrivex.Model.ProductModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpgradeFragment extends Fragment {

    /**
     * Collects every request subscription so onDestroyView can cancel them together; a fresh one
     * is made each time initialization runs.
     */
    private CompositeDisposable mCompositeDisposable;
    CustomProgressDialog progressDialog;
    TextView _tvPackageBalance, _tvTotalProfit, _tvDailyProfit, _tvWeeklyProfit, _tvMonthlyProfit, _tvTotalGst;
    EditText _edtInvestmentDate, _edtNoOfDays, _edtSponserId;
    LinearLayout _llSponserId;
    Button _btnProcess;
    Spinner _spinnerBookingAmount;
    /**
     * Products from the last successful product reply; spinner positions index straight into this
     * list, so it must stay in step with the adapter built in setProductAmount.
     */
    ArrayList<ProductDataModel> bookingAmountArrayList = new ArrayList<>();
    /**
     * Amount of the last selected product, read by topupNetCall; it stays 0 until the spinner
     * reports a selection.
     */
    float amount;
    String bookingAmount;
    /**
     * Set from the product reply; false until that reply arrives, so validation skips the sponsor
     * ID check before then.
     */
    boolean isSponser;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_upgrade, container, false);

        initialization(view);

        return view;
    }

    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _tvPackageBalance = view.findViewById(R.id.tv_upgradeFragment_packageBalance);
        _tvTotalProfit = view.findViewById(R.id.tv_upgradeFragment_totalProfit);
        _tvDailyProfit = view.findViewById(R.id.tv_upgradeFragment_dailyProfit);
        _tvWeeklyProfit = view.findViewById(R.id.tv_upgradeFragment_weeklyProfit);
        _tvMonthlyProfit = view.findViewById(R.id.tv_upgradeFragment_monthlyProfit);
        _tvTotalGst = view.findViewById(R.id.tv_upgradeFragment_totalGst);

        _edtInvestmentDate = view.findViewById(R.id.edt_upgradeFragment_investmentDate);
        _edtNoOfDays = view.findViewById(R.id.edt_upgradeFragment_noOfDays);
        _edtSponserId = view.findViewById(R.id.edt_upgradeFragment_sponserId);
        _llSponserId = view.findViewById(R.id.ll_upgradeFragment_sponserId);

        _spinnerBookingAmount = view.findViewById(R.id.spinner_upgradeFragment_bookingAmount);
        _btnProcess = view.findViewById(R.id.btn_upgradeFragment_process);

        // The date pattern ends in a space, so the prefilled text is never empty and the date
        // check in checkValidation passes unless the user clears the field.
        _edtInvestmentDate.setText(currentDate());

        // The two requests run at the same time and may reply in either order; the first reply to
        // arrive dismisses the shared dialog while the other may still be pending.
        getProductNetCall();
        walletBalanceNetCall();

        _btnProcess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                topupNetCall();
            }
        });
    }

    /**
     * Formats the device's current time in its default time zone as two-digit day, two-digit month
     * and four-digit year, joined by slashes and followed by one space.
     */
    public String currentDate() {
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy ");
        return sdf.format(cal.getTime());
    }

    /**
     * When offline nothing is sent and no message is shown, so the spinner stays empty.
     */
    private void getProductNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            // A new Retrofit client is built per call; the RxJava2 adapter lets the interface
            // method return a stream, and Gson turns the JSON body into the model.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // Sends the stored trackid and uid; subscribeOn moves the request to the io pool and
            // observeOn delivers the reply on the main thread, where the handlers may touch views.
            mCompositeDisposable.add(requestInterface.getProduct(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(productModel -> handleResponse(productModel),
                            throwable -> handleError(throwable)));

        }
    }

    /**
     * One of three handleResponse overloads; Java picks it by the reply's model type, here the
     * product list.
     */
    private void handleResponse(ProductModel productModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        // Kept in a field because checkValidation and the top-up reply handler read it later; the
        // row's visibility is set even when the status is false.
        isSponser = productModel.isSponser();

        if (productModel.isSponser() == true) {
            _llSponserId.setVisibility(View.VISIBLE);
        } else {
            _llSponserId.setVisibility(View.GONE);
        }

        if (productModel.isStatus()) {

            // Replaces the list, so a re-created page does not list any product twice. Spinner
            // positions map one to one onto this list's indices.
            bookingAmountArrayList.clear();
            bookingAmountArrayList.addAll(productModel.getData());
            setProductAmount();

        } else {
            // On failure the list and spinner keep whatever the last successful reply put there.
            Constant.toast(getActivity(), productModel.getMessage());
        }
    }

    /**
     * Shared by all three requests: the throwable is not inspected and the same fixed toast is
     * shown for any failure.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    /**
     * Builds one label per product from its amount, in list order, and installs a new adapter and
     * selection listener on each call, replacing the previous ones.
     */
    public void setProductAmount() {

        List<String> spinnerAmount = new ArrayList<String>();

        for (int i = 0; i < bookingAmountArrayList.size(); i++) {
            spinnerAmount.add(String.valueOf(bookingAmountArrayList.get(i).getAmount()));
        }

        ArrayAdapter dataAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, spinnerAmount);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        _spinnerBookingAmount.setAdapter(dataAdapter);
        _spinnerBookingAmount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position can index bookingAmountArrayList directly because the labels were
                // built from that list in the same order.
                amount = bookingAmountArrayList.get(position).getAmount();

                float growth = bookingAmountArrayList.get(position).getGrowth();
                int days = bookingAmountArrayList.get(position).getDays();

                float gst = bookingAmountArrayList.get(position).getGst();

                getAllTypePorfit(amount, growth, days, gst);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * growth is a percentage per day. Example: amount 1000, growth 2, days 30, gst 18 gives
     * profitPerDay 20.0, daily 20.0 (2.0 %), total 600.0 (60.0 %), weekly 120.0 (12.0 %) over a
     * fixed 6 days, monthly 520.0 (52.0 %) over a fixed 26 days, and an amount with GST of 1000 +
     * 180 = 1180.0.
     */
    public void getAllTypePorfit(float amnount, float growth, int days, float gst) {
        float profitPerDay = (amnount * growth) / 100;
        _tvDailyProfit.setText(String.valueOf(" ₹ " + profitPerDay) + " (" + growth + " %)");
        _tvTotalProfit.setText(String.valueOf(" ₹ " + (profitPerDay * days)) + " (" + (days * growth) + " %)");
        _tvWeeklyProfit.setText(String.valueOf(" ₹ " + (profitPerDay * 6)) + " (" + (6 * growth) + " %)");
        _tvMonthlyProfit.setText(String.valueOf(" ₹ " + (profitPerDay * 26)) + " (" + (26 * growth) + " %)");
        _tvTotalGst.setText(String.valueOf("Amount with" + gst + "% GST(" + (amnount + (amnount * gst / 100)) + ")"));
        // Overwrites the days field with the product's day count on every selection, replacing
        // anything the user typed.
        _edtNoOfDays.setText(String.valueOf(days));
    }

    /**
     * Fetches the dashboard data, of which this page uses only the fund figure; like the product
     * call it does nothing when offline.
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

        // Only a true status writes the balance; otherwise the server's message is toasted and the
        // old text stays.
        if (dashboardModel.isStatus()) {

            DashboardDataModel dashboardDataModel = dashboardModel.getData();
            _tvPackageBalance.setText("₹  " + dashboardDataModel.getMyFund());

        } else {
            Constant.toast(getActivity(), dashboardModel.getMessage());
        }
    }

    /**
     * Checks run in order and stop at the first failure, so only one error is shown at a time; the
     * sponsor ID is required only when isSponser is true, and being offline fails with no message.
     */
    private boolean checkValidation() {
        String sponserId = _edtSponserId.getText().toString();
        String investmentDate = _edtInvestmentDate.getText().toString();
        String noOfDays = _edtNoOfDays.getText().toString();

        if (isSponser == true) {
            // A null selection means the spinner has no items, as when the product list never
            // loaded.
            if (_spinnerBookingAmount.getSelectedItem() == null) {
                Constant.toast(getActivity(), "Please select the booking amount ");
                return false;
            } else if (sponserId.equals("")) {
                _edtSponserId.setError("Please enter the sponser id");
                return false;
            } else if (investmentDate.equals("")) {
                _edtInvestmentDate.setError("Please select the current date");
                return false;
            } else if (noOfDays.equals("")) {
                _edtNoOfDays.setError("Please enter the no of days");
                return false;
            } else if (!Constant.isNetworkAvailable(getActivity())) {
                return false;
            } else {
                return true;
            }

        } else {

            if (_spinnerBookingAmount.getSelectedItem() == null) {
                Constant.toast(getActivity(), "Please select the booking amount ");
                return false;
            } else if (investmentDate.equals("")) {
                _edtInvestmentDate.setError("Please select the current date");
                return false;
            } else if (noOfDays.equals("")) {
                _edtNoOfDays.setError("Please enter the no of days");
                return false;
            } else if (!Constant.isNetworkAvailable(getActivity())) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Besides trackid and uid, the request carries the stored amount as text, so 1000 becomes
     * "1000.0", and the sponsor ID text, which is sent even when its row is hidden.
     */
    private void topupNetCall() {

        if (checkValidation()) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.topup(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"),
                    String.valueOf(amount),
                    _edtSponserId.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(checkStatusModel -> handleResponse(checkStatusModel),
                            throwable -> handleError(throwable)));
        }
    }

    /**
     * On success the sponsor ID is cleared only when that field is in use; the server's message is
     * toasted in both cases.
     */
    private void handleResponse(CheckStatusModel checkStatusModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        if (checkStatusModel.isStatus()) {
            if (isSponser == true) {
                _edtSponserId.setText("");
            }
            Constant.toast(getActivity(), checkStatusModel.getMessage());
        } else {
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
        // A disposed CompositeDisposable also disposes anything added to it later, which is why
        // initialization creates a new one when the view is rebuilt.
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
    }
}
