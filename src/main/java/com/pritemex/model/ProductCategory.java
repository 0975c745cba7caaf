/*
 * Holds a category's id, name, path and its products as ProductDetails. The constructor stores the
 * list it is given and getProduct returns that same list, so changes made through either reference
 * show in both.
 */
package com.pritemex.model;

import java.util.ArrayList;

public class ProductCategory {
    String fld_category_id;
    String fld_category_name;
    String fld_category_path;
    ArrayList<ProductDetails> product;

    public ProductCategory(String fld_category_id, String fld_category_name, String fld_category_path, ArrayList<ProductDetails> product) {
        this.fld_category_id = fld_category_id;
        this.fld_category_name = fld_category_name;
        this.fld_category_path = fld_category_path;
        this.product = product;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }

    public String getFld_category_path() {
        return fld_category_path;
    }

    public ArrayList<ProductDetails> getProduct() {
        return product;
    }
}
