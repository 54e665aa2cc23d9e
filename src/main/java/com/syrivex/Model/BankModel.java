package com.syrivex.Model;

/**
 * Reply of getBanks.
 */
public class BankModel extends ListModel<BankDataModel> {
}
