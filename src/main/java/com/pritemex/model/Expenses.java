/*
 * Read-only record of one expense entry: travel mode, place visited, each expense category, the
 * date, daily totals, the approved amount and a status, all held as strings. It has no constructor
 * or setters, so only reflection can set its values.
 */
package com.pritemex.model;

public class Expenses {

    String fld_travelling_mode;
    String fld_visited_place;

    String fld_lodging_expenses;
    String fld_postage;
    String fld_internet_expenses;
    String fld_miscellaneous_expenses;
    String fld_expense_date;

    public String getFld_daily_tot_paid() {
        return fld_daily_tot_paid;
    }

    /**
     * Declared below its getter; field order has no effect on access.
     */
    String fld_daily_tot_paid;
    /**
     * Amounts stay strings, so callers must parse them before doing arithmetic. A null or
     * non-numeric value then fails at the parse, not here.
     */
    String fld_approve_amount;
    String fld_daily_tot;
    String fld_status;
    String fld_travelling_expenses;
    String fld_local_convenience;
    String fld_daily_allowance;
    String fld_boarding_expenses;

    public String getFld_approve_amount() {
        return fld_approve_amount;
    }

    public String getFld_daily_tot() {
        return fld_daily_tot;
    }

    public String getFld_status() {
        return fld_status;
    }

    public String getFld_travelling_expenses() {
        return fld_travelling_expenses;
    }

    public String getFld_local_convenience() {
        return fld_local_convenience;
    }

    public String getFld_daily_allowance() {
        return fld_daily_allowance;
    }

    public String getFld_boarding_expenses() {
        return fld_boarding_expenses;
    }

    public String getFld_lodging_expenses() {
        return fld_lodging_expenses;
    }

    public String getFld_postage() {
        return fld_postage;
    }

    public String getFld_internet_expenses() {
        return fld_internet_expenses;
    }

    public String getFld_miscellaneous_expenses() {
        return fld_miscellaneous_expenses;
    }

    public String getFld_expense_date() {
        return fld_expense_date;
    }

    public String getFld_travelling_mode() {
        return fld_travelling_mode;
    }

    public String getFld_visited_place() {
        return fld_visited_place;
    }
}
