/*
 * Pairs a crop id and name, fixed at construction, with an irrigation id and an acer value that
 * callers fill in later through setters. All four values are strings.
 */
package com.pritemex.model;

public class CropDetails {
    String fld_crop_id;
    String fld_crop_name;
    String fld_irrigation_id;
    String acer;

    public String getAcer() {
        return acer;
    }

    public void setAcer(String acer) {
        this.acer = acer;
    }

    public CropDetails(String fld_crop_id, String fld_crop_name) {
        this.fld_crop_id = fld_crop_id;
        this.fld_crop_name = fld_crop_name;
    }


    public String getFld_crop_id() {
        return fld_crop_id;
    }

    public String getFld_crop_name() {
        return fld_crop_name;
    }

    public String getFld_irrigation_id() {
        return fld_irrigation_id;
    }

    public void setFld_irrigation_id(String fld_irrigation_id) {
        this.fld_irrigation_id = fld_irrigation_id;
    }

    /**
     * Returns only the name, so a list of crops displays their names.
     */
    @Override
    public String toString() {
        return fld_crop_name;
    }
}
