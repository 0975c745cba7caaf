/*
 * Collects an enquiry and posts it to add_enquiry, and also holds two static helpers that other
 * fragments use. getCategoryList loads categories into one spinner and wires it so that each
 * chosen category refills a second spinner with its products; Fragment_Edit_Farmer uses it too.
 * postForm posts a parameter map to an endpoint behind a progress dialog and, when the server
 * reports success, toasts the given message and restarts Act_Home; Fragment_Dealer_Registration
 * sends its form through it.
 */
package com.pritemex.making;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.pritemex.model.Category;
import com.pritemex.model.GlobalRetroResponse;
import com.pritemex.model.Product;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Enquiry form with a category spinner and a product spinner that follows it; posted to
 * add_enquiry.
 */
public class Fragment_Enquiry extends Fragment {

    View rootview;
    EditText et_name, et_mobile, et_city, et_message;
    Spinner spinnerCategory, spinnerProduct;
    /**
     * Set from the views on each Submit click and read by addEnquiry, so they hold the values of
     * the latest click.
     */
    String str_name, str_mobile, str_city, str_message, str_category_id, str_product_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootview = inflater.inflate(R.layout.xml_enquiry, container, false);

        TextView tv_logo = (TextView) getActivity().findViewById(R.id.tv_logo);
        tv_logo.setVisibility(View.VISIBLE);
        tv_logo.setText("ENQUIRY");

        et_name = (EditText) rootview.findViewById(R.id.et_name);
        et_mobile = (EditText) rootview.findViewById(R.id.et_mobile);
        et_city = (EditText) rootview.findViewById(R.id.et_city);
        et_message = (EditText) rootview.findViewById(R.id.et_message);
        spinnerCategory = (Spinner) rootview.findViewById(R.id.spinnerCategory);
        spinnerProduct = (Spinner) rootview.findViewById(R.id.spinnerProduct);
        getCategoryList(getActivity(), spinnerCategory, spinnerProduct);

        Button btnSubmit = (Button) rootview.findViewById(R.id.btnSubmit);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                str_name = et_name.getText().toString().trim();
                str_mobile = et_mobile.getText().toString().trim();
                str_city = et_city.getText().toString().trim();
                str_message = et_message.getText().toString().trim();
                Category category = (Category) spinnerCategory.getSelectedItem();
                Product product = (Product) spinnerProduct.getSelectedItem();
                // With no categories or products loaded the selected item is null and an empty id
                // is sent; the category id is converted with String.valueOf.
                str_category_id = category != null ? String.valueOf(category.getFld_category_id()) : "";
                str_product_id = product != null ? product.getFld_product_id() : "";
                // Name and mobile are required and checked in that order; city, message and the
                // spinners may be empty.
                if (str_name.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Name", Toast.LENGTH_SHORT).show();
                } else if (str_mobile.length() == 0) {
                    Toast.makeText(getActivity(), "Please Enter Mobile Number", Toast.LENGTH_SHORT).show();
                } else {
                    addEnquiry();
                }
            }
        });
        return rootview;
    }

    private void addEnquiry() {
        Map<String, String> params = new HashMap<>();
        params.put("name", str_name);
        params.put("mobile", str_mobile);
        params.put("city", str_city);
        params.put("category_id", str_category_id);
        params.put("product_id", str_product_id);
        params.put("message", str_message);
        postForm(this, "add_enquiry", params, "Enquiry Sent Successfully.!");
    }

    /**
     * Posts a form's params; on success toasts successMessage and reopens Act_Home, else toasts the
     * error.
     */
    static void postForm(final Fragment fragment, String endpoint, final Map<String, String> params, final String successMessage) {
        final ProgressDialog dialog = new ProgressDialog(fragment.getActivity());
        dialog.setTitle(R.string.app_name);
        dialog.setMessage("Loading please wait..");
        dialog.setCancelable(false);
        dialog.show();

        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + endpoint, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A response that arrives after the fragment left its activity is ignored.
                if (fragment.getActivity() == null) return;
                dialog.dismiss();
                try {
                    // Success means a JSON object with status "success": for example
                    // {"status":"success"} reopens home, while {"status":"fail"} or a body that is
                    // not JSON falls through to the error toast below.
                    if (new JSONObject(response).getString("status").equals("success")) {
                        Toast.makeText(fragment.getActivity(), successMessage, Toast.LENGTH_SHORT).show();
                        // Starting Act_Home and finishing the current activity leaves the user on
                        // a fresh home screen; the return skips the error toast.
                        fragment.startActivity(new Intent(fragment.getActivity(), Act_Home.class));
                        fragment.getActivity().finish();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Toast.makeText(fragment.getActivity(), "Internal Server Error \nPlease try again..!", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (fragment.getActivity() == null) return;
                dialog.dismiss();
                Toast.makeText(fragment.getActivity(), "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // The caller's map is sent as built; postForm adds no keys.
                return params;
            }
        };
        // 25-second timeout with one retry; the multiplier of 1 doubles the retry's timeout to
        // 50000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        Class_Global.getRequestQueue(fragment.getActivity()).add(stringRequest);
    }

    /**
     * Fills spinnerCategory from get_category_list; choosing a category fills spinnerProduct with
     * its products and selects the one whose id is the product spinner's tag, if any.
     */
    static void getCategoryList(final Context context, final Spinner spinnerCategory, final Spinner spinnerProduct) {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Class_Global.Base_Url + "get_category_list", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    GlobalRetroResponse<Category> categories = new Gson().fromJson(response, new TypeToken<GlobalRetroResponse<Category>>() {
                    }.getType());
                    ArrayAdapter<Category> categoryAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown, categories.getModelArrayList());
                    categoryAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                    // Setting the adapter makes the spinner select its first category, which fires
                    // the listener below and so fills the products.
                    spinnerCategory.setAdapter(categoryAdapter);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "Internal Server Error, \n Please Try Again..!", Toast.LENGTH_SHORT).show();
            }
        });
        // The listener is attached before the request returns, so the first category shown already
        // drives the product spinner.
        spinnerCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<Product> products = ((Category) parent.getItemAtPosition(position)).getProducts();
                // A category without products gets an empty list, so the product spinner is
                // cleared rather than left showing the previous category's products.
                if (products == null) {
                    products = new ArrayList<>();
                }
                ArrayAdapter<Product> productAdapter = new ArrayAdapter<>(context, R.layout.spinner_dropdown, products);
                productAdapter.setDropDownViewResource(R.layout.spinner_dropdown);
                spinnerProduct.setAdapter(productAdapter);
                for (int i = 0; i < products.size(); i++) {
                    // The tag is compared with equals, so it matches only a String tag holding the
                    // same id. When no tag is set, as on this enquiry screen, the first product
                    // stays selected; if several match, the last wins.
                    if (products.get(i).getFld_product_id().equals(spinnerProduct.getTag())) {
                        spinnerProduct.setSelection(i);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // Same policy as postForm: 25 s, one retry at 50 s.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(25000, 1, 1f));
        Class_Global.getRequestQueue(context).add(stringRequest);
    }
}
