/*
 * Maps an outlet record from JSON. The key fld_outlet_id goes into outlet_id, and the other keys
 * go into same-named fields.
 */
package com.pritemex.model;

import com.google.gson.annotations.SerializedName;

public class DealerName {
    @SerializedName("fld_outlet_id")
    String outlet_id;
    @SerializedName("fld_outlet_person")
    String fld_outlet_person;
    @SerializedName("fld_outlet_state")
    String fld_outlet_state;

    public String getFld_outlet_state() {
        return fld_outlet_state;
    }

    public String getOutlet_id() {
        return outlet_id;
    }

    public String getFld_outlet_person() {
        return fld_outlet_person;
    }

    /**
     * Returns the person name, not the outlet id, when shown in a list.
     */
    @Override
    public String toString() {
        return fld_outlet_person;
    }
}
