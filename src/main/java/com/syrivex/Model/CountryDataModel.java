package com.syrivex.Model;

/**
 * One country of the contact details.
 */
public class CountryDataModel {

    private String country;

    public String getCountry() {
        return country;
    }
}
