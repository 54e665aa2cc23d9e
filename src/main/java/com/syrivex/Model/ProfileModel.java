/*
 * Carries one contact object, not a list, beside the status and message.
 */
package com.syrivex.Model;

/**
 * Reply of getUserDetails.
 */
public class ProfileModel extends StatusModel {

    private ProfileDataModel data;

    public ProfileDataModel getData() {
        return data;
    }
}
