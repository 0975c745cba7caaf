/*
 * Holds one gallery entry's id, path, title, description and type as strings, with both a getter
 * and a setter for every field, so an entry can be built field by field in code.
 */
package com.pritemex.model;

public class Gallery {

    String fld_gallery_path;
    String fld_gallery_title;
    String fld_gallery_description;

    public String getFld_gallery_type() {
        return fld_gallery_type;
    }

    public void setFld_gallery_type(String fld_gallery_type) {
        this.fld_gallery_type = fld_gallery_type;
    }

    /**
     * The type is stored as given; nothing here restricts its values.
     */
    String fld_gallery_type;

    public String getFld_gallery_description() {
        return fld_gallery_description;
    }

    public void setFld_gallery_description(String fld_gallery_description) {
        this.fld_gallery_description = fld_gallery_description;
    }

    public void setFld_gallery_id(String fld_gallery_id) {
        this.fld_gallery_id = fld_gallery_id;
    }

    public void setFld_gallery_path(String fld_gallery_path) {
        this.fld_gallery_path = fld_gallery_path;
    }

    public void setFld_gallery_title(String fld_gallery_title) {
        this.fld_gallery_title = fld_gallery_title;
    }

    /**
     * The id is a string, not a number, and is declared after its setter.
     */
    String fld_gallery_id;

    public String getFld_gallery_id() {
        return fld_gallery_id;
    }

    public String getFld_gallery_path() {
        return fld_gallery_path;
    }

    public String getFld_gallery_title() {
        return fld_gallery_title;
    }
}
