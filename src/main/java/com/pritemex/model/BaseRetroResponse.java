/*
 * Reply wrapper with a message, a status flag and one result of the type argument. It has no
 * setters, so its private fields can only be filled reflectively.
 */
package com.pritemex.model;

public class BaseRetroResponse<model> {
    private String message;
    private model result;
    private boolean status;

    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return status;
    }

    public model getResult() {
        return result;
    }
}
