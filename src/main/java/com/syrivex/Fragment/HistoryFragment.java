/*
 * Loads the user's history rows, which use the same reply model as the transfer report, into a
 * RecyclerView when the view is built and on each swipe to refresh. Unlike the report screen, no
 * adapter is set at setup. Each successful reply refills the list field and builds a new
 * HistoryReportAdapter around it. Requests send the stored trackid and uid, run on an IO thread,
 * and reply on the main thread, where the progress dialog is hidden.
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
import com.syrivex.Adapter.HistoryReportAdapter;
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

public class HistoryFragment extends Fragment {

    CustomProgressDialog progressDialog;
    RecyclerView _recyclerView;
    HistoryReportAdapter historyReportAdapter;

    // To add data into arraylist
    ArrayList<FundTransferReportDataModel> historyReportArrayList = new ArrayList<>();
    SwipeRefreshLayout sw_refresh;

    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_history, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        //initialization for recyclerView of history
        _recyclerView = view.findViewById(R.id.recyclerView_historyFragment);
        // Until the first successful reply the list has a layout manager but no adapter, so it
        // shows no rows.
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        sw_refresh = view.findViewById(R.id.sw_refresh_historyFragment);
        sw_refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        historyReportNetCall();
                        // The indicator stops right after the request starts, so the progress
                        // dialog shows the wait instead.
                        sw_refresh.setRefreshing(false);
                    }
                }
        );

        historyReportNetCall();
    }

    public void historyReportNetCall() {

        if (Constant.isNetworkAvailable(getActivity())) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // The reply goes to the main thread, where the adapter is built and attached.
            mCompositeDisposable.add(requestInterface.history(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError)
            );

        }
    }

    /**
     * A false status shows the server message and leaves any adapter already attached, with its
     * rows, in place.
     */
    private void handleResponse(FundTransferReportModel fundTransferReportModel) {

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (fundTransferReportModel.isStatus()) {

            // replace old rows so a refresh does not duplicate them
            historyReportArrayList.clear();
            historyReportArrayList.addAll(fundTransferReportModel.getData());
            // A fresh adapter is made on each successful load and replaces the previous one on the
            // RecyclerView.
            historyReportAdapter = new HistoryReportAdapter(getActivity(), historyReportArrayList);
            _recyclerView.setAdapter(historyReportAdapter);
            historyReportAdapter.notifyDataSetChanged();

        } else {
            Constant.toast(getActivity(), fundTransferReportModel.getMessage());
        }
    }

    /**
     * Every failure, an unparsable reply among them, gets the same fixed toast, and the rows on
     * screen stay unchanged.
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
