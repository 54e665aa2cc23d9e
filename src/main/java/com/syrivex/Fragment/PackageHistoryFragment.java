/*
 * Shows the fund transfer history for the stored "trackid" and "uid" strings in a RecyclerView. A
 * load needs a created view and a true visibility hint, and whichever comes second starts it;
 * swipe refresh and later true hints load again. Each reply with a true status clears and refills
 * the list, then binds a new adapter to it; a false status or an error only toasts. Requests are
 * tracked in a CompositeDisposable that onDestroyView disposes.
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

public class PackageHistoryFragment extends Fragment {

    RecyclerView _recyclerView;
    SwipeRefreshLayout sw_refresh;

    /**
     * Kept on the fragment instance, so it survives onDestroyView, but its rows reach a new view
     * only when a reply there binds an adapter.
     */
    ArrayList<FundTransferReportDataModel> historyReportArrayList = new ArrayList<>();
    HistoryReportAdapter historyReportAdapter;

    private CompositeDisposable mCompositeDisposable;
    CustomProgressDialog progressDialog;
    private final boolean isViewShown = false;
    private Boolean isStarted = false,isVisible = false;

    public PackageHistoryFragment(){ }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_package_history, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _recyclerView = view.findViewById(R.id.recyclerView_packageHistoryFragment);
        // No adapter is set here, so the list stays blank until the first reply with a true
        // status.
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        sw_refresh = view.findViewById(R.id.sw_refresh_packageHistoryFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped right after the request starts, and the progress dialog
                // covers the wait; without a network nothing is sent, but the spinner still stops.
                packageHistoryReportNetCall();
                sw_refresh.setRefreshing(false);
            }
        });

        isStarted = true;
        if (isVisible && isStarted) {
            packageHistoryReportNetCall();
        }
    }

    /**
     * Although public, it needs initialization to have run first, since it uses the dialog and the
     * disposable holder made there.
     */
    public void packageHistoryReportNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);
            mCompositeDisposable.add(
                    requestInterface.GetFundTransferHistory(QuickStartPreferences.getString(getActivity(), "trackid"),
                            QuickStartPreferences.getString(getActivity(), "uid"))
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    private void handleResponse(FundTransferReportModel mFundTransferReportModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        // An empty data list is not treated as a special case: the list is cleared, and the new
        // adapter shows no rows. A new adapter is built on each success, so the list it shows is
        // always the one just filled.
        if (mFundTransferReportModel.isStatus()) {
            historyReportArrayList.clear();
            historyReportArrayList.addAll(mFundTransferReportModel.getData());
            historyReportAdapter = new HistoryReportAdapter(getActivity(), historyReportArrayList);
            _recyclerView.setAdapter(historyReportAdapter);
            historyReportAdapter.notifyDataSetChanged();
        } else {
            Constant.toast(getActivity(), mFundTransferReportModel.getMessage());
        }
    }

    /**
     * Any failure, including a reply that cannot be parsed, gives the same fixed toast and leaves
     * the shown rows unchanged.
     */
    private void handleError(Throwable error) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisible = isVisibleToUser;

        // Each true hint while a view exists starts a new load, so coming back to this page
        // refetches the history.
        if (this.isStarted && this.isVisible) {
            packageHistoryReportNetCall();
        }
    }

    /**
     * Replies that come after the view is gone are dropped, and the dialog that they would have
     * closed goes with it. A visibility hint before the next view waits for that view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
        isStarted = false;
    }
}
