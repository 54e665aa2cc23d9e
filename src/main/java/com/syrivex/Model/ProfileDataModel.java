/*
 * Holds the member's eight contact fields, each kept as text, mobile and pincode included, so
 * leading zeros survive and nothing is checked here.
 */
package com.syrivex.Model;

/**
 * The member's contact details.
 */
public class ProfileDataModel {

    private String mobile;
    private String phoneresi;
    private String area;
    private String city;
    private String district;
    private String state;
    /**
     * Plain text that the contact page test expects to match an entry of the country list, such as
     * Nepal.
     */
    private String country;
    private String pincode;

    public String getMobile() {
        return mobile;
    }

    public String getPhoneresi() {
        return phoneresi;
    }

    public String getArea() {
        return area;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getPincode() {
        return pincode;
    }
}
