/*
 * Lists rows from the fund transfer report request in a RecyclerView, fetching them when the view
 * opens and on every swipe-to-refresh. A successful reply replaces the contents of the list the
 * adapter was built with and notifies it, while a failure only shows a toast. All requests share
 * the progress dialog and the CompositeDisposable, and onDestroyView releases both.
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

public class ExtraWalletBounsFragment extends Fragment {
    RecyclerView _recyclerView;
    /**
     * Handed once to HistoryReportAdapter, so it is cleared and refilled in place rather than
     * replaced.
     */
    ArrayList<FundTransferReportDataModel> extraWalletBounsReportArrayList = new ArrayList<>();
    HistoryReportAdapter historyReportAdapter;
    SwipeRefreshLayout sw_refresh;
    CustomProgressDialog progressDialog;
    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_extra_wallet_bouns, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        // A fresh composite for each view, because the previous one is disposed in onDestroyView
        // and would dispose anything added to it.
        mCompositeDisposable = new CompositeDisposable();
        progressDialog= new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);
        _recyclerView = view.findViewById(R.id.recyclerView_extraWalletBounsFragment);
        historyReportAdapter = new HistoryReportAdapter(getActivity(), extraWalletBounsReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(historyReportAdapter);
        sw_refresh=view.findViewById(R.id.sw_refresh_extraWalletBounsFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                extraBonusReporNetCall();
                // The swipe indicator stops at once, leaving the progress dialog to show the load.
                sw_refresh.setRefreshing(false);
            }
        });
        extraBonusReporNetCall();
    }

    /**
     * Extra bonues
     */
    public void extraBonusReporNetCall() {
        // Being public, this can be called from outside the fragment, but it needs initialization
        // to have created the dialog and the composite first. When offline it sends nothing and
        // keeps the current rows.
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            RequestInterface requestInterface = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);
            // Sends the stored trackid and uid on the IO scheduler, and the reply is handled on
            // the main thread.
            mCompositeDisposable.add(requestInterface.fundTransferReport(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity() ,"uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    private void handleResponse(FundTransferReportModel fundTransferReportModel) {

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        // A true status replaces all rows, and a true status with an empty data list clears the
        // view. A false status keeps the old rows and shows the server message.
        if (fundTransferReportModel.isStatus()) {
            extraWalletBounsReportArrayList.clear();
            extraWalletBounsReportArrayList.addAll(fundTransferReportModel.getData());
            historyReportAdapter.notifyDataSetChanged();
        }else
            Constant.toast(getActivity(),fundTransferReportModel.getMessage());

    }

    private void handleError(Throwable error) {
        // Every failure closes the dialog and shows one fixed message, and the rows stay as they
        // were.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        Constant.toast(getActivity(),"Network Connection Problem!");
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
