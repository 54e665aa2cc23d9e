package com.syrivex.Model;

/**
 * Reply of directincome.
 */
public class DirectIncomeModel extends ListModel<DirectIncomeDataModel> {
}
