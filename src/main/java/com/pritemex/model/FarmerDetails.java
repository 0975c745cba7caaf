/*
 * Maps a farmer record from JSON, with @SerializedName tying each key to a field whose name often
 * differs from the key. It holds contact details, state, district and taluka ids and names, crop,
 * irrigation and product ids, acreage, cattle data and meeting details. Every value is a string
 * and only getters exist, so the object is read-only once filled.
 */
package com.pritemex.model;

import com.google.gson.annotations.SerializedName;

public class FarmerDetails {

    @SerializedName("fld_cattle_id")
    String fld_cattle_id;
    @SerializedName("fld_address")
    String fld_address;
    /**
     * The JSON key fld_city is read into village, so getVillage returns the city value.
     */
    @SerializedName("fld_city")
    String village;

    public String getFld_aadhaar_no() {
        return fld_aadhaar_no;
    }

    @SerializedName("fld_aadhaar_no")
    String fld_aadhaar_no;


    public String getFld_market_nearby() {
        return fld_market_nearby;
    }

    @SerializedName("fld_market_nearby")
    String fld_market_nearby;

    @SerializedName("fld_category_id")
    String fld_category_id;
    @SerializedName("fld_category_name")
    String fld_category_name;
    /**
     * These id fields drop the fld_ prefix in their names but keep it in their JSON keys.
     */
    @SerializedName("fld_state_id")
    String state_id;

    @SerializedName("fld_dist_id")
    String dist_id;
    @SerializedName("fld_taluka_id")
    String taluka_id;
    /**
     * The state and taluka names come from the camelCase keys stateName and talukaName, unlike the
     * fld_ keys around them, while the district name uses fld_dist_name.
     */
    @SerializedName("stateName")
    String state_name;
    @SerializedName("fld_dist_name")
    String dist_name;
    @SerializedName("talukaName")
    String taluka_name;
    @SerializedName("fld_farmer_name")
    String fld_farmer_name;
    @SerializedName("fld_email_id")
    String fld_email_id;

    @SerializedName("fld_irrigation_id")
    String irrigation_id;
    @SerializedName("fld_current_product_used")
    String current_product_used;

    /**
     * The key fld_farmer_id is read into farmerId, which getFarmerId returns.
     */
    @SerializedName("fld_farmer_id")
    String farmerId;

    @SerializedName("fld_meeting_location")
    String fld_meeting_location;
    @SerializedName("fld_contact_person_name")
    String fld_contact_person_name;
    @SerializedName("fld_cattle_count")
    String fld_cattle_count;

    public String getFld_cattle_id() {
        return fld_cattle_id;
    }

    public String getFld_cattle_count() {
        return fld_cattle_count;
    }

    public String getFld_contact_person_name() {
        return fld_contact_person_name;
    }

    public String getFld_meeting_location() {
        return fld_meeting_location;
    }

    /**
     * This getter sits above the field it reads; crop_id is declared further down.
     */
    public String getCrop_id() {
        return crop_id;
    }

    @SerializedName("fld_product_id")
    String product_id;

    public String getAcre() {
        return acre;
    }

    /**
     * The keys fld_crop_id and fld_acre are read into crop_id and acre, returned by getCrop_id and
     * getAcre.
     */
    @SerializedName("fld_crop_id")
    String crop_id;
    @SerializedName("fld_acre")
    String acre;


    public String getIrrigation_id() {
        return irrigation_id;
    }

    public String getCurrent_product_used() {
        return current_product_used;
    }

    public String getProduct_id() {
        return product_id;
    }

    @SerializedName("fld_mobile_no2")
    String fld_mobile_no2;

    @SerializedName("fld_mobile_no")
    String fld_mobile_no;

    public String getFarmerId() {
        return farmerId;
    }

    public String getVillage() {
        return village;
    }

    public String getFld_email_id() {
        return fld_email_id;
    }

    public String getFld_category_id() {
        return fld_category_id;
    }

    public String getState_id() {
        return state_id;
    }

    public String getDist_id() {
        return dist_id;
    }

    public String getTaluka_id() {
        return taluka_id;
    }

    public String getState_name() {
        return state_name;
    }

    public String getDist_name() {
        return dist_name;
    }

    public String getTaluka_name() {
        return taluka_name;
    }

    public String getFld_farmer_name() {
        return fld_farmer_name;
    }

    /**
     * Returns the same field as getFld_email_id.
     */
    public String getFld_email() {
        return fld_email_id;
    }


    public String getFld_category_name() {
        return fld_category_name;
    }


    public String getFld_address() {
        return fld_address;
    }


    public String getFld_mobile_no2() {
        return fld_mobile_no2;
    }


    public String getFld_mobile_no() {
        return fld_mobile_no;
    }


    /**
     * Shows the farmer name when listed.
     */
    @Override
    public String toString() {
        return fld_farmer_name;
    }
}
