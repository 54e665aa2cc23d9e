package com.syrivex.Model;

/**
 * Reply of getCountry.
 */
public class CountryModel extends ListModel<CountryDataModel> {
}
