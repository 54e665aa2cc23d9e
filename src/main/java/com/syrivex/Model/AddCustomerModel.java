package com.syrivex.Model;

/**
 * Reply of addCustomer; process "otp" means an OTP was sent to the customer's mobile.
 */
public class AddCustomerModel extends StatusModel {

    private String process;

    public String getProcess() {
        return process;
    }
}
