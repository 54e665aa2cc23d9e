package com.syrivex.Model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of login: the keys that identify the member in every later call.
 */
public class LoginModel extends StatusModel {

    private String trackid;
    private String uid;
    @SerializedName("bank_account_no")
    private String bankAccountNo;

    public String getTrackid() {
        return trackid;
    }

    public String getUid() {
        return uid;
    }

    public String getBankAccountNo() {
        return bankAccountNo;
    }
}
