/*
 * Shows level income rows in a RecyclerView, but loads them only when the fragment's view exists
 * and the fragment has been marked visible to the user. isStarted follows the view's life and
 * isVisible holds the last visibility hint. Whichever of initialization and setUserVisibleHint
 * makes both true starts the load, and a swipe to refresh reloads at any time. Replies come back
 * on the main thread, where the progress dialog is hidden and the adapter's list is refilled in
 * place.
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

public class LevelIncomeFragment extends Fragment {

    private CustomProgressDialog progressDialog;
    private RecyclerView _recyclerView;

    // To add data into arraylist
    private final ArrayList<DirectIncomeDataModel> directIncomeDataModelArrayList = new ArrayList<>();

    private DirectIncomeReportAdapter directIncomeReportAdapter;
    private SwipeRefreshLayout sw_refresh;

    /**
     * isStarted is true only between initialization and onDestroyView; isVisible holds the most
     * recent hint, true or false.
     */
    private Boolean isStarted = false, isVisible = false;

    private CompositeDisposable mCompositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_level_income, container, false);
        initialization(view);
        return view;
    }

    public void initialization(View view) {

        mCompositeDisposable = new CompositeDisposable();
        progressDialog = new CustomProgressDialog(getActivity(), R.drawable.custom_progress_layout);

        //initialization for recyclerView
        _recyclerView = view.findViewById(R.id.recyclerView_levelcomeReportFragment);
        // The adapter is given the final list field once; later replies change that list in place
        // and then notify.
        directIncomeReportAdapter = new DirectIncomeReportAdapter(getActivity(), directIncomeDataModelArrayList);
        _recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        _recyclerView.setAdapter(directIncomeReportAdapter);

        sw_refresh = view.findViewById(R.id.sw_refresh_levelincomeReportFragment);
        sw_refresh.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        leveltReporNetCall();
                        // The indicator stops right after the request starts; the progress dialog
                        // shows the wait.
                        sw_refresh.setRefreshing(false);
                    }
                }
        );

        // Set before the check, so a true hint that came before the view existed starts the load
        // now; if no hint has arrived yet, setUserVisibleHint starts it later.
        isStarted = true;
        if (isVisible && isStarted) {
            leveltReporNetCall();
        }
    }

    /**
     * Runs only when a network is available; otherwise nothing happens and no message is shown
     * from here.
     */
    private void leveltReporNetCall() {

        if (Constant.isNetworkAvailable(getActivity())) {

            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            RequestInterface requestInterface = retrofit.create(RequestInterface.class);

            // This uses the directincome request, with the literal "Level Income" passed as the
            // income type.
            mCompositeDisposable.add(requestInterface.directincome(QuickStartPreferences.getString(getActivity(), "trackid"),
                    "Level Income")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(this::handleResponse, this::handleError)
            );
        }
    }

    /**
     * Each branch dismisses the dialog first, so a reply always ends the wait it started.
     */
    private void handleResponse(DirectIncomeModel directIncomeModel) {

        if (progressDialog.isShowing() && progressDialog != null) {
            progressDialog.dismiss();
        }
        if (directIncomeModel.isStatus()) {

            // A true status with zero rows shows a toast and keeps the rows shown before, because
            // the list is cleared only when new rows arrive.
            if (directIncomeModel.getData().size() == 0) {
                Toast.makeText(getActivity(), "Data not Available...", Toast.LENGTH_LONG).show();

            } else {
                // replace old rows so a reload does not duplicate them
                directIncomeDataModelArrayList.clear();
                directIncomeDataModelArrayList.addAll(directIncomeModel.getData());
                directIncomeReportAdapter.notifyDataSetChanged();
            }

        } else {
            Constant.toast(getActivity(), directIncomeModel.getMessage());
        }
    }

    /**
     * Any failure, a reply that cannot be parsed among them, shows a fixed toast and leaves the
     * list unchanged.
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
        isVisible = isVisibleToUser;

        if (isStarted && isVisible) {
            leveltReporNetCall();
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
        // Cleared after the disposable and dialog are released, so no later hint can send a
        // request until initialization runs again.
        isStarted = false;
    }
}
