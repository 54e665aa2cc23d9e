/*
 * Shows the user's top-up report, three totals and a list of rows, loaded by one request when the
 * view is built and again on each swipe-to-refresh. The adapter wraps upgradeReportArrayList
 * itself, so the reply handler clears and refills that same list and then notifies the adapter. A
 * progress dialog covers each request and is dismissed by whichever handler runs. Subscriptions
 * live in a CompositeDisposable that onDestroyView disposes.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Adapter.UpgradeReportAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.UpgradeReportDataModel;
import com.syrivex.Model.UpgradeReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class UpgradeReportFragment extends Fragment {

    private CompositeDisposable mCompositeDisposable;
    CustomProgressDialog progressDialog;
    TextView _tvTotalDeposite, _tvTodayProfit, _tvTotalProfit;
    RecyclerView _recyclerView;
    UpgradeReportAdapter upgradeReportAdapter;
    SwipeRefreshLayout sw_refresh;

    /**
     * Shared with the adapter by reference; it must be changed in place and never replaced, or the
     * adapter keeps showing the old list.
     */
    ArrayList<UpgradeReportDataModel> upgradeReportArrayList = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_upgrade_report, container, false);

        initialization(view);

        return view;
    }

    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _tvTotalDeposite = view.findViewById(R.id.tv_upgradeReportFragment_depositeTotal);
        _tvTodayProfit = view.findViewById(R.id.tv_upgradeReportFragment_profitToday);
        _tvTotalProfit = view.findViewById(R.id.tv_upgradeReportFragment_totalProfit);
        _recyclerView = view.findViewById(R.id.recyclerView_upgradeReportFragmentt);

        // The adapter starts on the empty list and only shows rows once the first reply arrives.
        upgradeReportAdapter = new UpgradeReportAdapter(getActivity(), upgradeReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(upgradeReportAdapter);
        sw_refresh = view.findViewById(R.id.sw_refresh_upgradeReportFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                upgradeReporNetCall();
                // The swipe indicator is hidden right after the request starts rather than when it
                // ends; the progress dialog shows the wait instead.
                sw_refresh.setRefreshing(false);
            }
        });

        upgradeReporNetCall();

    }

    /**
     * When offline nothing is sent, no message is shown, and the rows from the last load stay on
     * screen.
     */
    private void upgradeReporNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // Sends the stored trackid and uid; the request runs on the io pool and the reply is
            // handled on the main thread, where views may be changed.
            mCompositeDisposable.add(requestInterface.topupReport(QuickStartPreferences.getString(getActivity(), "trackid"),
                    QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(upgradeReportModel -> handleResponse(upgradeReportModel),
                            throwable -> handleError(throwable)));
        }
    }

    private void handleResponse(UpgradeReportModel upgradeReportModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        // The totals are written before the status check, so they update even when the status is
        // false.
        _tvTotalDeposite.setText(" ₹ "+upgradeReportModel.getTotalDeposit());
        _tvTotalProfit.setText(" ₹ "+upgradeReportModel.getTotalProfit());
        _tvTodayProfit.setText(" ₹ "+upgradeReportModel.getTodayProfit());

        if (upgradeReportModel.isStatus()) {

            // Clearing first makes each refresh replace the rows instead of appending to them.
            upgradeReportArrayList.clear();
            upgradeReportArrayList.addAll(upgradeReportModel.getData());
            upgradeReportAdapter.notifyDataSetChanged();

        } else {
            Constant.toast(getActivity(), upgradeReportModel.getMessage());
        }
    }

    /**
     * The throwable is not inspected; any failure shows the same toast and leaves the current rows
     * in place.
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
        // Any reply still in flight is dropped; initialization makes a new composite if the view
        // is created again.
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
    }
}
