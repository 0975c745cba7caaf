/*
 * Registers a dealer for the logged-in user. Creating the view reads the user id from the
 * "PRITEMEX" preferences and the dealer type from the fragment arguments, and starts loading the
 * bank list into the spinner. Submit checks that a person name and a mobile number were entered,
 * then hands the collected fields to Fragment_Enquiry.postForm, which posts them and returns to
 * the home screen on success.
 */
package com.pritemex.making;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.Bank;
import com.pritemex.model.GlobalRetroResponse;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers a dealer (the "type" argument) for the logged-in user, with a bank from get_bank_list.
 */
public class Fragment_Dealer_Registration extends Fragment {

    View rootview;
    EditText et_person_name, et_firm_name, et_mobile, et_address, et_state, et_account_no;
    Spinner spinnerBank;
    String user_id, type;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_dealer_registration, container, false);
        user_id = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).getString("user_id", "");
        // With no arguments, or no "type" key, the dealer type is sent as an empty string.
        type = getArguments() != null ? getArguments().getString("type", "") : "";

        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("DEALER REGISTRATION");

        et_person_name = (EditText) rootview.findViewById(R.id.et_person_name);
        et_firm_name = (EditText) rootview.findViewById(R.id.et_firm_name);
        et_mobile = (EditText) rootview.findViewById(R.id.et_mobile);
        et_address = (EditText) rootview.findViewById(R.id.et_address);
        et_state = (EditText) rootview.findViewById(R.id.et_state);
        et_account_no = (EditText) rootview.findViewById(R.id.et_account_no);
        spinnerBank = (Spinner) rootview.findViewById(R.id.spinnerBank);

        StringRequest bankRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_bank_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response can arrive after the fragment has left its activity; returning then
                // avoids building an adapter with a null context.
                if (getActivity() == null) return;
                try {
                    GlobalRetroResponse<Bank> banks = new Gson().fromJson(response, new TypeToken<GlobalRetroResponse<Bank>>() {
                    }.getType());
                    // The spinner holds the Bank objects themselves, so addDealer can cast the
                    // selected item back to Bank.
                    spinnerBank.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, banks.getModelArrayList()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, null);
        // The request has no error listener, so a failed bank load leaves the spinner without an
        // adapter and shows no message.
        Class_Global.getRequestQueue(getActivity()).add(bankRequest);

        Button btnSubmit = (Button) rootview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the person name and mobile are required; the other fields may be sent
                // empty. The checks run in order, so a missing name is reported before a missing
                // mobile.
                if (et_person_name.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Person Name", Toast.LENGTH_SHORT).show();
                } else if (et_mobile.getText().toString().trim().length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    addDealer();
                }
            }
        });
        return rootview;
    }

    private void addDealer() {
        Map<String, String> params = new HashMap<>();
        // getSelectedItem returns null when the bank list never loaded or was empty, which is why
        // the bank name falls back to an empty string.
        Bank bank = (Bank) spinnerBank.getSelectedItem();
        params.put("user_id", user_id);
        params.put("type", type);
        params.put("person", et_person_name.getText().toString().trim());
        params.put("firm", et_firm_name.getText().toString().trim());
        params.put("mobile", et_mobile.getText().toString().trim());
        params.put("address", et_address.getText().toString().trim());
        params.put("state", et_state.getText().toString().trim());
        params.put("bank_name", bank != null ? bank.getFld_bank_name() : "");
        params.put("account_no", et_account_no.getText().toString().trim());
        // postForm does the rest: the progress dialog, the POST to add_dealer_registration, the
        // success toast and the return to Act_Home.
        Fragment_Enquiry.postForm(this, "add_dealer_registration", params, "Dealer Registered Successfully.!");
    }
}
