/*
 * Shows the user's withdrawal history as a vertical list, fetched from the server with the
 * "trackid" and "uid" preferences. The fetch runs once the page is both built and reported
 * visible, again on each later visibility hint, and on pull-to-refresh. A successful reply
 * replaces the contents of withdrawalReportArrayList, which the adapter was given at creation, and
 * notifyDataSetChanged redraws the rows. The request is tracked in a CompositeDisposable made for
 * each view and disposed, along with the progress dialog, in onDestroyView.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Adapter.WithdrawalReportAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.WithdrawalReportDataModel;
import com.syrivex.Model.WithdrawalReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class WithdrawalReportFragment extends Fragment {

    RecyclerView _recyclerView;
    SwipeRefreshLayout sw_refresh;
    WithdrawalReportAdapter withdrawalReportAdapter;
    CustomProgressDialog progressDialog;
    private CompositeDisposable mCompositeDisposable;

    /**
     * Handed to the adapter at creation and afterwards changed only in place, each change followed
     * by notifyDataSetChanged.
     */
    ArrayList<WithdrawalReportDataModel> withdrawalReportArrayList = new ArrayList<>();

    private Boolean isVisible = false, isStarted = false;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdrawal_report, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        // Made for each view because onDestroyView disposes the previous one, and a disposed
        // container would cancel new requests at once.
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        _recyclerView = view.findViewById(R.id.recyclerView_withdrawalReportFragment);
        withdrawalReportAdapter = new WithdrawalReportAdapter(getActivity(), withdrawalReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(withdrawalReportAdapter);

        sw_refresh = view.findViewById(R.id.sw_refresh_withdrawalReportFragment);
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator stops at once; the progress dialog marks the load instead.
                withdrawalReportNetCall();
                sw_refresh.setRefreshing(false);    // Disables the refresh icon change
            }
        });

        // Set before the check so a visibility hint that arrived before the view existed triggers
        // the load here.
        isStarted = true;
        if (isVisible && isStarted) {
            withdrawalReportNetCall();
        }
    }


    /*-----------------------WITHDRAWAL REPORT API Call------------------------*/

    private void withdrawalReportNetCall() {

        // When offline, no request is made and no message is shown.
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder().baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            mCompositeDisposable.add(requestInterface.withdrawalReport(QuickStartPreferences.getString(getActivity(), "trackid"), QuickStartPreferences.getString(getActivity(), "uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    /**
     * With a true status the rows are cleared first, so an empty reply removes the old rows and
     * shows a toast. A false status leaves the rows as they were and shows the server's message.
     */
    private void handleResponse(WithdrawalReportModel resp) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }

        if (resp.isStatus()) {
            // Replace the old rows so a refresh does not duplicate them
            withdrawalReportArrayList.clear();
            if (resp.getData().size() == 0) {
                Toast.makeText(getActivity(), "Data not Available...", Toast.LENGTH_LONG).show();
            } else {
                withdrawalReportArrayList.addAll(resp.getData());
            }
            withdrawalReportAdapter.notifyDataSetChanged();
        } else {
            Constant.toast(getActivity(), resp.getMessage());
        }
    }

    /**
     * Any failure of the request closes the dialog and shows this toast; the rows stay unchanged.
     */
    private void handleError(Throwable throwable) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(), "Network Connection Problem!");
    }

    /**
     * Before the view exists this only records visibility; afterwards, each time the page becomes
     * visible the report is fetched again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible) {
            withdrawalReportNetCall();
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
