/*
 * Loads the report returned by the fundTransferReport request and lists it in a RecyclerView with
 * pull-to-refresh. onCreateView hands setup to initialization, which wires the adapter to a list
 * field and starts the first request. referralCommissionReporNetCall runs the request on an IO
 * thread and passes the reply, on the main thread, to handleResponse or handleError. Each of those
 * closes the progress dialog. onDestroyView disposes any pending request and closes the dialog.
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

public class ReferalCommisionFragment extends Fragment
{

    public ReferalCommisionFragment() {
        // Required empty public constructor
    }


    /**
     * This list outlives each view, so a rebuilt view shows the previous entries until the next
     * successful reply replaces them.
     */
    ArrayList<FundTransferReportDataModel> referralCommissionReportArrayList=new ArrayList<>();
    HistoryReportAdapter historyReportAdapter;

    RecyclerView _recyclerView;
    SwipeRefreshLayout sw_refresh;

    CustomProgressDialog progressDialog;

    // Retrofit rest api
    private CompositeDisposable mCompositeDisposable;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_referal_commision, container, false);

        initialization(view);
        return view;
    }

    public void initialization(View view)
    {

        // Retrofit rest api
        mCompositeDisposable = new CompositeDisposable();
        // The container above is created again for each view because onDestroyView disposed the
        // previous one. After disposal, any new subscription added to the old container would be
        // cancelled at once.
        progressDialog=new CustomProgressDialog(getActivity(),R.drawable.custom_progress_layout);


        _recyclerView=view.findViewById(R.id.recyclerView_referalCommissionFragment);
        historyReportAdapter=new HistoryReportAdapter(getActivity(),referralCommissionReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(historyReportAdapter);

        sw_refresh=view.findViewById(R.id.sw_refresh_referalCommissionFragment);

        // setRefreshing(false) runs right after the request is sent, so the spinner disappears at
        // once and the blocking dialog covers the wait. With no network, a swipe only hides the
        // spinner.
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                referralCommissionReporNetCall();
                sw_refresh.setRefreshing(false);
            }
        });

        // The initial load runs every time the view is built.
        referralCommissionReporNetCall();
    }

    /**
     * This method is public, but it relies on initialization having run first, because the dialog,
     * the container and the adapter are all created there. It sends the stored trackid and uid
     * values and does nothing at all when offline.
     */
    public void referralCommissionReporNetCall()
    {

        if(Constant.isNetworkAvailable(getActivity()))
        {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit=new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface=retrofit.create(RequestInterface.class);
            // The scheduler order gives IO for the request itself and the main thread for the
            // callbacks. Keeping the subscription in the container is what lets onDestroyView drop
            // a reply that arrives too late.
            mCompositeDisposable.add(requestInterface.fundTransferReport(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(model -> this.handleResponse(model), error -> handleError(error)));
        }
    }

    /**
     * A reply with a false status leaves the current entries on screen and shows the server's
     * message. A true status swaps in the new data and notifies the adapter.
     */
    private void handleResponse(FundTransferReportModel model)
    {
        if (progressDialog.isShowing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if(model.isStatus())
        {
            // replace old entries so a refresh does not duplicate them
            referralCommissionReportArrayList.clear();
            referralCommissionReportArrayList.addAll(model.getData());
            historyReportAdapter.notifyDataSetChanged();
        }
        else
        {
            Constant.toast(getActivity(),model.getMessage());
        }
    }

    /**
     * Every failure in the chain, such as a timeout, an HTTP error or a bad body, is reported with
     * the same fixed text. The Throwable itself is ignored.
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
