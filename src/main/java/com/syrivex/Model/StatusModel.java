package com.syrivex.Model;

/**
 * What every reply of the back end carries: whether the call succeeded and its message.
 */
public class StatusModel {

    private boolean status;
    private String message;

    public boolean isStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
