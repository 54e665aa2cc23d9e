package com.syrivex.Constant;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Helpers shared by every screen: the back end's address, short messages and the network check.
 */
public class Constant {

    /**
     * Every screen's Retrofit points here. Runs and tests set -Dapi.base.url to another server.
     */
    public static final String BASE_URL = System.getProperty("api.base.url", "https://api.app.example/api/v1/");

    public static void toast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * True when the active network is connected. Shows nothing either way.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void Alertdialog(Context context, String message, boolean success) {
        new AlertDialog.Builder(context)
                .setTitle(success ? "Success" : "Failed")
                .setMessage(message)
                .setPositiveButton("OK", null)
                .show();
    }
}
