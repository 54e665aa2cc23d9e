package com.syrivex.Model;

/**
 * Reply of getProduct; sponser is true while the member still has to name a sponsor.
 */
public class ProductModel extends ListModel<ProductDataModel> {

    private boolean sponser;

    public boolean isSponser() {
        return sponser;
    }
}
