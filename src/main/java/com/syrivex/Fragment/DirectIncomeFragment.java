/*
 * Shows affiliate income rows in a RecyclerView, loading them only when the fragment both has a
 * view and is visible to the user. setUserVisibleHint and initialization each set one of two flags
 * and start the request when both are true, so whichever comes last triggers it. Replies replace
 * the adapter's list in place. onDestroyView tears down the shared dialog and CompositeDisposable
 * and clears isStarted, so a later hint waits for the next view.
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
import com.syrivex.Adapter.DirectIncomeReportAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.DirectIncomeDataModel;
import com.syrivex.Model.DirectIncomeModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class DirectIncomeFragment extends Fragment {
    /**
     * Final, so the list object the adapter holds never changes, and replies clear and refill it.
     */
    private final ArrayList<DirectIncomeDataModel> directIncomeDataModelArrayList = new ArrayList<>();
    private RecyclerView _recyclerView;
    private DirectIncomeReportAdapter directIncomeReportAdapter;
    private SwipeRefreshLayout sw_refresh;
    private CustomProgressDialog progressDialog;
    private CompositeDisposable mCompositeDisposable;
    /**
     * isVisible follows the last visibility hint. isStarted is true from view creation until
     * onDestroyView.
     */
    private Boolean isVisible = false, isStarted = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate( R.layout.fragment_direct_income, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);
        _recyclerView = view.findViewById(R.id.recyclerView_directincomeReportFragment);
        directIncomeReportAdapter = new DirectIncomeReportAdapter(getActivity(), directIncomeDataModelArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(directIncomeReportAdapter);
        sw_refresh = view.findViewById(R.id.sw_refresh_directincomeReportFragment);
        // The swipe indicator is stopped at once, so only the progress dialog shows the load.
        sw_refresh.setOnRefreshListener(() -> {
            directReporNetCall();
            sw_refresh.setRefreshing(false);
        });
        // Set before the check, so a visibility hint that arrived before the view was built is
        // acted on now.
        isStarted = true;
        if (isVisible && isStarted) {
            directReporNetCall();
        }
    }

    /**
     * Affiliate income
     */
    private void directReporNetCall() {
        if (Constant.isNetworkAvailable(getActivity())) {
            progressDialog.show();
            progressDialog.setCancelable(false);
            RequestInterface requestInterface = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(RequestInterface.class);

            // Sends the stored trackid and a fixed income label. The request runs on the IO
            // scheduler, and its reply is handled on the main thread.
            mCompositeDisposable.add(requestInterface.directincome(
                    QuickStartPreferences.getString(getActivity(), "trackid"),
                    "Affilated Income")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError));
        }
    }

    private void handleResponse(DirectIncomeModel directIncomeModel) {

        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        if (directIncomeModel.isStatus()) {
            // A true status with an empty list only shows a toast and keeps the previous rows. For
            // example, with 5 rows shown, a reply of 0 rows still leaves those 5.
            if (directIncomeModel.getData().size() == 0) {
                Toast.makeText(getActivity(), "Data not Available...", Toast.LENGTH_LONG).show();
            } else {
                directIncomeDataModelArrayList.clear();
                directIncomeDataModelArrayList.addAll(directIncomeModel.getData());
                directIncomeReportAdapter.notifyDataSetChanged();
            }
        } else
            Constant.toast(getActivity(), directIncomeModel.getMessage());

    }

    private void handleError(Throwable error) {

        // Each failure dismisses the dialog and shows one fixed message, leaving the rows as they
        // were.
        if (progressDialog.isShowing()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
        }
        Constant.toast(getActivity(), "Network Connection Problem!");

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // A hint that arrives before onCreateView or after onDestroyView only records visibility,
        // and the fetch waits for initialization. Each time the fragment becomes visible while it
        // has a view, the list is fetched again.
        if (isStarted && isVisible) {
            directReporNetCall();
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
