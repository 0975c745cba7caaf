package com.pritemex.model;

/**
 * A category's product as a spinner item; toString shows its name.
 */
public class Product {
    String fld_product_id;
    String fld_product_name;

    /**
     * The id is read only through this getter; the name only through toString.
     */
    public String getFld_product_id() {
        return fld_product_id;
    }

    @Override
    public String toString() {
        return fld_product_name;
    }
}
