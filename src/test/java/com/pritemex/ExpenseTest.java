/*
 * Exercises the add-expense form and the expense list for a logged-in user. The first test walks
 * the validation toasts in order: starting kilometer, closing kilometer, closing below starting,
 * and a zero total. It checks the live kilometer and amount totals, then reads the posted
 * add_expense_details. The second test starts from an empty list and adds two expenses from fresh
 * activities, one dated yesterday with another travel mode. It then checks both rows for date,
 * places, mode, status and amount.
 */
package com.pritemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.pritemex.making.Act_Home;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.Map;

/** Adding an expense and the expense list. */
public class ExpenseTest extends AppTest {

    /**
     * Reads the text of a TextView inside one list row, found by id within that row's view.
     */
    private String rowText(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Asserts the toast right after the tap with no wait, so it fits the checks the form makes
     * before any request is sent.
     */
    private void submitExpectingToast(Act_Home home, String toast) {
        tap(view(home, R.id.bt_submit));
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void formRefusesMissingOrWrongReadingsThenSubmits() throws Exception {
        Act_Home home = login("ramesh", "ramesh123");
        tap(view(home, R.id.tr_expenses_master));
        assertEquals("ADD EXPENSES", text(home, R.id.tv_logo));
        submitExpectingToast(home, "Please Enter Starting Kilometer..!");
        type(home, R.id.et_starting_kilometer, "100");
        submitExpectingToast(home, "Please Enter Closing Kilometer..!");
        type(home, R.id.et_closing_kilometer, "90");
        // The total updates as soon as a reading changes: closing 90 minus starting 100 shows -10
        // even before submit refuses it.
        assertEquals("-10", text(home, R.id.et_total_kilometer));
        submitExpectingToast(home, "Closing KM cannot be less than Starting KM");
        type(home, R.id.et_closing_kilometer, "150");
        assertEquals("50", text(home, R.id.et_total_kilometer));
        submitExpectingToast(home, "Total Amount should be greater than 0  ....!");
        type(home, R.id.et_traveling_amount, "100");
        type(home, R.id.et_fuel_expenses, "50.5");
        // 100 travel plus 50.5 fuel is 150.5, shown as 151, so the total is displayed as a whole
        // number.
        assertEquals("151", text(home, R.id.tvTotal));

        tap(view(home, R.id.bt_submit));
        waitFor(home::isFinishing);
        assertEquals("Record Inserted Successfully.!", ShadowToast.getTextOfLatestToast());
        Map<String, String> expense = server.posted("add_expense_details").get(0);
        assertEquals("1", expense.get("user_id"));
        // "Bike" is the mode posted when the travel mode spinner is left as it is.
        assertEquals("Bike", expense.get("travaling_mode"));
        assertEquals("50", expense.get("total_kilometer"));
        assertEquals("151", expense.get("total_amount"));
        assertEquals(LocalDate.now().toString(), expense.get("expenses_date"));
    }

    /**
     * Opens a new add-expense form and fills the route and DA amount; each caller sets kilometers
     * or travel mode itself before submitting.
     */
    private void addExpense(Act_Home home, String from, String to, String amount) throws Exception {
        tap(view(home, R.id.tr_expenses_master));
        type(home, R.id.et_journy_from, from);
        type(home, R.id.et_journy_to, to);
        type(home, R.id.et_da_amount, amount);
    }

    @Test
    public void twoExpensesAreListed() throws Exception {
        Act_Home home = login("ramesh", "ramesh123");
        tap(view(home, R.id.tr_expenses_list));
        // Before any expense exists, the list gives the no-records toast and shows the no-records
        // label.
        waitForToast("No Match Record Found");
        assertEquals(View.VISIBLE, view(home, R.id.tvNoRecords).getVisibility());
        addExpense(home, "Pune", "Satara", "300");
        type(home, R.id.et_starting_kilometer, "1000");
        type(home, R.id.et_closing_kilometer, "1120");
        tap(view(home, R.id.bt_submit));
        waitFor(home::isFinishing);

        // Each expense is added from a restarted activity, because the previous one finished after
        // its submit.
        Act_Home second = restarted(home);
        addExpense(second, "Satara", "Karad", "250");
        ((Spinner) view(second, R.id.spinner_traveling_mode)).setSelection(2);
        waitFor(() -> "0".equals(text(second, R.id.et_starting_kilometer)));
        assertEquals(View.GONE, view(second, R.id.tbOpeningKM).getVisibility());
        tap(view(second, R.id.tv_expenses_date));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate yesterday = LocalDate.now().minusDays(1);
        // DatePickerDialog counts months from 0, hence getMonthValue() minus 1.
        picker.updateDate(yesterday.getYear(), yesterday.getMonthValue() - 1, yesterday.getDayOfMonth());
        tap(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        tap(view(second, R.id.bt_submit));
        waitFor(second::isFinishing);

        Act_Home list = restarted(second);
        tap(view(list, R.id.tr_expenses_list));
        assertEquals("EXPENSE LIST", text(list, R.id.tv_logo));
        RecyclerView rows = view(list, R.id.recyclerView);
        // Today's Pune - Satara trip is expected at row 0 and yesterday's trip at row 1.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(LocalDate.now().toString(), rowText(rows.getChildAt(0), R.id.tv_expense_date));
        assertEquals("Pune - Satara", rowText(rows.getChildAt(0), R.id.tv_visited_place));
        assertEquals(yesterday.toString(), rowText(rows.getChildAt(1), R.id.tv_expense_date));
        assertEquals("Public Transport", rowText(rows.getChildAt(1), R.id.tv_travelling_mode));
        assertEquals("Pending", rowText(rows.getChildAt(1), R.id.tv_status));
        // Only the start of the amounts text is fixed: "Total: 250 " followed by whatever else the
        // row shows.
        assertTrue(rowText(rows.getChildAt(1), R.id.tv_amounts).startsWith("Total: 250 "));
    }
}
