/*
 * Shows the user's fund transfer records in a RecyclerView, loading them when the view is built
 * and on each swipe to refresh. The adapter is built once around the list field, so each
 * successful reply refills that list in place and notifies the adapter. The request sends the
 * stored trackid and uid and runs on an IO thread. The reply comes back on the main thread, where
 * the progress dialog is dismissed.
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
import com.syrivex.Adapter.FundTransferReportAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.FundTransferReportDataModel;
import com.syrivex.Model.FundTransferReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class FundTransferReportFragment extends Fragment {

    CustomProgressDialog progressDialog;
    RecyclerView _recyclerView;
    FundTransferReportAdapter fundTransferReportAdapter;
    /**
     * Passed to the adapter at setup and after that only cleared and refilled, never reassigned.
     */
    ArrayList<FundTransferReportDataModel> fundTransferReportArrayList = new ArrayList<>();
    SwipeRefreshLayout sw_refresh;

    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_fund_transfer_report, container, false);
        initialization(view);
        return view;
    }

    /**
     * The layout manager and adapter are set before the first load, so the empty list is already
     * attached and a reply only needs to notify.
     */
    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _recyclerView = view.findViewById(R.id.recyclerView_fundTransferReportFragment);
        fundTransferReportAdapter = new FundTransferReportAdapter(getActivity(), fundTransferReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(fundTransferReportAdapter);

        sw_refresh = view.findViewById(R.id.sw_refresh_fundTransferReportFragment);
        sw_refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        fundTransferReportNetCall();
                        // The swipe indicator stops as soon as the request starts, so the progress
                        // dialog, not the indicator, shows the wait.
                        sw_refresh.setRefreshing(false);
                    }
                }
        );

        fundTransferReportNetCall();
    }

    public void fundTransferReportNetCall() {

        if (Constant.isNetworkAvailable(getActivity())) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // The request runs on an IO thread and the reply is handled on the main thread, where
            // the adapter may be notified.
            mCompositeDisposable.add(requestInterface.fundTransferReport(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError)
            );

        }
    }

    private void handleResponse(FundTransferReportModel fundTransferReportModel) {

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        // A false status keeps the rows already shown and only shows the server message.
        if (fundTransferReportModel.isStatus()) {
            // replace old rows so a refresh does not duplicate them
            fundTransferReportArrayList.clear();
            fundTransferReportArrayList.addAll(fundTransferReportModel.getData());
            fundTransferReportAdapter.notifyDataSetChanged();

        } else {
            Constant.toast(getActivity(), fundTransferReportModel.getMessage());
        }
    }

    /**
     * Any failure, a reply that cannot be parsed among them, ends here with a fixed toast and
     * leaves the list as it was.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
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
