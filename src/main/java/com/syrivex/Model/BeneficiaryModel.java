package com.syrivex.Model;

/**
 * Reply of beneficiaryReport.
 */
public class BeneficiaryModel extends ListModel<BeneficiaryDataModel> {
}
