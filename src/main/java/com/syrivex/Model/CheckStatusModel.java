package com.syrivex.Model;

/**
 * Reply of the calls that change something; data, where given, is a text such as a member's name.
 */
public class CheckStatusModel extends StatusModel {

    private String data;

    public String getData() {
        return data;
    }
}
