/*
 * Loads the logged-in user's dealers from the server into a spinner, shows the selected dealer's
 * outlet state beside it, and on the button tap posts that dealer's outlet id with the host
 * activity's coordinates. Both requests go through post(), which picks how to read the reply by
 * the endpoint name it was given. The two requests share one params map: user_id and type are put
 * in first and stay there, so the update request sends them along with outlet_id, latitude and
 * longitude.
 */
package com.pritemex.making;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.DealerName;
import com.pritemex.model.GlobalRetroResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Pins the current location as the chosen dealer's outlet location.
 */
public class Fragment_Pin_Location extends Fragment {

    View rootview;
    Spinner spinnerDealer;
    TextView tvState;
    String user_id, type;
    /**
     * One map for both requests; getParams hands this same map to Volley, and later puts overwrite
     * earlier values of the same key.
     */
    Map<String, String> params = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_pin_location, container, false);
        // Empty string when no user_id was ever saved under the PRITEMEX preferences.
        user_id = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE).getString("user_id", "");
        // Empty when the fragment was created without arguments or without a "type" key.
        type = getArguments() != null ? getArguments().getString("type", "") : "";
        spinnerDealer = (Spinner) rootview.findViewById(R.id.spinnerDealer);
        tvState = (TextView) rootview.findViewById(R.id.tvState);

        spinnerDealer.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The cast holds because the only adapter ever set, in post(), holds DealerName
                // items.
                tvState.setText(((DealerName) parent.getItemAtPosition(position)).getFld_outlet_state());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // These two keys stay in the map, so the later update_dealer_location request carries them
        // too.
        params.put("user_id", user_id);
        params.put("type", type);
        // The fetch starts as soon as the view is built; until its answer comes, the spinner has
        // no adapter and nothing is selected.
        post("get_dealer_list");

        Button btnPinLocation = (Button) rootview.findViewById(R.id.btnPinLocation);
        btnPinLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DealerName dealer = (DealerName) spinnerDealer.getSelectedItem();
                // getSelectedItem gives null when the dealer list never arrived or came back
                // empty, so there is nothing to pin.
                if (dealer == null) {
                    Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The cast requires the host activity to be Act_Home; its latitude and longitude
                // fields are read only after getLocation() is called.
                Act_Home home = (Act_Home) getActivity();
                home.getLocation();
                // Repeated taps overwrite these three keys, so each update posts only the latest
                // dealer and coordinates.
                params.put("outlet_id", dealer.getOutlet_id());
                params.put("latitude", String.valueOf(home.latitude));
                params.put("longitude", String.valueOf(home.longitude));
                post("update_dealer_location");
            }
        });
        return rootview;
    }

    private void post(final String endpoint) {
        // The endpoint name is appended to the base URL, e.g. "get_dealer_list".
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The fragment may be detached before the answer comes; getActivity() is then null
                // and the reply is dropped, since the toasts need a context.
                if (getActivity() == null) return;
                try {
                    // Only the dealer-list reply is parsed with Gson; a reply to any other
                    // endpoint is read as the update reply and checked for status "success".
                    if (endpoint.equals("get_dealer_list")) {
                        GlobalRetroResponse<DealerName> dealers = new Gson().fromJson(response, new TypeToken<GlobalRetroResponse<DealerName>>() {
                        }.getType());
                        // A null or empty list leaves the spinner without an adapter, so a later
                        // tap on the button shows the same message.
                        if (dealers.getModelArrayList() == null || dealers.getModelArrayList().isEmpty()) {
                            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
                        } else {
                            // ArrayAdapter shows each DealerName through its toString().
                            spinnerDealer.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, dealers.getModelArrayList()));
                        }
                    } else if (new JSONObject(response).getString("status").equals("success")) {
                        Toast.makeText(getActivity(), "Location Updated Successfully.!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse failure, including a Gson syntax error or a null result, lands
                    // here.
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // The request goes on the shared queue from Class_Global; the listeners above run later on
        // the main thread.
        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
    }
}
