/*
 * Lists the ticket report in a RecyclerView, but loads it only once a view exists and the fragment
 * has been reported visible. initialization builds the view parts, sets isStarted and loads at
 * once if a visible hint came first. setUserVisibleHint loads when the hint arrives after the
 * view. Either way, ticketReporNetCall runs the request on an IO thread and hands the reply to
 * handleResponse or handleError on the main thread, and both close the dialog. Pull-to-refresh
 * loads again with no visibility check.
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
import com.syrivex.Adapter.TicketReportAdapter;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.TicketReportDataModel;
import com.syrivex.Model.TicketReportModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class TicketReportFragment extends Fragment
{

    public TicketReportFragment() {
        // Required empty public constructor
    }

    /**
     * This list belongs to the fragment instance and survives view rebuilds. The adapter is given
     * it in initialization, and handleResponse refills it in place.
     */
    ArrayList<TicketReportDataModel> ticketReportArrayList=new ArrayList<>();

    TicketReportAdapter ticketReportAdapter;

    RecyclerView _recyclerView;
    SwipeRefreshLayout sw_refresh;

    CustomProgressDialog progressDialog;

    // Retrofit rest api
    private CompositeDisposable mCompositeDisposable;
    /**
     * isStarted is true from the end of initialization until onDestroyView, which means the view,
     * dialog and container exist. isVisible holds the last hint received. Loading needs both flags
     * to be true.
     */
    private Boolean isStarted = false;
    private Boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view=inflater.inflate(R.layout.fragment_ticket_report, container, false);
        initialization(view);

        return view;
    }

    public void initialization(View view)
    {
        // Retrofit for rest api
        mCompositeDisposable = new CompositeDisposable();

        // The container created above and this dialog are remade for each view, because
        // onDestroyView disposes and dismisses those of the previous view.
        progressDialog=new CustomProgressDialog(getActivity(),R.drawable.custom_progress_layout);

        _recyclerView=view.findViewById(R.id.recyclerView_ticketReportFragment);
        ticketReportAdapter=new TicketReportAdapter(getActivity(),ticketReportArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(ticketReportAdapter);

        sw_refresh=view.findViewById(R.id.sw_refresh_ticketReportFragment);

        // The spinner is stopped right after the call starts, and the blocking dialog takes its
        // place. When offline, nothing is fetched.
        sw_refresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh()
            {
                ticketReporNetCall();
                sw_refresh.setRefreshing(false);
            }

        });

        // isStarted must be set before the check below and after everything the request needs has
        // been created. A hint arriving earlier only records isVisible.
        isStarted=true;

        // Example: a true hint arrives first, then the view is built, and the load runs here. If
        // the view is built first and the true hint follows, the load runs in setUserVisibleHint
        // instead.
        if(isVisible && isStarted)
        {
            ticketReporNetCall();

        }

    }

    /**
     * When offline, nothing happens. Otherwise a Retrofit client is built for this call alone and
     * sends the stored trackid and uid values. The subscription goes into the container so that a
     * reply arriving after onDestroyView is dropped.
     */
    private void ticketReporNetCall()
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
            mCompositeDisposable.add(requestInterface.ticketReport(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid"))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(model -> this.handleResponse(model), error -> handleError(error)));
        }
    }

    /**
     * A false status keeps the entries already shown and displays the server's message. A true
     * status replaces them with the reply's data.
     */
    private void handleResponse(TicketReportModel model)
    {
        if (progressDialog.isShowing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if(model.isStatus())
        {
            // replace old entries so a refresh does not duplicate them
            ticketReportArrayList.clear();
            ticketReportArrayList.addAll(model.getData());
            ticketReportAdapter.notifyDataSetChanged();
        }
        else
        {
            Constant.toast(getActivity(),model.getMessage());
        }
    }


    /**
     * Every failure in the request chain gives the same fixed toast, and the list is left
     * unchanged.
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
     * Every true hint while a view exists starts a new request, so each time the fragment becomes
     * visible again the report is fetched again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isStarted && isVisible)
        {
            ticketReporNetCall();
        }
    }

    /**
     * Replies that come after the view is gone are dropped, and the dialog that they would have
     * closed goes with it. A visibility hint before the next view waits for that view.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        mCompositeDisposable.dispose();
        progressDialog.dismiss();
        isStarted = false;
    }
}
