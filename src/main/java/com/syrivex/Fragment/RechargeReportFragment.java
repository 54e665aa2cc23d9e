/*
 * Shows the recharge report as a list that loads when the view is created and again on each
 * pull-to-refresh. onCreateView ties the RecyclerView to a list field and then starts the first
 * request. getRechangeHistoryCall sends the request through Retrofit on an IO thread, and the
 * reply comes back on the main thread in handleResponse or handleError. Both of those close the
 * progress dialog. onDestroyView cancels any request still pending.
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
import com.syrivex.Adapter.RechargeDetailsAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.RechargeReportDataModel;
import com.syrivex.Model.RechargeReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RechargeReportFragment extends Fragment {


    public RechargeReportFragment() {
        // Required empty public constructor
    }

    RechargeDetailsAdapter rechargeDetailsAdapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout sw_refresh;
    CustomProgressDialog progressDialog;

    /**
     * This list belongs to the fragment, not to the view, so it keeps its entries when the view is
     * rebuilt. It is passed to the adapter in onCreateView and refilled in place by
     * handleResponse.
     */
    ArrayList<RechargeReportDataModel> rechargeReportArrayList=new ArrayList<>();

    // Retrofit rest api
    private CompositeDisposable mCompositeDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The disposable container is created fresh for every view because onDestroyView disposes
        // the previous one, and a disposed CompositeDisposable disposes anything added to it later
        // straight away.
        View view=inflater.inflate(R.layout.fragment_recharge_report, container, false);

        // Retrofit rest api
        mCompositeDisposable = new CompositeDisposable();
        progressDialog=new CustomProgressDialog(getActivity(),R.drawable.custom_progress_layout);


        recyclerView=view.findViewById(R.id.rv_rechargeDetails_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        rechargeDetailsAdapter=new RechargeDetailsAdapter(getActivity(),rechargeReportArrayList);
        recyclerView.setAdapter(rechargeDetailsAdapter);

        sw_refresh=view.findViewById(R.id.sw_refresh_rechargeDetails);

        // The swipe spinner stops as soon as the request is sent, and the non-cancelable progress
        // dialog shows the wait instead. When offline, a swipe just stops the spinner and fetches
        // nothing.
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                getRechangeHistoryCall();
                sw_refresh.setRefreshing(false);
            }
        });

        // The first load runs each time a view is created, which includes coming back from the
        // back stack.
        getRechangeHistoryCall();

        return view;
    }


    /**
     * When offline, nothing happens: no dialog and no message. Otherwise a new Retrofit client is
     * built for this one call and sends the stored trackid and uid values.
     */
    private void getRechangeHistoryCall()
    {
        if(Constant.isNetworkAvailable(getActivity()))
        {

            progressDialog.show();
            // It cannot be cancelled, so only handleResponse or handleError closes it.
            progressDialog.setCancelable(false);

            Retrofit retrofit=new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface=retrofit.create(RequestInterface.class);
            // subscribeOn runs the request on the IO scheduler wherever it sits in the chain.
            // observeOn hands the result to the main thread, where views and the list may be
            // touched. The subscription is added to the container so that onDestroyView can cancel
            // it.
            mCompositeDisposable.add(requestInterface.rechargeReport(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(model -> this.handleResponse(model), error -> handleError(error)));
        }
    }


    /**
     * On a true status, the list is replaced with the reply's data and the adapter redraws. On
     * false, the list stays as it was and only the server's message is shown.
     */
    private void handleResponse(RechargeReportModel model)
    {
        if (progressDialog.isShowing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if(model.isStatus())
        {
            // replace old entries so a refresh does not duplicate them
            rechargeReportArrayList.clear();
            rechargeReportArrayList.addAll(model.getData());
            rechargeDetailsAdapter.notifyDataSetChanged();
        }
        else
        {
            Constant.toast(getActivity(),model.getMessage());
        }
    }

    /**
     * Any error from the request chain ends here, including HTTP failures and Gson parse errors,
     * and each one gives the same fixed toast.
     */
    private void handleError(Throwable error)
    {
        if (progressDialog.isShowing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }
        Constant.toast(getActivity(),"Network Connection Problem!");
    }

    /**
     * Replies that come after the view is gone are dropped, and the dialog that they would have
     * closed goes with it.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
    }
}
