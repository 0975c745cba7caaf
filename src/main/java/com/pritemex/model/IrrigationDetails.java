/*
 * Holds an irrigation type's id and name, both settable, plus a position index that callers set
 * separately.
 */
package com.pritemex.model;

public class IrrigationDetails {
    String fld_id;
    String fld_irrigation_name;

    /**
     * Defaults to 0 until setPosition runs, and is unrelated to fld_id.
     */
    int position;

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public IrrigationDetails(String fld_id, String fld_irrigation_name) {
        this.fld_id = fld_id;
        this.fld_irrigation_name = fld_irrigation_name;
    }

    public String getFld_id() {
        return fld_id;
    }

    public String getFld_irrigation_name() {
        return fld_irrigation_name;
    }

    public void setFld_id(String fld_id) {
        this.fld_id = fld_id;
    }

    public void setFld_irrigation_name(String fld_irrigation_name) {
        this.fld_irrigation_name = fld_irrigation_name;
    }

    /**
     * Returns the name for display in list widgets.
     */
    @Override
    public String toString() {
        return fld_irrigation_name;
    }
}
