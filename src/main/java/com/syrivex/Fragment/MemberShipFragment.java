/*
 * Lists the rows the server returns for the type "MemberShip", requested with only the stored
 * "trackid", in a RecyclerView. A load needs a created view and a true visibility hint, and
 * whichever comes second starts it; swipe refresh and later true hints load again. The adapter
 * holds one list for the life of the fragment, and each reply that has rows replaces its contents
 * in place. Requests are tracked in a CompositeDisposable that onDestroyView disposes.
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

public class MemberShipFragment extends Fragment {

    RecyclerView recyclerView;
    private SwipeRefreshLayout sw_refresh;

    /**
     * Final and kept on the fragment instance, so it survives onDestroyView; the adapter made for
     * a new view starts with the rows of the last load that had rows.
     */
    private final ArrayList<DirectIncomeDataModel> directIncomeDataModelArrayList = new ArrayList<>();
    private DirectIncomeReportAdapter directIncomeReportAdapter;

    private CustomProgressDialog progressDialog;
    private CompositeDisposable mCompositeDisposable;

    private Boolean isStarted = false, isVisible = false;

    public MemberShipFragment(){}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_member_ship, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {
        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        recyclerView = view.findViewById(R.id.rv_memeberShipFragment);
        directIncomeReportAdapter = new DirectIncomeReportAdapter(getActivity(), directIncomeDataModelArrayList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(directIncomeReportAdapter);

        sw_refresh = view.findViewById(R.id.sw_refresh_memeberShipFragment);
        // The swipe spinner is stopped right after the request starts, and the progress dialog
        // covers the wait; without a network nothing is sent, but the spinner still stops.
        sw_refresh.setOnRefreshListener(()-> {
                memberShipNetCall();
                sw_refresh.setRefreshing(false);
        });

        // call Net when fragment visible
        isStarted = true;
        if (isVisible && isStarted) {
            memberShipNetCall();
        }
    }

    /**
     * Each call builds its own Retrofit client and sends the fixed type string with the track id;
     * the reply is handled on the main thread.
     */
    private void memberShipNetCall() {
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
                    requestInterface.directincome(QuickStartPreferences.getString(getActivity(), "trackid"), "MemberShip")
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.io())
                            .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    private void handleResponse(DirectIncomeModel mDirectIncomeModel) {
        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mDirectIncomeModel.isStatus()) {
            // A true status with an empty list only toasts, and the rows from the previous load
            // stay on screen.
            if (mDirectIncomeModel.getData().size() == 0) {
                Toast.makeText(getActivity(), "Data not Available... ", Toast.LENGTH_LONG).show();
            } else {
                // Cleared and refilled in place because the adapter holds this same list, so
                // notifyDataSetChanged is enough to redraw it.
                directIncomeDataModelArrayList.clear();
                directIncomeDataModelArrayList.addAll(mDirectIncomeModel.getData());
                directIncomeReportAdapter.notifyDataSetChanged();
            }
        } else {
            Constant.toast(getActivity(), mDirectIncomeModel.getMessage());
        }
    }

    /**
     * Any failure, including a reply that cannot be parsed, gives the same fixed toast and leaves
     * the current rows as they are.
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
        // refetches the rows.
        if (this.isStarted && this.isVisible) {
            memberShipNetCall();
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
