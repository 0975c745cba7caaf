/*
 * Holds a category's id and name plus its product and subcategory lists, which the getters return
 * by reference.
 */
package com.pritemex.model;

import java.util.ArrayList;

public class Category {
    int fld_category_id;
    String fld_category_name;
    ArrayList<Product> products;
    ArrayList<Subcategory> subcategories;

    public ArrayList<Product> getProducts() {
        return products;
    }

    public ArrayList<Subcategory> getSubcategories() {
        return subcategories;
    }

    public int getFld_category_id() {
        return fld_category_id;
    }

    public String getFld_category_name() {
        return fld_category_name;
    }


    /**
     * Returns the name so list widgets show categories by name.
     */
    @Override
    public String toString() {
        return fld_category_name;
    }
}
