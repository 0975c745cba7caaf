/*
 * Reply wrapper whose JSON "result" array is read into modelArrayList, alongside a message and a
 * boolean response flag.
 */
package com.pritemex.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class GlobalRetroResponse<model> {
    String message;
    @SerializedName("result")
    public ArrayList<model> modelArrayList;
    boolean response;

    public String getMessage() {
        return message;
    }

    public boolean isResponse() {
        return response;
    }

    public ArrayList<model> getModelArrayList() {
        return modelArrayList;
    }
}
