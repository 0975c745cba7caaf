/*
 * Holds one product's id, name, image path, contents, dosage and short details, plus Hindi and
 * Marathi versions of its name and contents, all set once in the constructor. Only the name, path
 * and contents in English, Hindi and Marathi have getters; the id, dosage and short details are
 * stored without one.
 */
package com.pritemex.model;

public class ProductDetails {
    String fld_product_id;
    String fld_product_name;
    String fld_product_path;
    String fld_product_contents;
    String fld_product_dosage;
    String fld_product_short_details;
    String fld_product_content_hindi;
    String fld_product_content_marathi;
    String fld_product_name_marathi;
    String fld_product_name_hindi;

    /**
     * All ten arguments are Strings, so a swapped order still compiles; note the tail runs
     * content_hindi, content_marathi, name_marathi, name_hindi, not name and content in pairs per
     * language.
     */
    public ProductDetails(String fld_product_id, String fld_product_name, String fld_product_path, String fld_product_contents,
                          String fld_product_dosage, String fld_product_short_details, String fld_product_content_hindi,
                          String fld_product_content_marathi, String fld_product_name_marathi, String fld_product_name_hindi) {
        this.fld_product_id = fld_product_id;
        this.fld_product_name = fld_product_name;
        this.fld_product_path = fld_product_path;
        this.fld_product_contents = fld_product_contents;
        this.fld_product_dosage = fld_product_dosage;
        this.fld_product_short_details = fld_product_short_details;
        this.fld_product_content_hindi = fld_product_content_hindi;
        this.fld_product_content_marathi = fld_product_content_marathi;
        this.fld_product_name_marathi = fld_product_name_marathi;
        this.fld_product_name_hindi = fld_product_name_hindi;
    }

    public String getFld_product_name() {
        return fld_product_name;
    }

    public String getFld_product_path() {
        return fld_product_path;
    }

    public String getFld_product_contents() {
        return fld_product_contents;
    }

    public String getFld_product_content_hindi() {
        return fld_product_content_hindi;
    }

    public String getFld_product_content_marathi() {
        return fld_product_content_marathi;
    }

    public String getFld_product_name_marathi() {
        return fld_product_name_marathi;
    }

    public String getFld_product_name_hindi() {
        return fld_product_name_hindi;
    }
}
