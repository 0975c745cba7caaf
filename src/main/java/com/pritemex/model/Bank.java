/*
 * Holds a bank name; toString returns it so list views display the name.
 */
package com.pritemex.model;

public class Bank {
    String fld_bank_name;

    public String getFld_bank_name() {
        return fld_bank_name;
    }

    @Override
    public String toString() {
        return fld_bank_name;
    }
}
