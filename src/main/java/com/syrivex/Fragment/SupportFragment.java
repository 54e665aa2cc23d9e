/*
 * Sends a support ticket built from a subject field and a message field. The submit button calls
 * supportNetCall, which goes ahead only when checkValidation passes. The AddTicket request then
 * runs on an IO thread, and its reply reaches handleResponse or handleError on the main thread;
 * both close the progress dialog. A successful reply clears both fields. onDestroyView cancels any
 * pending request and closes the dialog.
 */
package com.syrivex.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import com.syrivex.Constant.Constant;
import com.syrivex.Constant.QuickStartPreferences;
import com.syrivex.CustomProgressDialog;
import com.syrivex.Interface.RequestInterface;
import com.syrivex.Model.CheckStatusModel;
import com.syrivex.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SupportFragment extends Fragment {

    public SupportFragment() {
        // Required empty public constructor
    }

    EditText _edtSubject,_edtMesaage;
    Button _btnSubmit;

    // Retrofit rest api
    private CompositeDisposable mCompositeDisposable;

    CustomProgressDialog progressDialog;

    private Boolean isStarted = false;
    private Boolean isVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_support, container, false);

        initialization(view);
        return view;
    }

    public void initialization(View view)
    {
        // Retrofit rest api
        mCompositeDisposable = new CompositeDisposable();
        // A new disposable container and dialog are created for each view, matching onDestroyView,
        // which disposes and dismisses the ones from the previous view.
        progressDialog=new CustomProgressDialog(getActivity(),R.drawable.custom_progress_layout);

        _edtSubject=view.findViewById(R.id.edt_supportFragment_subject);
        _edtMesaage=view.findViewById(R.id.edt_supportFragment_message);
        _btnSubmit=view.findViewById(R.id.btn_supportFragment_submit);

        // Every tap with valid input sends a new ticket. While a request runs, the non-cancelable
        // dialog covers the screen.
        _btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                supportNetCall();
            }
        });

        isStarted = true;
        if(isVisible)
        {
            if(isStarted)
            {

            }
        }
    }

    /**
     * The checks run in order and stop at the first failure, so when both fields are empty only
     * the subject shows an error. The comparison is with "" exactly, so a subject of " " passes.
     * When the fields are filled but the device is offline, this returns false with no field error
     * and no toast, and the tap appears to do nothing.
     */
    private boolean checkValidation()
    {
        String subject=_edtSubject.getText().toString();
        String message=_edtMesaage.getText().toString();

        if(subject.equals(""))
        {
            _edtSubject.setError("Please enter the subject");
            return false;
        }

        if(message.equals(""))
        {
            _edtMesaage.setError("Please enter the message");
            return false;
        }


        if(Constant.isNetworkAvailable(getActivity()))
        {
            return true;
        }
        return false;

    }


    /**
     * The request runs only after validation, which includes the network check. It sends the
     * stored trackid and uid values along with the subject and message exactly as typed, without
     * trimming.
     */
    private void supportNetCall()
    {
        if(checkValidation())
        {
            progressDialog.show();
            progressDialog.setCancelable(false);

            Retrofit retrofit=new Retrofit.Builder()
                    .baseUrl(Constant.BASE_URL)
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RequestInterface requestInterface=retrofit.create(RequestInterface.class);
            // subscribeOn sends the call on the IO scheduler, and observeOn delivers the outcome
            // on the main thread, where the EditTexts can be changed. The subscription is held in
            // the container so it can be cancelled when the view goes.
            mCompositeDisposable.add(requestInterface.AddTicket(QuickStartPreferences.getString(getActivity(),"trackid"),
                    QuickStartPreferences.getString(getActivity(),"uid"), _edtSubject.getText().toString(),
                    _edtMesaage.getText().toString())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(model -> this.handleResponse(model), error -> handleError(error)));
        }


    }

    /**
     * Both branches show the server's message. Only success clears the fields, so tapping submit
     * again right away fails validation instead of sending the same ticket twice.
     */
    private void handleResponse(CheckStatusModel model)
    {
        if (progressDialog.isShowing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }
        if(model.isStatus())
        {
            _edtSubject.setText("");
            _edtMesaage.setText("");
            Constant.toast(getActivity(),model.getMessage());

        }
        else
        {
            Constant.toast(getActivity(),model.getMessage());
        }
    }


    /**
     * Any error in the chain, whether from the network, an HTTP status or parsing, gives the same
     * fixed toast. The fields keep their text, so the user can just tap submit again.
     */
    private void handleError(Throwable error)
    {
        if (progressDialog.isShowing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }

        Constant.toast(getActivity(),"Network Connection Problem!");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if(isStarted)
        {
            if(isVisible)
            {

            }

        }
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
