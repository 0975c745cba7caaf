/*
 * Lets the user look up a farmer by mobile number and then edit or create that farmer's record.
 * Creating the view starts three loads: the crop and irrigation lists here, and the category list
 * with its dependent product spinner through Fragment_Enquiry.getCategoryList. Search posts the
 * mobile to get_farmer_details and shows the form filled from the result, or blank when nothing
 * matches. Save posts every field, the chosen crop, irrigation, category and product, and the host
 * activity's latitude and longitude to add_farmer_details. Both requests go through post and share
 * the params map, and the lists must have loaded before a search for the spinners to be
 * preselected.
 */
package com.pritemex.making;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pritemex.Class_Global;
import com.pritemex.R;
import com.pritemex.model.BaseRetroResponse;
import com.pritemex.model.Category;
import com.pritemex.model.CropDetails;
import com.pritemex.model.FarmerDetails;
import com.pritemex.model.IrrigationDetails;
import com.pritemex.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds a farmer by mobile number, fills the form from the stored details (or leaves it empty for a
 * new farmer) and saves it with the current location.
 */
public class Fragment_Edit_Farmer extends Fragment {

    View rootview;
    EditText et_search_mobile, et_farmer_name, et_mobile2, et_email, et_aadhaar_no, et_address, et_village, et_market_nearby,
            et_meeting_location, et_contact_person, et_cattle_count, et_current_product, et_acre;
    TextView tv_mobile;
    Spinner spinnerCrop, spinnerIrrigation, spinnerCategory, spinnerProduct;
    /**
     * Filled by getLists and read by setFarmerDetails to find the spinner position of the farmer's
     * stored crop; the irrigation list below is used the same way.
     */
    ArrayList<CropDetails> cropDetailsArrayList = new ArrayList<>();
    ArrayList<IrrigationDetails> irrigationDetailsArrayList = new ArrayList<>();
    /**
     * farmer_id stays empty until a search finds a farmer, so a save with no found farmer sends an
     * empty id.
     */
    String user_id, farmer_id = "";
    /**
     * One map shared by search and save. Each fills it after clear(), and the request built in
     * post returns this same map when Volley builds the body.
     */
    Map<String, String> params = new HashMap<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_edit_farmer, container, false);
        SharedPreferences preferences = getActivity().getSharedPreferences("PRITEMEX", Context.MODE_PRIVATE);
        user_id = preferences.getString("user_id", "");

        et_search_mobile = (EditText) rootview.findViewById(R.id.et_search_mobile);
        et_farmer_name = (EditText) rootview.findViewById(R.id.et_farmer_name);
        tv_mobile = (TextView) rootview.findViewById(R.id.tv_mobile);
        et_mobile2 = (EditText) rootview.findViewById(R.id.et_mobile2);
        et_email = (EditText) rootview.findViewById(R.id.et_email);
        et_aadhaar_no = (EditText) rootview.findViewById(R.id.et_aadhaar_no);
        et_address = (EditText) rootview.findViewById(R.id.et_address);
        et_village = (EditText) rootview.findViewById(R.id.et_village);
        et_market_nearby = (EditText) rootview.findViewById(R.id.et_market_nearby);
        et_meeting_location = (EditText) rootview.findViewById(R.id.et_meeting_location);
        et_contact_person = (EditText) rootview.findViewById(R.id.et_contact_person);
        et_cattle_count = (EditText) rootview.findViewById(R.id.et_cattle_count);
        et_current_product = (EditText) rootview.findViewById(R.id.et_current_product);
        et_acre = (EditText) rootview.findViewById(R.id.et_acre);
        spinnerCrop = (Spinner) rootview.findViewById(R.id.spinnerCrop);
        spinnerIrrigation = (Spinner) rootview.findViewById(R.id.spinnerIrrigation);
        spinnerCategory = (Spinner) rootview.findViewById(R.id.spinnerCategory);
        spinnerProduct = (Spinner) rootview.findViewById(R.id.spinnerProduct);

        getLists();
        Fragment_Enquiry.getCategoryList(getActivity(), spinnerCategory, spinnerProduct);

        Button btnSearch = (Button) rootview.findViewById(R.id.btnSearch);
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mobile = et_search_mobile.getText().toString().trim();
                if (mobile.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    // Clearing first keeps fields from an earlier save out of the search request.
                    params.clear();
                    params.put("user_id", user_id);
                    params.put("mobile", mobile);
                    post("get_farmer_details");
                }
            }
        });

        Button btnSave = (Button) rootview.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFarmer();
            }
        });
        return rootview;
    }

    /**
     * Fills the crop and irrigation spinners from get_crop_list and get_irrigation_list.
     */
    private void getLists() {
        // Both requests go out at once; the loop variable is final so each listener can tell which
        // endpoint it answered.
        for (final String list : new String[]{"get_crop_list", "get_irrigation_list"}) {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + list, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (getActivity() == null) return;
                    try {
                        JSONArray jsonArray = new JSONArray(response);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (list.equals("get_crop_list")) {
                                cropDetailsArrayList.add(new CropDetails(jsonObject.getString("fld_crop_id"), jsonObject.getString("fld_crop_name")));
                            } else {
                                IrrigationDetails irrigationDetails = new IrrigationDetails(jsonObject.getString("fld_id"), jsonObject.getString("fld_irrigation_name"));
                                // The stored position is the item's index in the server's array;
                                // setFarmerDetails passes it to setSelection instead of searching
                                // the list by index.
                                irrigationDetails.setPosition(i);
                                irrigationDetailsArrayList.add(irrigationDetails);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Each response resets both adapters, so whichever response arrives second
                    // leaves both spinners showing their lists. A response that fails to parse
                    // part-way still resets them with the items added before the failure.
                    spinnerCrop.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, cropDetailsArrayList));
                    spinnerIrrigation.setAdapter(new ArrayAdapter<>(getActivity(), R.layout.spinner_dropdown, irrigationDetailsArrayList));
                }
            }, null);
            Class_Global.getRequestQueue(getActivity()).add(stringRequest);
        }
    }

    private void saveFarmer() {
        String name = et_farmer_name.getText().toString().trim();
        // The mobile comes from tv_mobile, which only setFarmerDetails fills; before any search it
        // is empty and save stops here with the mobile message.
        String mobile = tv_mobile.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(getActivity(), "Please Enter Farmer Name", Toast.LENGTH_SHORT).show();
            return;
        } else if (mobile.length() == 0) {
            Toast.makeText(getActivity(), "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
            return;
        }
        CropDetails crop = (CropDetails) spinnerCrop.getSelectedItem();
        IrrigationDetails irrigation = (IrrigationDetails) spinnerIrrigation.getSelectedItem();
        Category category = (Category) spinnerCategory.getSelectedItem();
        Product product = (Product) spinnerProduct.getSelectedItem();

        // The cast requires the host to be Act_Home. getLocation is called before the coordinates
        // are read further down.
        Act_Home home = (Act_Home) getActivity();
        home.getLocation();

        params.clear();
        params.put("user_id", user_id);
        params.put("farmer_id", farmer_id);
        params.put("fld_farmer_name", name);
        params.put("fld_mobile_no", mobile);
        params.put("fld_mobile_no2", et_mobile2.getText().toString().trim());
        params.put("fld_email_id", et_email.getText().toString().trim());
        params.put("fld_aadhaar_no", et_aadhaar_no.getText().toString().trim());
        params.put("fld_address", et_address.getText().toString().trim());
        params.put("fld_city", et_village.getText().toString().trim());
        params.put("fld_market_nearby", et_market_nearby.getText().toString().trim());
        params.put("fld_meeting_location", et_meeting_location.getText().toString().trim());
        params.put("fld_contact_person_name", et_contact_person.getText().toString().trim());
        params.put("fld_cattle_count", et_cattle_count.getText().toString().trim());
        params.put("fld_current_product_used", et_current_product.getText().toString().trim());
        // Crop, acre and irrigation are sent only when a crop is selected; with no crop list these
        // three keys are left out rather than sent empty. The acre and irrigation id are stored on
        // the selected CropDetails and read back from it.
        if (crop != null) {
            crop.setAcer(et_acre.getText().toString().trim());
            crop.setFld_irrigation_id(irrigation != null ? irrigation.getFld_id() : "");
            params.put("fld_crop_id", crop.getFld_crop_id());
            params.put("fld_acre", crop.getAcer());
            params.put("fld_irrigation_id", crop.getFld_irrigation_id());
        }
        // The category id is turned into a string with String.valueOf; a missing category or
        // product is sent as an empty string.
        params.put("fld_category_id", category != null ? String.valueOf(category.getFld_category_id()) : "");
        params.put("fld_product_id", product != null ? product.getFld_product_id() : "");
        // Whatever home.latitude and home.longitude hold at this point is sent, as text from
        // String.valueOf.
        params.put("latitude", String.valueOf(home.latitude));
        params.put("longitude", String.valueOf(home.longitude));
        post("add_farmer_details");
    }

    /**
     * Posts params to the given endpoint: get_farmer_details fills the form, add_farmer_details
     * toasts the result.
     */
    private void post(final String endpoint) {
        // The dialog is not cancelable, so the form stays blocked until the response or the error
        // listener dismisses it.
        final ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment left its activity is dropped.
                if (getActivity() == null) return;
                dialog.dismiss();
                try {
                    if (endpoint.equals("get_farmer_details")) {
                        BaseRetroResponse<FarmerDetails> farmer = new Gson().fromJson(response, new TypeToken<BaseRetroResponse<FarmerDetails>>() {
                        }.getType());
                        // A false status is treated like no match: setFarmerDetails gets null and
                        // shows a blank form.
                        setFarmerDetails(farmer.getStatus() ? farmer.getResult() : null);
                    } else if (new JSONObject(response).getString("status").equals("success")) {
                        Toast.makeText(getActivity(), "Farmer Details Saved Successfully.!", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returns the shared field, so the body holds whatever params contains when the
                // queue sends the request.
                return params;
            }
        };
        // 25-second timeout with one retry; with a backoff multiplier of 1 the retry's timeout
        // grows by its own length, 25000 + 25000 = 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        Class_Global.getRequestQueue(getActivity()).add(stringRequest);
    }

    /**
     * Shows the form filled from a found farmer, or empty for a new farmer with the searched mobile.
     */
    private void setFarmerDetails(FarmerDetails farmer) {
        // The form section is shown for every search result, found or not.
        rootview.findViewById(R.id.llFarmerForm).setVisibility(View.VISIBLE);
        if (farmer == null) {
            Toast.makeText(getActivity(), "No Match Record Found", Toast.LENGTH_SHORT).show();
            // An empty FarmerDetails lets the code below run the same way for a new farmer.
            farmer = new FarmerDetails();
        }
        farmer_id = farmer.getFarmerId() != null ? farmer.getFarmerId() : "";
        // A new farmer has no stored mobile, so the searched number becomes the mobile that save
        // sends.
        tv_mobile.setText(farmer.getFld_mobile_no() != null ? farmer.getFld_mobile_no() : et_search_mobile.getText().toString().trim());
        et_farmer_name.setText(farmer.getFld_farmer_name());
        et_mobile2.setText(farmer.getFld_mobile_no2());
        et_email.setText(farmer.getFld_email_id());
        et_aadhaar_no.setText(farmer.getFld_aadhaar_no());
        et_address.setText(farmer.getFld_address());
        et_village.setText(farmer.getVillage());
        et_market_nearby.setText(farmer.getFld_market_nearby());
        et_meeting_location.setText(farmer.getFld_meeting_location());
        et_contact_person.setText(farmer.getFld_contact_person_name());
        et_cattle_count.setText(farmer.getFld_cattle_count());
        et_current_product.setText(farmer.getCurrent_product_used());
        et_acre.setText(farmer.getAcre());
        // Selects the crop whose id equals the farmer's; if several match, the last one wins, and
        // if none matches the spinner keeps its current choice. This needs getLists to have
        // finished.
        for (int i = 0; i < cropDetailsArrayList.size(); i++) {
            if (cropDetailsArrayList.get(i).getFld_crop_id().equals(farmer.getCrop_id())) {
                spinnerCrop.setSelection(i);
            }
        }
        // Uses the position stored by getLists rather than a loop index.
        for (IrrigationDetails irrigationDetails : irrigationDetailsArrayList) {
            if (irrigationDetails.getFld_id().equals(farmer.getIrrigation_id())) {
                spinnerIrrigation.setSelection(irrigationDetails.getPosition());
            }
        }
        // The tag lets getCategoryList's category listener pick this product when it rebuilds the
        // product list after the category selection below.
        spinnerProduct.setTag(farmer.getProduct_id());
        for (int i = 0; i < spinnerCategory.getCount(); i++) {
            if (String.valueOf(((Category) spinnerCategory.getItemAtPosition(i)).getFld_category_id()).equals(farmer.getFld_category_id())) {
                spinnerCategory.setSelection(i);
            }
        }
        // This pass covers the products already in the spinner, for when the category selection
        // does not change and the listener does not rebuild the list.
        for (int i = 0; i < spinnerProduct.getCount(); i++) {
            if (((Product) spinnerProduct.getItemAtPosition(i)).getFld_product_id().equals(farmer.getProduct_id())) {
                spinnerProduct.setSelection(i);
            }
        }
    }
}
