/*
 * Shows a form for one day's travel expenses, keeps its kilometre and amount totals up to date
 * while the user types, and posts the entries to the server. init binds the views, fills the three
 * spinners with fixed choices, sets today as the expense date and attaches text watchers. Changes
 * to the two kilometre fields recompute the total kilometres, and changes to the seven amount
 * fields recompute the total amount. The travel mode spinner hides or shows the odometer and fuel
 * rows. On submit, onClick copies the field texts into the str_ fields and validates them, then
 * add_details_expenses_master sends those fields, and ParseJSON handles the reply.
 */
package com.pritemex.making;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.utils.Class_ConnectionDetector;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Fragment_Expense_Master extends Fragment implements View.OnClickListener {

    Button bt_submit;
    TextView tv_expenses_date,tv_total_amount;
    EditText et_journy_from,et_journy_to,et_closing_kilometer,et_total_kilometer,et_traveling_amount,etFuelRate;
    EditText et_fuel_expenses,et_da_amount,et_toll_naka,et_mobile_expense,et_miscellaneous_expense,et_lodge_expense;
    Spinner spinner_traveling_mode, spinnerFuleType,spinnerLodgingType;
    EditText et_starting_kilometer, et_traveling_mode;
    ArrayAdapter<String> arrayAdapterTravalingMode,arrayAdapterFuleType,arrayAdapterLodgingType;



    /**
     * Values copied from the form in onClick just before sending. getParams reads these fields
     * when Volley builds the request body, so they must be filled before
     * add_details_expenses_master is called.
     */
    String str_journy_from = "",str_journy_to="",str_starting_kilometer = "",str_closing_kilometer = "",
            str_traveling_mode = "",str_traveling_amount = "",str_fuel_expenses = "",str_da_amount = "",
            str_toll_naka = "", str_mobile_expense = "",str_miscellaneous_expense = "",str_lodge_expense = "",
            str_total_kilometer = "", str_expenses_date ="",str_total_amount = "";

    String strFuelType = "", strFuelRate = "",strLodgingType = "";
    /**
     * The opening, closing, fuel type and fuel rate rows, with their separator views, are hidden
     * by the travel mode listener for public transport and shown for the other modes.
     */
    TableRow tbFuelType,tbFuelRate,tbOpeningKM,tbClosingKM,tbTotalKM;
     View viewFuelType,viewFuelRate,viewOpeningKM,viewClosingKM,viewTotalKM;


    /**
     * Set by ParseJSON from the server reply.
     */
    private String status;
    /**
     * Checked in onClick before any request is sent.
     */
    private Class_ConnectionDetector cd;
    private View myview;
    /**
     * Shown while the request runs; both Volley callbacks dismiss it.
     */
    private ProgressDialog dialog;
    /**
     * Created anew on each tap of the date text; the date listener writes the picked date into it,
     * so it must exist before onDateSet runs.
     */
    private Calendar myCalendar;
    /**
     * strExpenseDate holds the yyyy-MM-dd form that is posted as expenses_date, separate from the
     * dd-MM-yyyy weekday text on screen; user_id is an empty string when no id is stored.
     */
    private String strExpenseDate,user_id;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myview = inflater.inflate(R.layout.xml_expense_master, container, false);
        cd = new Class_ConnectionDetector(getActivity());
        // Reads from the "PRITEMEX" preferences, defaulting to an empty string.
        user_id = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).getString("user_id","");
        // init looks up views inside myview, so myview must be inflated first.
        init();
        // permitAll lifts every StrictMode thread check for the main thread, so disk or network
        // work on it is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        return myview;
    }

    public void init() {
        // These views are looked up in the host activity, not in this fragment's layout, so the
        // activity must provide them.
        LinearLayout ll_logo = (LinearLayout) getActivity().findViewById(R.id.ll_logo);
        LinearLayout ll_menu = (LinearLayout) getActivity().findViewById(R.id.ll_menu);
        ll_menu.setVisibility(View.VISIBLE);
        ll_logo.setVisibility(View.VISIBLE);

        // The travel mode listener and onClick compare the selection with "Public Transport" and
        // "Car" as text, so these entries must keep those exact spellings.
        arrayAdapterTravalingMode = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterTravalingMode .setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterTravalingMode.addAll("Bike");
        arrayAdapterTravalingMode.addAll("Car");
        arrayAdapterTravalingMode.addAll("Public Transport");

        arrayAdapterFuleType = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterFuleType.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterFuleType.addAll("Petrol");
        arrayAdapterFuleType.addAll("Diesel");

        arrayAdapterLodgingType = new ArrayAdapter<String>(getActivity(), R.layout.spinner_dropdown);
        arrayAdapterLodgingType.setDropDownViewResource(R.layout.spinner_dropdown);
        arrayAdapterLodgingType.addAll("Plan 1");
        arrayAdapterLodgingType.addAll("Plan 2");
        arrayAdapterLodgingType.addAll("Plan 3");

        tv_expenses_date = (TextView) myview.findViewById(R.id.tv_expenses_date);
        et_total_kilometer = (EditText) myview.findViewById(R.id.et_total_kilometer);
        tv_total_amount = (TextView) myview.findViewById(R.id.tvTotal);

        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("ADD EXPENSES");
        et_journy_from = (EditText) myview.findViewById(R.id.et_journy_from);
        etFuelRate = (EditText) myview.findViewById(R.id.etFuelRate);
        et_journy_to = (EditText) myview.findViewById(R.id.et_journy_to);
        et_starting_kilometer = (EditText) myview.findViewById(R.id.et_starting_kilometer);
        et_closing_kilometer = (EditText) myview.findViewById(R.id.et_closing_kilometer);
        et_traveling_amount = (EditText) myview.findViewById(R.id.et_traveling_amount);
        et_fuel_expenses = (EditText) myview.findViewById(R.id.et_fuel_expenses);
        et_da_amount = (EditText) myview.findViewById(R.id.et_da_amount);
        et_toll_naka = (EditText) myview.findViewById(R.id.et_toll_naka);
        et_mobile_expense = (EditText) myview.findViewById(R.id.et_mobile_expense);
        et_miscellaneous_expense = (EditText) myview.findViewById(R.id.et_miscellaneous_expense);
        et_lodge_expense = (EditText) myview.findViewById(R.id.et_lodge_expense);

        spinner_traveling_mode = (Spinner) myview.findViewById(R.id.spinner_traveling_mode);
        spinnerFuleType = (Spinner) myview.findViewById(R.id.spinnerFuleType);
        spinnerLodgingType = (Spinner) myview.findViewById(R.id.spinnerLodgingType);

        tbFuelType = (TableRow) myview.findViewById(R.id.tbFuelType);
        tbFuelRate = (TableRow) myview.findViewById(R.id.tbFuelRate);
        tbOpeningKM = (TableRow) myview.findViewById(R.id.tbOpeningKM);
        tbClosingKM = (TableRow) myview.findViewById(R.id.tbClosingKM);
        tbTotalKM = (TableRow) myview.findViewById(R.id.tbTotalKM);

        viewOpeningKM = myview.findViewById(R.id.viewOpeningKM);
        viewClosingKM = myview.findViewById(R.id.viewClosingKM);
        viewTotalKM = myview.findViewById(R.id.viewTotalKM);

        viewFuelType = myview.findViewById(R.id.viewFuelType);
        viewFuelRate = myview.findViewById(R.id.viewFuelRate);

        // Both odometer fields trigger the same recompute of the total kilometre field.
        totalKilometerTextChangeListener(et_starting_kilometer);
        totalKilometerTextChangeListener(et_closing_kilometer);

        // Every watcher sums the whole array, so an edit in any one field refreshes the total of
        // all seven.
        addTextChangeListeners(new EditText[]{et_traveling_amount, et_fuel_expenses, et_da_amount, et_toll_naka,
                                              et_mobile_expense, et_miscellaneous_expense,et_lodge_expense});

        // Defaults to today; the same moment is formatted once for display and once for sending.
        Calendar mydate = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
        String currentDate = sdf.format(mydate.getTime());
	    tv_expenses_date.setText(currentDate);
        strExpenseDate = new SimpleDateFormat("yyyy-MM-dd").format(mydate.getTime());

        bt_submit = (Button) myview.findViewById(R.id.bt_submit);
        bt_submit.setOnClickListener(this);

        tv_expenses_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh calendar means the dialog always opens on today, not on the last chosen
                // date.
                myCalendar = Calendar.getInstance();
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH));
                Calendar c = Calendar.getInstance();

                // Expenses may be dated back at most two days
                c.add(Calendar.DAY_OF_YEAR, -2);
                // Only a lower bound is set on the picker.
                datePickerDialog.getDatePicker().setMinDate(c.getTimeInMillis());

                datePickerDialog.show();
            }
        });
        // Not focusable, so a tap runs the click handler and opens the picker instead of focusing
        // the field.
        tv_expenses_date.setFocusable(false);



        spinner_traveling_mode.setAdapter(arrayAdapterTravalingMode);
        spinner_traveling_mode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                // For public transport both odometer fields are set to "0". Their watchers then
                // write 0 into the total kilometre field, and the submit checks pass on the mode
                // name alone.
                if (spinner_traveling_mode.getSelectedItem().equals("Public Transport")) {
                    et_starting_kilometer.setText("0");
                    et_closing_kilometer.setText("0");
                    tbOpeningKM.setVisibility(View.GONE);
                    tbClosingKM.setVisibility(View.GONE);
                    tbFuelType.setVisibility(View.GONE);
                    tbFuelRate.setVisibility(View.GONE);

                    viewOpeningKM.setVisibility(View.GONE);
                    viewClosingKM.setVisibility(View.GONE);
                    viewFuelType.setVisibility(View.GONE);
                    viewFuelRate.setVisibility(View.GONE);

                    // With no odometer readings, the total kilometre field becomes directly
                    // editable as a number.
                    et_total_kilometer.setInputType(InputType.TYPE_CLASS_NUMBER);

                } else if (spinner_traveling_mode.getSelectedItem().equals("Car")) {
                    // Only the car mode lets the fuel type be chosen.
                    spinnerFuleType.setEnabled(true);
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    tbFuelType.setVisibility(View.VISIBLE);
                    tbFuelRate.setVisibility(View.VISIBLE);

                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);
                    viewFuelType.setVisibility(View.VISIBLE);
                    viewFuelRate.setVisibility(View.VISIBLE);

                    // TYPE_NULL gives the field no soft keyboard input, so it keeps showing the
                    // computed closing minus opening difference.
                    et_total_kilometer.setInputType(InputType.TYPE_NULL);

                }else {
                    // Every other mode, that is Bike, resets the fuel type to the first entry,
                    // Petrol, and locks the spinner.
                    spinnerFuleType.setSelection(0);
                    spinnerFuleType.setEnabled(false);
                    tbOpeningKM.setVisibility(View.VISIBLE);
                    tbClosingKM.setVisibility(View.VISIBLE);
                    tbFuelType.setVisibility(View.VISIBLE);
                    tbFuelRate.setVisibility(View.VISIBLE);

                    viewOpeningKM.setVisibility(View.VISIBLE);
                    viewClosingKM.setVisibility(View.VISIBLE);
                    viewFuelType.setVisibility(View.VISIBLE);
                    viewFuelRate.setVisibility(View.VISIBLE);

                    et_total_kilometer.setInputType(InputType.TYPE_NULL);
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        spinnerFuleType.setAdapter(arrayAdapterFuleType);

        spinnerLodgingType.setAdapter(arrayAdapterLodgingType);

        tv_expenses_date.setFocusable(false);

    }

    /**
     * Copies the picked date into myCalendar, which the click handler creates. monthOfYear is
     * zero-based, as Calendar.MONTH is. It then updates both the visible text and the posted date
     * string.
     */
    private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy EEEE");
            tv_expenses_date.setText(sdf.format(myCalendar.getTime()));
            strExpenseDate = new SimpleDateFormat("yyyy-MM-dd").format(myCalendar.getTime());
        }
    };

    /**
     * Shows a progress dialog that cannot be cancelled, then queues a POST to Base_Url +
     * "add_expense_details". The parameters come from the str_ fields captured in onClick.
     */
    public void add_details_expenses_master() {
        dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        final StringRequest sr = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "add_expense_details", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The fragment may be detached by the time the reply arrives; getActivity() is
                // then null, so nothing further is done.
                if (getActivity() == null) return;
                dialog.dismiss();
                ParseJSON(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), error.toString(), Toast.LENGTH_LONG).show();
            }
        }) {
            // visited_place and other_expenses are always sent empty. expenses_date uses
            // strExpenseDate, not the displayed text.
            @Override
            protected Map<String, String> getParams(){
                Map<String, String>  params = new HashMap<String, String>();

                params.put("user_id",user_id);
                params.put("expenses_date",strExpenseDate);
                params.put("starting_kilometer",str_starting_kilometer);
                    params.put("visited_place", "");
                    params.put("closing_kilometer", str_closing_kilometer);
                params.put("travaling_amount", str_traveling_amount);
                params.put("travaling_mode",str_traveling_mode);
                params.put("da_expense",str_da_amount);
                params.put("mobile_expense",str_mobile_expense);
                params.put("lodge_expense",str_lodge_expense);
                params.put("miscellaneous_expenses",str_miscellaneous_expense);
                params.put("other_expenses","");
                params.put("petrol_expenses",str_fuel_expenses);
                params.put("journy_from",str_journy_from);
                params.put("journy_to",str_journy_to);
                params.put("toll_naka",str_toll_naka);
                params.put("total_kilometer",str_total_kilometer);
                params.put("total_amount",str_total_amount);
                return params;
            }
        };

        // Each attempt may take up to 60 seconds, with Volley's default retry count and backoff
        // multiplier.
        sr.setRetryPolicy(new DefaultRetryPolicy(60000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        RequestQueue queue = Class_Global.getRequestQueue(getActivity());
        queue.add(sr);
    }

    /**
     * Expects a JSON object with a string "status". Only "success" opens Act_Home and finishes the
     * host activity. Any other status, a missing key or a body that is not JSON gives the same
     * error toast.
     */
    private void ParseJSON(String response) {
        try {
            status = new JSONObject(response).getString("status");
            if (status.equals("success")) {
                Intent mIntent = new Intent(getActivity(), Act_Home.class);
                startActivity(mIntent);
                getActivity().finish();
                Toast.makeText(getActivity(), "Record Inserted Successfully.!", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Internal Server Error \n" +
                        "Please try again..!", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception ex) {
            Toast.makeText(getActivity(), "Internal Server Error \n" +
                    "Please try again..!", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_submit) {

            // The display text is kept here; the date actually posted comes from strExpenseDate.
            str_expenses_date = tv_expenses_date.getText().toString().trim();
            str_total_kilometer = et_total_kilometer.getText().toString().trim();
            str_total_amount = tv_total_amount.getText().toString().trim();
            str_journy_from = et_journy_from.getText().toString().trim();
            str_journy_to = et_journy_to.getText().toString().trim();
            str_starting_kilometer = et_starting_kilometer.getText().toString().trim();
            str_closing_kilometer = et_closing_kilometer.getText().toString().trim();
            str_traveling_mode = spinner_traveling_mode.getSelectedItem().toString();
            str_traveling_amount = et_traveling_amount.getText().toString().trim();
            str_fuel_expenses = et_fuel_expenses.getText().toString().trim();
            str_da_amount = et_da_amount.getText().toString().trim();
            str_toll_naka = et_toll_naka.getText().toString().trim();
            str_mobile_expense = et_mobile_expense.getText().toString().trim();
            str_miscellaneous_expense = et_miscellaneous_expense.getText().toString().trim();
            str_lodge_expense = et_lodge_expense.getText().toString().trim();

            strFuelType = spinnerFuleType.getSelectedItem().toString();
            strFuelRate = etFuelRate.getText().toString().trim();
            strLodgingType = spinnerLodgingType.getSelectedItem().toString();

            double total_amount = 0;
            double closing_KM = 0;
            double opening_KM = 0;

            try {
                // An empty value is treated as 0, which is then rejected below. A kilometre value
                // that is not a number stops the submit.
                total_amount = str_total_amount.length() != 0 ? Double.parseDouble(str_total_amount):0;
                closing_KM = str_closing_kilometer.length() != 0 ? Double.parseDouble(str_closing_kilometer):0;
                opening_KM = str_starting_kilometer.length() != 0 ? Double.parseDouble(str_starting_kilometer):0;
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getActivity(), "Please Enter Valid Kilometer..!", Toast.LENGTH_SHORT).show();
                return;
            }

            // Checks run in order: starting km, closing km, closing not below opening, total above
            // 0, then connectivity, and only then is the request sent. Each odometer value must be
            // non-empty and not the text "0", unless the mode is public transport. For example,
            // start 1200 and closing 1150 stop at the closing-below-starting message. For public
            // transport both are 0, 0 < 0 is false, and the total amount check comes next.
            if ((str_starting_kilometer.length() != 0 && !str_starting_kilometer.equals("0"))
                    || str_traveling_mode.equals("Public Transport")) {
                if ((str_closing_kilometer.length() != 0 && !str_closing_kilometer.equals("0"))
                        || str_traveling_mode.equals("Public Transport")) {
                    if (closing_KM < opening_KM) {
                        Toast.makeText(getActivity(), "Closing KM cannot be less than Starting KM", Toast.LENGTH_SHORT).show();
                    } else if (total_amount <= 0) {
                        Toast.makeText(getActivity(), "Total Amount should be greater than 0  ....!", Toast.LENGTH_SHORT).show();
                    } else if (cd.isConnectingToInternet()) {
                        add_details_expenses_master();
                    } else {
                        Toast.makeText(getActivity(), "No Internet Connectivity..!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), "Please Enter Closing Kilometer..!", Toast.LENGTH_SHORT).show();
                    et_closing_kilometer.requestFocus();
                }
            } else {
                Toast.makeText(getActivity(), "Please Enter Starting Kilometer..!", Toast.LENGTH_SHORT).show();
                et_starting_kilometer.requestFocus();
            }
        }
    }

    /**
     * Sums every field in the array. A blank or unparseable field counts as 0 without any message.
     * The sum is then rounded half up to a whole number: 120.5 and 30 give 150.5, shown as 151.
     */
    public void calculateTotalExpenses(EditText[] editText) {
        double dTotalAmount = 0;

        for(int i=0; i<editText.length; i++) {
            double amount =0;
            String input = editText[i].getText().toString().trim();
            try {
                amount = input.length() != 0 ? Double.parseDouble(input):0;
            } catch (Exception e) {
                e.printStackTrace();
            }
            dTotalAmount += amount;
        }

        try {
            long finalTotal = Math.round(dTotalAmount);
            tv_total_amount.setText(String.valueOf(finalTotal));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Each field gets its own watcher, but all of them recompute over the same shared array.
     */
    public void addTextChangeListeners(final EditText[] editText) {
        for(int i=0; i<editText.length; i++) {
            editText[i].addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // onTextChanged fires after the text has been replaced, so getText() here
                    // already returns the new value.
                    calculateTotalExpenses(editText);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    public void totalKilometerTextChangeListener(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                calculate_total_kilometer();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Computes closing minus starting only when both fields are non-empty. Otherwise, or when
     * either value fails to parse, the total stays 0. The result is rounded to an int: start
     * 1200.4 and closing 1250 give 49.6, shown as 50. If closing is lower, the field shows a
     * negative number, which onClick then rejects.
     */
    public void calculate_total_kilometer() {

            String str_starting_km = et_starting_kilometer.getText().toString().trim();
            String str_closing_km = et_closing_kilometer.getText().toString().trim();
            double total_km = 0;
            try {
                if (str_starting_km.length() != 0 && str_closing_km.length() != 0) {
                    double start_km = Double.parseDouble(str_starting_km);
                    double closing_km = Double.parseDouble(str_closing_km);
                    total_km = closing_km - start_km;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            try {
                int finalTotal = (int)(Math.round(total_km));
                // The total kilometre field has no watcher of its own, so writing to it here does
                // not start another recompute.
                et_total_kilometer.setText(String.valueOf(finalTotal));
            } catch (Exception e) {
                e.printStackTrace();
            }

    }
}
