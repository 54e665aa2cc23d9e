/*
 * Lists the user's customer report rows in a RecyclerView and reloads them when the view opens and
 * on each swipe-to-refresh. The adapter is built once over customerReportArrayList, and each
 * successful reply replaces that list's contents in place and notifies the adapter. Every request
 * shares the progress dialog and a CompositeDisposable that onDestroyView disposes.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Adapter.CustomerReportAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.CustomerReportDataModel;
import com.syrivex.Model.CustomerReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CustomerReportFragment extends Fragment {


    RecyclerView _recyclerView;
    /**
     * This same list object is handed to the adapter, so replies clear and refill it rather than
     * assign a new list.
     */
    ArrayList<CustomerReportDataModel> customerReportArrayList = new ArrayList<>();
    CustomerReportAdapter customerReportAdapter;
    SwipeRefreshLayout sw_refresh;
    CustomProgressDialog progressDialog;
    private CompositeDisposable mCompositeDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_customer_report, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {

        // A new composite is created for each view, because the one disposed in onDestroyView
        // would dispose anything added to it later.
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);
        _recyclerView = view.findViewById(R.id.recyclerView_CustomerReportFragment);
        customerReportAdapter = new CustomerReportAdapter(getActivity(), customerReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(customerReportAdapter);
        sw_refresh = view.findViewById(R.id.sw_refresh_CustomerReportFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator is turned off at once, so the progress dialog, not the
                // indicator, shows that a load is running.
                CustomerReportNetCall();
                sw_refresh.setRefreshing(false);
            }
        });

        CustomerReportNetCall();
    }

    // get customer Report from network

    private void CustomerReportNetCall() {
        // When offline, nothing is sent and the current rows stay.
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            RequestInterface requestInterface = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);

            // The trackid and uid strings stored in QuickStartPreferences go with the request. The
            // call runs on the IO scheduler and the reply arrives on the main thread.
            mCompositeDisposable.add(requestInterface.CustomerReport(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));

        }
    }
    // get customer Report response from network

    private void handleResponse(CustomerReportModel customerReportModel) {

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        // Only a true status touches the list, and a true status with empty data clears the view.
        // A false status keeps the previous rows and shows the server message.
        if (customerReportModel.isStatus()) {
            customerReportArrayList.clear();
            customerReportArrayList.addAll(customerReportModel.getData());
            customerReportAdapter.notifyDataSetChanged();
        } else
            Constant.toast(getActivity(), customerReportModel.getMessage());

    }

    // get customer Report error from network

    private void handleError(Throwable error) {

        // Any failure, whatever its kind, dismisses the dialog and shows one fixed message,
        // leaving the rows as they were.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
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
