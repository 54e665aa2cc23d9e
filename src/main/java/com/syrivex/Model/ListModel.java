package com.syrivex.Model;

import java.util.List;

/**
 * A reply whose data is a list of rows.
 */
public class ListModel<T> extends StatusModel {

    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
